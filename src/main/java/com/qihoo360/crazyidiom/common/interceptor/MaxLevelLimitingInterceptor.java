/*
 * ARouter interceptor that blocks navigation into four game screens once the player has passed the
 * last level of that game's category. Each route maps to a category id, and GameLevelStore
 * supplies the maximum and passed levels. A blocked route shows a toast and interrupts; an allowed
 * one continues and then asks the recall provider to start. process uses the context that init
 * stored, and ARouter calls init before any process call.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.common.R;
import com.qihoo360.crazyidiom.common.interfaces.IRecallThreadService;
import com.qihoo360.crazyidiom.common.levels.GameLevelStore;
import com.qihoo360.utils.LogUtils;
import com.qihoo360.utils.ThreadUtils;
import com.qihoo360.utils.ToastUtils;

/**
 * Priority 1 puts this ahead of StrengthInterceptor's priority 2 in ARouter's chain.
 */
@Interceptor(priority = 1)
public class MaxLevelLimitingInterceptor implements IInterceptor {
    private Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        // -1 marks a route that isn't gated, and such routes continue untouched. The category ids
        // must match the ones GameLevelStore uses.
        int categoryId = -1;
        if (path.equals("/idiom_eliminate/EliminateGameActivity")) {
            categoryId = 3;
        } else if (path.equals("/idiom_guess/GuessGameActivity")) {
            categoryId = 2;
        } else if (path.equals("/idiom_solitaire/GameActivity")) {
            categoryId = 1;
        } else if (path.equals("/idiom_answer/AnswerGameActivity")) {
            categoryId = 4;
        }
        if (categoryId != -1) {
            int maxGameLevel = GameLevelStore.getMaxGameLevel(categoryId);
            int passedLevel = GameLevelStore.getPassedLevel(categoryId);
            // Example: max 30, passed 29 gives nextLevel 30 and continues; passed 30 gives 31,
            // which exceeds 30 and interrupts.
            int nextLevel = passedLevel + 1;
            if (nextLevel > maxGameLevel) {
                LogUtils.debug("MaxLevelInterceptor", "process: toast提示");
                ToastUtils.show(context,R.string.game_no_level);
                callback.onInterrupt(new RuntimeException("已超出最大关卡限制!"));
            } else {
                callback.onContinue(postcard);
                // Deferred through ThreadUtils instead of running inside the interceptor call.
                ThreadUtils.runOnUiThreadDelayed(() -> refreshRecallThread(), 0);
                LogUtils.debug("MaxLevelInterceptor", "process: 未到最大关卡" + "---" + "最大关卡:" + maxGameLevel + "---" + "当前关卡:" + nextLevel);
            }
        } else {
            callback.onContinue(postcard);
        }

    }

    /**
     * 刷新召回线程
     */
    private static void refreshRecallThread() {
        // navigation returns null when nothing is registered at this path, and then no recall
        // starts.
        final IRecallThreadService service = (IRecallThreadService) ARouter.getInstance().build("/user_recall/RecallThreadImpl").navigation();
        if (service != null) {
            service.startRecall();
        }
    }

    @Override
    public void init(Context context) {
        LogUtils.debug("MaxLevelInterceptor", "init: MaxLevelInterceptor初始化");
        this.context = context;
    }
}
