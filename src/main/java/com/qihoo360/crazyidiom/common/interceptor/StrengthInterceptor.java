/*
 * ARouter interceptor that lets the eliminate game screen open only while the strength provider
 * reports a positive value. Every other route continues unchanged. If the strength provider cannot
 * be found, the route is interrupted rather than allowed.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.utils.LogUtils;

@Interceptor(priority = 2)
public class StrengthInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        if (path.equals("/idiom_eliminate/EliminateGameActivity")) {
            IStrengthService serviceInstance = ((IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation());
            if (serviceInstance != null) {
                // Strength 1 passes; 0 or any negative value interrupts the navigation.
                if (serviceInstance.getStrength() > 0) {
                    callback.onContinue(postcard);
                    LogUtils.debug("StrengthInterceptor", "process:体力充足");
                } else {
                    LogUtils.debug("StrengthInterceptor", "process: 展示体力弹窗");
                    callback.onInterrupt(new RuntimeException("体力不足!"));
                }
            } else {
                callback.onInterrupt(new RuntimeException("体力服务不存在!"));
            }
        } else {
            callback.onContinue(postcard);
        }
    }

    /**
     * No context is needed, so init does nothing.
     */
    @Override
    public void init(Context context) {

    }
}
