/*
 * Text view that shows a coin count or cash amount, shortening large values with a postfix and
 * animating changes through NumberAnimTextView. The plain setters update the text at once with
 * animation off. The PlayAni setters post a main-thread message about one second later, and the
 * handler then animates from the previous value, or sets a large value directly. coinNum and
 * cashNum hold the last values shown; they serve both to skip unchanged updates and as the
 * animation's starting point. Pending messages are dropped on detach.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.qihoo360.utils.LogUtils;
import com.qihoo360.widget.view.NumberAnimTextView;

public class CoinNumView extends NumberAnimTextView {

    private int coinNum;
    private float cashNum;

    /**
     * arg1 picks the kind: 1 carries an int coin count in arg2, 2 carries a Float cash amount in
     * obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int kind = msg.arg1;
            if (1 == kind) {
                setCoinNumPlayAniImpl(msg.arg2);
            } else if (2 == kind) {
                setCashNumPlayAniImpl((Float) msg.obj);
            }
        }
    };

    public CoinNumView(Context context) {
        super(context);
        setDuration(240);

    }

    public CoinNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuration(240);
    }

    public CoinNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDuration(240);
    }

    public void setCoinNum(int num) {
        setEnableAnim(false);
        // Example: 123456 is set as 12.3456 with pattern 0.00 and postfix w; 99999 is shown as is.
        if (num >= 100000) {
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setNumberString(String.valueOf(num / 10000F));
        } else {
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(String.valueOf(num));
        }
        this.coinNum = num;
    }

    public void setCoinNumPlayAni(int num) {
        if (coinNum == num) {
            if (LogUtils.isEnabled()) {
                LogUtils.verbose("CoinNumView", "setCoinNumPlayAni: [num]" + num);
            }
            return;
        }
        // Clears every pending message of either kind, so only the latest call within the delay
        // takes effect.
        handler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = 1;
        message.arg2 = num;
        handler.sendMessageDelayed(message, 1004);
    }

    private void setCoinNumPlayAniImpl(int num) {
        if (num >= 100000) {
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setEnableAnim(false);
            setNumberString(String.valueOf(num / 10000F));
        } else {
            // Coming down from an abbreviated value, the animation starts at 99999 instead of the
            // large old number.
            String prevValue = coinNum >= 100000 ? String.valueOf(99999F) : String.valueOf(coinNum);
            setEnableAnim(true);
            String afterValue = String.valueOf(num);
            setBigDecimalPattern(null);
            setPostfixString("");
            animateNumber(prevValue, afterValue);
        }
        this.coinNum = num;
    }

    public void setCashAmount(float amount) {
        setEnableAnim(false);
        setBigDecimalPattern("0.00");
        if (amount >= 1000f) {
            setPostfixString("k");
            setNumberString(String.valueOf(amount / 1000f));
        } else {
            setPostfixString("");
            setNumberString(String.valueOf(amount));
        }
        this.cashNum = amount;
    }

    public void setCashNumPlayAni(float yuan) {
        // Exact float comparison, so only an identical amount is skipped.
        if (cashNum == yuan) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = 2;
        message.obj = yuan;
        handler.sendMessageDelayed(message, 1004);
    }

    private void setCashNumPlayAniImpl(float yuan) {
        setBigDecimalPattern("0.00");
        // Example: 2500 becomes 2.5 with postfix k; coming down from such a value, the animation
        // starts at 999.
        if (yuan >= 1000f) {
            setPostfixString("k");
            setEnableAnim(false);
            setNumberString(String.valueOf(yuan / 1000f));
        } else {
            String prevValue = cashNum >= 1000f ? String.valueOf(999F) : String.valueOf(cashNum);
            setEnableAnim(true);
            String afterValue = String.valueOf(yuan);
            setPostfixString("");
            animateNumber(prevValue, afterValue);
        }
        this.cashNum = yuan;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
