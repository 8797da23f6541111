/*
 * Plays a one-shot Lottie red-envelope animation. The int extra "animation_type" selects a left
 * (110), center (120) or right (130) variant, and each variant has its own asset file plus top,
 * left and right margins. Once the listener is set up, play starts the animation, and its
 * callbacks take over from there. The start queues a sound effect half a second later, fetched
 * from a service that is looked up by route. On end the activity finishes with RESULT_OK, and on
 * error it finishes with RESULT_CANCELED.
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

public class ReceiveRedPackageAnimationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_red_package);
        ImageView ivAnimView = findViewById(R.id.iv_packages);
        // Every branch below changes the margins on this same params object before the first
        // layout, so the new values apply when the view is first measured.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivAnimView.getLayoutParams();
        // The value -1 means the extra was not supplied.
        int animationType = getIntent().getIntExtra("animation_type", -1);
        if (animationType == -1){
            finish();
        }

        LottieImageHelper lottieImageHelper = new LottieImageHelper();
        lottieImageHelper.setListener(new LottieImageHelper.AnimationCallback() {
            @Override
            public void onStart() {
                Handler handler = new Handler();
                // Plays the sound 500 ms after the animation starts.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                        // If the route lookup returns no service, no sound plays.
                        if (soundEffectService!=null){
                            soundEffectService.playEffect(12,0);
                        }
                    }
                }, 500);
            }

            @Override
            public void onEnd() {
                // The caller sees RESULT_OK only when the animation completes.
                ReceiveRedPackageAnimationActivity.this.setResult(RESULT_OK);
                ReceiveRedPackageAnimationActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                ReceiveRedPackageAnimationActivity.this.setResult(RESULT_CANCELED);
                ReceiveRedPackageAnimationActivity.this.finish();
            }
        });

        // A value other than 110, 120 or 130 matches no branch, so no asset is set and play is
        // never called.
        if (animationType == 110){
            // 增加左边距
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_19);
            // Only this variant takes its horizontal margins from the dedicated red_bag_anim
            // dimensions rather than the plain dp ones.
            params.leftMargin = (int) getResources().getDimension(R.dimen.red_bag_anim_left_margin);
            params.rightMargin = (int) getResources().getDimension(R.dimen.red_bag_anim_right_margin);
            lottieImageHelper.setAssetName("award_redbag_left.json").setImageView(ivAnimView).play();
        }else if(animationType == 120){
            // 增加中间边距
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_19);
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_46);
            params.rightMargin = (int) getResources().getDimension(R.dimen.dp_54);
            //设置资源
            lottieImageHelper.setAssetName("award_redbag_center.json").setImageView(ivAnimView).play();
        }else if(animationType == 130){
            // 增加右边距
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_17);
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_24);
            params.rightMargin = (int) getResources().getDimension(R.dimen.dp_76);
            //设置资源
            lottieImageHelper.setAssetName("award_redbag_right.json").setImageView(ivAnimView).play();
        }
    }
}
