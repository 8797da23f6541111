// Stand-in for the RePlugin host library, which is not served: the description of one installed
// plug-in, as listed by RePlugin.getPluginInfoList().
package com.qihoo360.replugin.model;

/**
 * Holds only a name, whereas RePlugin's PluginInfo also carries the plug-in's package name,
 * version and more.
 */
public class PluginInfo {
    private final String name;

    public PluginInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + "}";
    }
}
