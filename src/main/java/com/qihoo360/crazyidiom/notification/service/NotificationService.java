/*
 * Runs an ongoing foreground notification built from a custom RemoteViews layout, and lets other
 * processes change its content through the binder returned by onBind. onCreate builds the
 * notification and the handler, and onStartCommand promotes the service to foreground with that
 * notification. ServiceBinder turns each binder call into a message with what 110, and
 * ServiceHandler delivers it to updateContent, which changes the views and re-posts the
 * notification. The last Bundle is kept so a configuration change can redraw the content, and
 * onDestroy clears queued messages and removes the notification.
 */
package com.qihoo360.crazyidiom.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.ServiceCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.qihoo360.crazyidiom.notification.R;
import com.qihoo360.crazyidiom.notification.aidl.INotificationBinder;
import com.qihoo360.utils.Logger;
import com.qihoo360.utils.PushUtils;
import com.qihoo360.utils.ThreadUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class NotificationService extends Service {

    private static final String className = "com.qihoo360.crazyidiom.notification.service.NotificationService";

    /**
     * String.hashCode is fixed by the Java spec, so this id is the same on every run, and notify
     * and cancel always address the same entry.
     */
    public static final int NOTIFICATION_ID = className.hashCode();

    private final ServiceBinder binder = new ServiceBinder();
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;
    private ServiceHandler handler;
    /**
     * Last non-null Bundle given to updateContent; it is replayed when the configuration changes.
     */
    private Bundle lastBundle;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new ServiceHandler(this);
        initNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (notification != null) {
            // startForeground is scheduled through ThreadUtils with a delay argument of 60, and
            // the null check is repeated inside because the field is read again when the task
            // runs. If promotion throws, the service stops itself.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (notification != null) {
                            startForeground(NOTIFICATION_ID, notification);
                        }
                    } catch (Exception e) {
                        stopSelf();
                    }
                }
            }, 60);
        }
        return Service.START_REDELIVER_INTENT | Service.START_STICKY_COMPATIBILITY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    private void initNotification() {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        //设置点击通知栏的pendingIntent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), new Intent(PushUtils.getNotificationClickAction()), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, createChannel(this));

        // Looks first for a drawable named ic_noti in the running package, so the host app can
        // supply its own icon; getIdentifier returns 0 when there is none, and the module's
        // drawable is used instead.
        int notiId = getResources().getIdentifier("ic_noti", "drawable", getPackageName());
        if (notiId <= 0) {
            notiId = R.drawable.ic_noti;
        }
        builder.setSmallIcon(notiId)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.app_name))
                .setTicker(getResources().getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        // If creating the views or building fails, notification stays null, and onStartCommand
        // then never calls startForeground.
        try {
            createRemoteViews();
            builder.setCustomContentView(remoteViews);
            notification = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createRemoteViews() {
        try {
            if (remoteViews == null) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateContent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        lastBundle = bundle;

        // A missing key reads as 0, so any type other than 1 or 2 skips both branches and only
        // re-posts the notification.
        int contentType = bundle.getInt("content_type");
        if (contentType == 1) {//金币数量
            remoteViews.setViewVisibility(R.id.tv_notification_content, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.redpackage_container, View.GONE);
            int count = bundle.getInt("gold_coin_count");
            String content = getResources().getString(R.string.notification_coin_content, count);
            final SpannableString spannable = new SpannableString(content);
            // The bold colored span runs from index 4 to 6 plus the number of digits in count; for
            // count 150 that is 4 to 9. These fixed offsets only fit the way the
            // notification_coin_content string is laid out.
            spannable.setSpan(new ForegroundColorSpan(getTextColor()), 4, 2 + 4 + String.valueOf(count).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 4, 2 + 4 + String.valueOf(count).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            remoteViews.setTextViewText(R.id.notification_title, getString(R.string.app_name));
            remoteViews.setTextViewText(R.id.tv_notification_content, spannable);
            remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.ic_app);
        } else if (contentType == 2) { //现金兑换进度条
            remoteViews.setViewVisibility(R.id.tv_notification_content, View.GONE);
            remoteViews.setViewVisibility(R.id.redpackage_container, View.VISIBLE);
            float amount = bundle.getFloat("cash_amount");
            // Two fixed decimals: an amount of 123.456 shows as 123.46, while the bar uses the
            // truncated 123.
            DecimalFormat df = new DecimalFormat("0.00");
            String cashAmount = df.format(amount);
            if (PushUtils.isStepProgressEnabled()) {
                // With step progress on, both the bar maximum and the number in the title come
                // from getProgressMax; for 123.456 the maximum is 200 and the progress is 123.
                remoteViews.setProgressBar(R.id.redpackage_progress, getProgressMax(amount), (int) amount, false);
                remoteViews.setTextViewText(R.id.notification_title, getString(R.string.notification_title, getProgressMax(amount)));
            } else {
                // Without step progress the bar is capped at 100, so 150 shows as full; a NaN
                // amount matches neither test and leaves the bar as it was.
                if (amount >= 100f) {
                    remoteViews.setProgressBar(R.id.redpackage_progress, 100, 100, false);
                } else if (amount < 100f) {
                    remoteViews.setProgressBar(R.id.redpackage_progress, 100, (int) amount, false);
                }
                remoteViews.setTextViewText(R.id.notification_title, getString(R.string.notification_title, 100));
            }
            remoteViews.setTextViewText(R.id.amount, getString(R.string.notification_cash_amount, cashAmount));
            remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.ic_app);
        }
        // Re-posting under the same id updates the existing entry; any exception from notify is
        // caught here and goes no further.
        if (notificationManager != null) {
            try {
                notificationManager.notify(NOTIFICATION_ID, notification);
            } catch (Exception e) {

            }
        }
    }

    public String createChannel(Context context) {

        // The same id is returned on every version; below Android O no channel is created and
        // NotificationCompat ignores the id.
        String id = "channelId";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // Low importance plays no sound, vibration is off, and public lock-screen visibility
            // shows the full content there.
            final NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("金币数量通知");
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        return id;
    }

    private boolean isNightMode() {
        return (getBaseContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replays the last content so the coin text picks up the getTextColor value for the new
        // night mode.
        if (lastBundle != null) {
            updateContent(lastBundle);
        }
    }

    private int getTextColor() {
        return isNightMode() ? Color.parseColor("#ffcc3a") : Color.parseColor("#ec3a21");
    }

    /**
     * Holds the service weakly so a queued message does not keep a destroyed service alive; if the
     * service is gone, the message is dropped.
     */
    static class ServiceHandler extends Handler {

        private final Reference<NotificationService> serviceRef;

        ServiceHandler(NotificationService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    if (serviceRef.get() != null) {
                        serviceRef.get().updateContent(msg.getData());
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeNotification();
    }

    public void removeNotification() {

        try {
            // Drops all pending messages first, so no queued update can re-post the notification
            // after it is cancelled.
            handler.removeCallbacksAndMessages(null);
            notificationManager.cancel(NOTIFICATION_ID);
            // STOP_FOREGROUND_REMOVE also removes the notification.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        } catch (Exception e) {
            Logger.error("notification", "set service for push exception: ", e);
        }
    }

    /**
     * 现金进度条的最大值
     */
    private int getProgressMax(float amount) {

        // Picks the smallest tier that holds the amount: 150 gives 200, 250 gives 300, 450 gives
        // 500, and anything above 500 gives 1000. A negative or NaN amount falls through to 1000.
        if (amount >= 0 && amount <= 200) {
            return 200;
        } else if (amount > 200 && amount <= 300) {
            return 300;
        } else if (amount > 300 && amount <= 500) {
            return 500;
        } else if (amount > 500) {
            return 1000;
        }
        return 1000;
    }

    public class ServiceBinder extends INotificationBinder.Stub {

        @Override
        public void updateContent(final Bundle bundle) {

            // Runs on a binder thread, so the Bundle goes to the handler, which was created in
            // onCreate on the main looper; the views are only changed on that thread.
            Message msg = Message.obtain();
            msg.what = 110;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

}
