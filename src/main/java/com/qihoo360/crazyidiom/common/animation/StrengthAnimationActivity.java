/*
 * Plays a Lottie strength-gain animation in an ImageView and closes the activity when the
 * animation ends or fails, without setting any result. The int extra "strength_action" selects the
 * animation, and only the value 1 maps to an asset, "add_strength.json". When the animation
 * starts, a sound effect is queued half a second later through a service looked up by route.
 */
package com.qihoo360.crazyidiom.common.animation;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.R;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.lottie.LottieImageHelper;

public class StrengthAnimationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strength_animation);

        ImageView ivAnimView = findViewById(R.id.img_strength);

        // The value -1 means the extra is missing.
        int animationType = getIntent().getIntExtra("strength_action", -1);
        if (animationType == -1){
            finish();
        }

        LottieImageHelper lottieImageHelper = new LottieImageHelper();
        lottieImageHelper.setListener(new LottieImageHelper.AnimationCallback() {
            @Override
            public void onStart() {
                Handler handler = new Handler();
                // Plays the sound 500 ms after the animation begins.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                        // A null lookup result skips the sound.
                        if (soundEffectService!=null){
                            soundEffectService.playEffect(14,0);
                        }
                    }
                }, 500);
            }

            @Override
            public void onEnd() {
                StrengthAnimationActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                StrengthAnimationActivity.this.finish();
            }
        });

        // Any other non-missing value leaves the helper without an asset, and play is never
        // called.
        if (animationType == 1) {
            //设置资源
            lottieImageHelper.setAssetName("add_strength.json").setImageView(ivAnimView).play();
        }

    }
}
