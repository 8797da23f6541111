/*
 * Empty generic interface; UserInfoBarViewModel implements it as Observer<Integer>.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface Observer<T> {

}
