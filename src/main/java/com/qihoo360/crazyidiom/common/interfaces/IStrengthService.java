/*
 * ARouter provider; StrengthInterceptor needs getStrength above zero for the eliminate game.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IStrengthService extends IProvider {
    int getStrength();
}
