/*
 * Empty listener interface that declares no methods of its own.
 */
package com.qihoo360.crazyidiom.common.net.listener;

public interface ResultListener {
}
