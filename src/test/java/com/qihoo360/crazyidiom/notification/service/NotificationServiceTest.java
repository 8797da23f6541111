/*
 * Drives NotificationService as a started and bound service. Starting it must post an ongoing
 * foreground notification whose tap sends the push click broadcast, and Bundles sent through its
 * binder must update that notification's coin or cash view. The test reads the posted notification
 * back by inflating its RemoteViews. It checks the coloured coin span in day and night mode, the
 * cash progress with and without the step-progress preference, and that destroying the service
 * removes the notification.
 */
package com.qihoo360.crazyidiom.notification.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.crazyidiom.notification.R;
import com.qihoo360.utils.PrefUtils;
import com.qihoo360.utils.PushUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** As a caller in another process sends it: interface token, a non-null flag, the Bundle. */
    private static void update(IBinder binder, int type, float value) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("content_type", type);
        bundle.putInt("gold_coin_count", (int) value);
        bundle.putFloat("cash_amount", value);
        Parcel data = Parcel.obtain();
        // The token must match the descriptor the binder checks before it reads the call, or the
        // stub rejects the transaction.
        data.writeInterfaceToken("com.qihoo360.crazyidiom.notification.export.INotificationBinder");
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        // FIRST_CALL_TRANSACTION is the code of the interface's first method. Idling afterwards
        // runs anything the call posted to the main thread.
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, Parcel.obtain(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The posted notification's view, as the status bar inflates it. */
    private View shown() {
        // Applying the RemoteViews to a throwaway parent inflates the notification's layout, so
        // its texts and progress can be read as ordinary views.
        return shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID).contentView
                .apply(app, new FrameLayout(app));
    }

    /** The coin text with its coloured part in brackets, then the colour. */
    private static String coins(View view) {
        Spanned text = (Spanned) ((TextView) view.findViewById(R.id.tv_notification_content)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The closing bracket is inserted first so that the span's start index stays valid for the
        // second insert.
        return new StringBuilder(text).insert(text.getSpanEnd(span), ']')
                .insert(text.getSpanStart(span), '[') + Integer.toHexString(span.getForegroundColor());
    }

    /** Title, amount and progress of the cash view. */
    private static String cash(View view) {
        ProgressBar bar = view.findViewById(R.id.redpackage_progress);
        return ((TextView) view.findViewById(R.id.notification_title)).getText() + " "
                + ((TextView) view.findViewById(R.id.amount)).getText() + " " + bar.getProgress() + "/" + bar.getMax();
    }

    @Test
    public void startedServiceGoesForegroundAndBinderUpdatesItsNotification() throws Exception {
        ServiceController<NotificationService> controller =
                Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // 100 ms of looper time lets posted start-up work run before the foreground notification
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("channelId", notification.getChannelId());
        assertEquals(R.drawable.ic_noti, notification.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(shadowOf(notification.contentIntent).isBroadcast());
        assertEquals(PushUtils.getNotificationClickAction(), shadowOf(notification.contentIntent).getSavedIntent().getAction());

        // Type 1 is the coin content, and the integer count, 35, fills the coloured part.
        update(controller.get().onBind(null), 1, 35);
        assertEquals("当前拥有[35金币]，快来兑换现金吧ffec3a21", coins(shown()));
        // Night mode: the last content is shown again in the night colour.
        RuntimeEnvironment.setQualifiers("+night");
        // Calling onConfigurationChanged directly makes the service redraw with the new
        // configuration's colour.
        controller.get().onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("当前拥有[35金币]，快来兑换现金吧ffffcc3a", coins(shown()));

        controller.destroy();
        // Destroying the service must also cancel the notification, not just take it out of the
        // foreground.
        assertNull(shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID));
    }

    @Test
    public void cashProgressUsesTheStepMaximumOrAFixedHundred() throws Exception {
        IBinder binder = Robolectric.buildService(NotificationService.class).create().get().onBind(null);
        // With step progress on, 250.7 shows as 250.70 and the bar shows 250 of a 300 maximum.
        PrefUtils.put("s_p_k_step_progress_enabled", true);
        update(binder, 2, 250.7f);
        View view = shown();
        // The cash type hides the coin text line.
        assertEquals(View.GONE, view.findViewById(R.id.tv_notification_content).getVisibility());
        assertEquals("满300元即可提现 250.70元 250/300", cash(view));

        PrefUtils.put("s_p_k_step_progress_enabled", false);
        // With step progress off, the maximum is a fixed 100, so 120 fills the bar at 100/100
        // while the amount still reads 120.00.
        update(binder, 2, 120f);
        assertEquals("满100元即可提现 120.00元 100/100", cash(shown()));
    }
}
