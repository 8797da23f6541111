/*
 * ARouter provider declaring playEffect, which takes a sound id and a delay.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISoundEffectService extends IProvider {
    void playEffect(int soundId, long delay);
}
