/*
 * EventBus payload that UserInfoBarViewModel turns into a coin count and VIP flag.
 */
package com.qihoo360.crazyidiom.common.model.event;

public class CoinChangeEvent {
    public int coins;
    /**
     * 0 普通  1 vip
     */
    public int type;
}
