/*
 * Empty marker interface; UserInfoBarViewModel implements it without adding members.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface ServiceMarker {
}
