package com.callarix.jet2flightshybrid.UI.airship;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.callarix.airship.AirshipListener;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.MessageCenter;

import java.util.List;

public class AirshipAutopilot extends Autopilot {

    private static final String NO_BACKUP_PREFERENCES = "com.callarix.app.no_backup";

    /**
     * A missing key reads as true, so a fresh install counts as the first run until the flag is
     * written false.
     */
    private static final String FIRST_RUN_KEY = "first_run";

    /**
     * Looks for a running process whose name equals this package and whose importance is
     * foreground; a null process list counts as not in foreground.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if(appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {

                return true;
            }
        }

        return false;
    }

    @Override
    public void onAirshipReady(@NonNull UAirship airship) {

        SharedPreferences prefs = UAirship.getApplicationContext().getSharedPreferences(NO_BACKUP_PREFERENCES, Context.MODE_PRIVATE);

        // Enable user notifications on the first run only
        if (prefs.getBoolean(FIRST_RUN_KEY, true)) {
            // The flag is cleared before notifications are enabled, so this block runs once per
            // install even if the user later turns notifications off.
            prefs.edit().putBoolean(FIRST_RUN_KEY, false).apply();
            airship.getPushManager().setUserNotificationsEnabled(true);
        }

        MessageCenter.shared().setOnShowMessageCenterListener(messageId -> {
            final Uri uri;
            if (messageId != null) {
                uri = Uri.parse("app://deeplink/inbox/message/" + messageId);
            } else {
                uri = Uri.parse("app://deeplink/inbox");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                    .setPackage(UAirship.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UAirship.getApplicationContext().startActivity(intent);

            return true;
        });
        // Only the listed links are handled: exact matches, plus any link containing the magazine
        // path. Returning false leaves other links unhandled here.
        airship.setDeepLinkListener(s -> {
            if (s.equals("app://search_panel") || s.equals("app://home_panel") ||
                    s.equals("app://mmb_login") || s.equals("app://safe_travel") ||
                    s.equals("app://low_fare_finder") || s.equals("app://ski_flight") ||
                    s.equals("app://travel_info") || s.equals("app://travel_requirements") || s.contains("app://jet2shop_magazine")) {
                Intent intent = new Intent(UAirship.getApplicationContext(), MainActivity.class);
                intent.putExtra("isDeepLink", true);
                intent.putExtra("key_deep_link", s);
                // NEW_TASK is required when starting from the application context. Adding
                // CLEAR_TASK replaces any existing task, so MainActivity starts fresh and reads
                // the isDeepLink and key_deep_link extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (isAppOnForeground(UAirship.getApplicationContext()))
                    UAirship.getApplicationContext().startActivity(intent);
                else {
                    // In the background the intent goes out through a PendingIntent. A cancelled
                    // send is only logged, and the link still counts as handled.
                    PendingIntent pendingIntent = PendingIntent.getActivity(UAirship.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return false;
        });

        AirshipListener airshipListener = new AirshipListener();
        airship.getPushManager().addPushListener(airshipListener);
        airship.getPushManager().addPushTokenListener(airshipListener);
        airship.getPushManager().setNotificationListener(airshipListener);
        airship.getChannel().addChannelListener(airshipListener);
    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        // setInProduction(true) makes the SDK use the production key and secret rather than the
        // development pair, with data sent to the EU site.
        return new AirshipConfigOptions.Builder()
                .setInProduction(true)
                .setDevelopmentAppKey("YOUR_AIRSHIP_APP_KEY")
                .setDevelopmentAppSecret("YOUR_AIRSHIP_APP_SECRET")
                .setProductionAppKey("YOUR_AIRSHIP_APP_KEY")
                .setProductionAppSecret("YOUR_AIRSHIP_APP_SECRET")
                .setSite("EU")
                .setNotificationIcon(R.drawable.ic_notification)
                .setNotificationAccentColor(ContextCompat.getColor(context, R.color.jet2_notification))
                .build();

    }
}
