/*
 * Declares an empty public class with no fields or methods.
 */
package com.qihoo360.crazyidiom.ad.plugin;

public class PluginAdBridge {
}
