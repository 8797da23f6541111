/*
 * Exercises shared UI pieces under Robolectric: the coin counter's shortened text and delayed
 * count-up, and the gradient stroke text's drawing of stroke, text and leading icon into a bitmap.
 * It also covers the Lottie helper's start, end and error callbacks, and the user info bar's view
 * model taking coin events from EventBus until its store is cleared. Time moves forward by idling
 * the paused main looper, and the events list collects what each piece reports.
 */
package com.qihoo360.crazyidiom.common.ui;

import static com.elvotro.crazyidiom.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStore;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.widget.R;
import com.qihoo360.crazyidiom.common.model.event.CoinChangeEvent;
import com.qihoo360.crazyidiom.lottie.LottieImageHelper;
import com.qihoo360.widget.view.GradientStrokeTextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Idling the main looper for the given time runs every animation frame and delayed post that
     * falls due by then.
     */
    private static String idle(CoinNumView view, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return view.getText().toString();
    }

    @Test
    public void coinNumViewShortensAtOnceAndCountsToTheNewestValueAfterTheDelay() {
        // Overriding setText records every text the view shows, including each frame of the
        // count-up.
        CoinNumView view = new CoinNumView(context) {
            public void setText(CharSequence text, BufferType type) {
                super.setText(text, type);
                events.add(text.toString());
            }
        };
        events.clear();
        view.setCoinNum(123456);
        view.setCashAmount(2500f);
        view.setCashAmount(12.5f);
        view.setCoinNum(100);
        // Large values are shortened: 123456 / 10000 gives 12.35w and 2500 / 1000 gives 2.50k.
        // Smaller values are shown in full, 12.5 as 12.50 with two decimals and 100 as 100.
        assertEquals("[12.35w, 2.50k, 12.50, 100]", events.toString());
        view.setCoinNumPlayAni(250);
        // Only the newest value counts: 300 replaces the pending 250.
        view.setCoinNumPlayAni(300);
        view.setCoinNumPlayAni(100); // equal to the shown value: the pending 300 stays
        // After 1003 ms the text still reads 100, so the count-up has not begun. Within the next
        // second it reaches 300.
        assertEquals("100", idle(view, 1003));
        events.clear();
        assertEquals("300", idle(view, 1000));
        // A middle entry of the recorded frames must be an intermediate value, which shows that
        // the text counts up instead of jumping.
        int counting = Integer.parseInt(events.get(events.size() / 2));
        assertTrue(events + "", counting > 100 && counting < 300);
        view.setCashNumPlayAni(20.5f);
        // Cash animates the same way and ends with two decimals.
        assertEquals("20.50", idle(view, 2000));
    }

    /** Builds the view from com.qihoo.widget attributes, draws it and counts reddish and blue pixels. */
    private int[] drawStrokeText(String strokeWidth) {
        // Red is the stroke's gradient start and blue is the text's, so reddish pixels measure the
        // stroke and pure blue pixels measure the text.
        GradientStrokeTextView view = new GradientStrokeTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeGradientStartColor, "#ff0000").addAttribute(R.attr.strokeWidth, strokeWidth)
                .addAttribute(R.attr.gradient_startColor, "#0000ff").addAttribute(android.R.attr.textSize, "40sp")
                .addAttribute(android.R.attr.text, "888").build());
        view.layout(0, 0, 300, 120);
        Bitmap bitmap = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[300 * 120];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 120);
        int[] counts = new int[2];
        for (int p : pixels) {
            // Red above 128 with blue below 128 counts stroke pixels even where anti-aliasing
            // blends them. Only exact blue counts as text.
            if (Color.red(p) > 128 && Color.blue(p) < 128) counts[0]++;
            if (p == Color.BLUE) counts[1]++;
        }
        return counts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientStrokeTextDrawsTheStrokeFromItsAttributesUnderItsText() {
        int[] none = drawStrokeText("0dp");
        int[] wide = drawStrokeText("6dp");
        // A 6dp stroke must cover more than five times the reddish area of a 0dp one, and some
        // text must be drawn at all.
        assertTrue(none[1] > 0 && wide[0] > 5 * none[0]);
        assertEquals(none[1], wide[1]); // the text stays on top of the stroke
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientStrokeTextKeepsALeadingIconCentredInItsHeight() {
        GradientStrokeTextView view = new GradientStrokeTextView(context);
        view.setText("888");
        GradientDrawable icon = new GradientDrawable();
        icon.setColor(Color.GREEN);
        icon.setSize(40, 40);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        view.setPadding(10, 10, 10, 10);
        view.setDrawImg(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height spec of 0 is UNSPECIFIED, so the view chooses its own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        int height = view.getMeasuredHeight();
        view.layout(0, 0, 300, height);
        Bitmap bitmap = Bitmap.createBitmap(300, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[300 * height];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, height);
        int count = 0;
        int top = height;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == Color.GREEN) {
                count++;
                // The row is the pixel index divided by the 300-pixel width.
                top = Math.min(top, i / 300);
            }
        }
        // Height 60 is the 40-pixel icon plus 10 padding above and below. A whole 40 by 40 green
        // block whose top row is 10 puts the icon exactly in the middle of that height.
        assertEquals(60, height);
        assertEquals(40 * 40, count);
        assertEquals(10, top);
    }

    private ImageView playLottie(String asset) {
        ImageView view = new ImageView(context);
        new LottieImageHelper().setListener(new LottieImageHelper.AnimationCallback() {
            public void onStart() { events.add("start"); }
            public void onError(Throwable throwable) { events.add("error"); }
            public void onEnd() { events.add("end"); }
        }).setAssetName(asset).setImageView(view).play();
        return view;
    }

    @Test
    public void lottieHelperPlaysAnAssetIntoTheViewOrReportsTheError() throws Exception {
        ImageView view = playLottie("add_strength.json");
        idleUntil(() -> events.contains("end"));
        assertEquals("[start, end]", events.toString());
        assertTrue(view.getDrawable() != null);
        events.clear();
        view = playLottie("missing.json");
        // A missing asset reports only an error, with no start, and leaves the view without a
        // drawable.
        idleUntil(() -> !events.isEmpty());
        assertEquals("[error]", events.toString());
        assertNull(view.getDrawable());
    }

    @Test
    public void userInfoBarTakesCoinEventsFromEventBusUntilCleared() {
        ViewModelStore store = new ViewModelStore();
        UserInfoBarViewModel model = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory())
                .get(UserInfoBarViewModel.class);
        // observeForever needs no lifecycle owner, so every state the model publishes is recorded.
        model.getStateLiveData().observeForever(state -> events.add(state.coinCount + " " + state.hasVip));
        // Each posted event should give one recorded state carrying the new coin count.
        postCoins(120, 1);
        postCoins(130, 0);
        // Clearing the store ends the model, and the 140 event is then not recorded, so the model
        // stops listening once it is cleared.
        store.clear();
        postCoins(140, 1);
        assertEquals("[120 false, 130 false]", events.toString());
    }

    private static void postCoins(int coins, int type) {
        CoinChangeEvent event = new CoinChangeEvent();
        event.coins = coins;
        event.type = type;
        EventBus.getDefault().post(event);
        // Idling lets any main-thread delivery of the event or the LiveData update run before the
        // next post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
