/*
 * Plays a one-shot Lottie coin-reward animation in an ImageView and then closes the activity. The
 * caller chooses the layout with the int extra "animation_type": 110 and 120 each select their own
 * asset and horizontal margins. The activity finishes at once when the extra is missing or when
 * the app runs under one specific package name. The animation callbacks drive the rest: the start
 * queues a delayed sound, the end finishes with RESULT_OK, and an error finishes with
 * RESULT_CANCELED, so a caller that started it for a result can tell these apart.
 */
package com.qihoo360.crazyidiom.common.animation;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.R;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.lottie.LottieImageHelper;
import com.qihoo360.utils.AppUtils;

public class ReceiveCoinsAnimationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_coins);
        ImageView ivAnimView = findViewById(R.id.iv_cons);
        // The margins below change this params object in place and are not passed back through
        // setLayoutParams, so they only apply at the view's first layout after onCreate.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivAnimView.getLayoutParams();
        int animationType = getIntent().getIntExtra("animation_type", -1);
        // The return is needed so that no listener is attached and no animation starts on an
        // activity that is already finishing.
        if (animationType == -1 || "com.example.answerapp".equals(AppUtils.getContext().getPackageName())) {
            finish();
            return;
        }
        LottieImageHelper lottieImageHelper = new LottieImageHelper();
        lottieImageHelper.setListener(new LottieImageHelper.AnimationCallback() {
            @Override
            public void onStart() {
                Handler handler = new Handler();
                // Plays the sound 500 ms after the animation reports its start instead of at frame
                // zero.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                        // Looking up the route can give null, and then the animation simply runs
                        // with no sound.
                        if (soundEffectService!=null){
                            soundEffectService.playEffect(13,0);
                        }
                    }
                }, 500);
            }

            @Override
            public void onEnd() {
                ReceiveCoinsAnimationActivity.this.setResult(RESULT_OK);
                ReceiveCoinsAnimationActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                ReceiveCoinsAnimationActivity.this.setResult(RESULT_CANCELED);
                ReceiveCoinsAnimationActivity.this.finish();
            }
        });
        // Any type other than 110 or 120 sets no margins and never calls play.
        if (animationType == 110){
            // 增加左右边距
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_34);
            params.rightMargin = (int) getResources().getDimension(R.dimen.dp_40);
            //设置资源
            lottieImageHelper.setAssetName("award_money.json").setImageView(ivAnimView).play();
        }else if(animationType == 120){
            // 增加左右边距
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_0);
            params.rightMargin = (int) getResources().getDimension(R.dimen.dp_70);
            //设置资源
            lottieImageHelper.setAssetName("award_money_right.json").setImageView(ivAnimView).play();
        }
    }
}
