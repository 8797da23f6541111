/*
 * Loads a Lottie composition from an asset on the first play, installs it into one reusable
 * LottieDrawable shown in the given ImageView, and starts playback on the UI thread; later plays
 * reuse the loaded composition. Callers set the view and asset, optionally a callback, then call
 * play, which does nothing without a view. Load failures go to the callback's onError, while
 * animation start and end come from animator events on the drawable.
 */
package com.qihoo360.crazyidiom.lottie;

import android.animation.Animator;
import android.text.TextUtils;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.qihoo360.utils.ThreadUtils;

/**
 * Lottie动画的封装, 使用下面代码示例
 *   new LottieImageHelper()
 *         .setImageView(imageView)
 *         .setAssetName(name)
 *         .setListener(new LottieImageHelper.AnimationCallback() {
 *             @Override
 *             public void onStart() {
 *
 *             }
 *
 *             @Override
 *             public void onError(Throwable throwable) {
 *
 *             }
 *
 *             @Override
 *             public void onEnd() {
 *
 *             }
 *         })
 *         .play()
 */

public class LottieImageHelper {
    private ImageView imageView;
    /**
     * Set by play before loading starts, so the composition handler begins playback as soon as
     * data arrives.
     */
    private boolean autoPlay = false;
    private String assetName;
    private int rawResId = -1;
    private AnimationCallback listener;
    /**
     * Created once per helper and kept across plays; its composition acts as the cache that
     * decides whether play loads or replays.
     */
    private LottieDrawable drawable;

    public LottieImageHelper() {
        drawable = new LottieDrawable();
        drawable.enableMergePathsForKitKatAndAbove(false);
    }

    public LottieImageHelper setImageView(ImageView imageView) {
        if (imageView instanceof LottieAnimationView) {
            ((LottieAnimationView)imageView).enableMergePathsForKitKatAndAbove(true);
        }
        this.imageView = imageView;
        return this;
    }

    public LottieImageHelper setAssetName(String assetName) {
        this.assetName = assetName;
        return this;
    }

    public void play() {
        if (imageView == null) {
            return;
        }
        autoPlay = true;

        // Each play made while the composition is still null starts another load, because nothing
        // marks a load as in progress.
        if (drawable.getComposition() == null) { //没有数据，先获取数据
            LottieTask<LottieComposition> compositionTask = null;
            if (!TextUtils.isEmpty(assetName)) {
                compositionTask = LottieCompositionFactory.fromAsset(imageView.getContext(), assetName);
            } else if (rawResId > 0) {
                LottieCompositionFactory.fromRawRes(imageView.getContext(), rawResId);
            } else {
                return;
            }

            compositionTask.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(final LottieComposition composition) {
                    // Setting the composition and the drawable touches the view, so that work is
                    // moved to the UI thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawable.setComposition(composition);
                            imageView.setImageDrawable(drawable);
                            if (autoPlay) {
                                drawable.playAnimation();
                                imageView.postInvalidate();
                            }
                        }
                    });
                }
            }).addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    // Without a callback the failure is only printed.
                    if (listener != null) {
                        listener.onError(throwable);
                    } else {
                        throwable.printStackTrace();
                    }
                }
            });
        } else {  //已经有数据，重新播放
            // Skipping an animation that is already running keeps repeated play calls from
            // restarting it midway.
            if (!drawable.isAnimating()) {
                drawable.playAnimation();
            }
        }
    }

    public LottieImageHelper setListener(final AnimationCallback listener) {
        this.listener = listener;
        // Each call adds another animator listener, and every one reads the listener field at
        // event time, so two calls forward each start and end twice to the latest callback. Set it
        // before play, or an animation already started will not report onStart.
        this.drawable.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LottieImageHelper.this.listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LottieImageHelper.this.listener.onEnd();
            }

            // Cancel and repeat events are not forwarded.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return this;
    }

    public interface AnimationCallback {
        void onStart();
        void onError(Throwable throwable);
        void onEnd();
    }
}
