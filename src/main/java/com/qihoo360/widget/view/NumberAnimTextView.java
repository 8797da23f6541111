/*
 * Shows a decimal number with an optional format pattern and a postfix, and can count to a new
 * value. Both entry points first cancel any running count, and all text goes through show, which
 * formats the number and appends the postfix. animateNumber builds a 0-to-1 animator. Its updates
 * interpolate between the two BigDecimals, and its end listener writes the exact target.
 */
package com.qihoo360.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * A TextView showing a number with an optional DecimalFormat pattern and a postfix, and able to
 * count from one number to another.
 */
public class NumberAnimTextView extends AppCompatTextView {

    /**
     * The duration is in milliseconds and is read when a count starts, so changing it affects only
     * later counts.
     */
    private long duration = 1000;
    private boolean enableAnim = true;
    /**
     * DecimalFormat pattern such as "0.00"; null shows the number's plain string.
     */
    private String pattern;
    private String postfix = "";
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setBigDecimalPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix;
    }

    /**
     * Shows the number at once, stopping any running count. With pattern "0.00", "12.3456" shows
     * "12.35".
     */
    public void setNumberString(String number) {
        // The cancel must come first. Cancelling a running animator fires its end listener, which
        // shows the old target, so showing the new number before the cancel would be overwritten.
        cancelAnimation();
        show(new BigDecimal(number));
    }

    /**
     * Counts from one number to the other over the duration when animation is enabled, ending on
     * the exact target; otherwise shows the target at once.
     */
    public void animateNumber(String from, String to) {
        if (!enableAnim) {
            setNumberString(to);
            return;
        }
        cancelAnimation();
        final BigDecimal start = new BigDecimal(from);
        final BigDecimal end = new BigDecimal(to);
        // For "10" to "25" the distance is 15; at fraction 0.4 the update shows 10 + 6 = 16.
        final BigDecimal distance = end.subtract(start);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // new BigDecimal(double) keeps the float's exact binary value, which can carry a
                // long tail of digits; the setScale below rounds the tail off.
                BigDecimal fraction = new BigDecimal(animation.getAnimatedFraction());
                // Intermediate values keep the target's decimal places, so whole numbers count in
                // whole steps.
                show(start.add(distance.multiply(fraction)).setScale(end.scale(), RoundingMode.HALF_UP));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener runs both on a normal finish and on cancel, so the text ends on
                // the exact target rather than on the last rounded step.
                show(end);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void show(BigDecimal number) {
        String text;
        if (pattern == null) {
            // toPlainString never uses exponent notation, so an input of "1E+3" shows as 1000.
            text = number.toPlainString();
        } else {
            // A new DecimalFormat is made on each call. HALF_UP replaces its default half-even
            // rounding, so 0.125 with pattern "0.00" shows 0.13 instead of 0.12.
            DecimalFormat format = new DecimalFormat(pattern);
            format.setRoundingMode(RoundingMode.HALF_UP);
            text = format.format(number);
        }
        setText(text + postfix);
    }
}
