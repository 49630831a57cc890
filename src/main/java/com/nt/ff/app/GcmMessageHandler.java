/*
 * Turns incoming GCM push intents into stored records and system notifications. onHandleIntent
 * reads the message extras and picks a fresh random notification id. It then treats the push as a
 * regular message when app_version, force_update and device_type are all blank, or as an
 * app-update message when all three are set. It stores the message through NotificationDbHelper
 * and in the "myPref" preferences, then posts a notification. showNotification matches the message
 * text against fixed phrases to choose the activity a tap opens, and opens SplashActivity instead
 * whenever the user is not signed in. Static helpers keep a push key in the default preferences
 * and an unread flag in "myPref", so other screens can read or clear them without an instance.
 */
package com.nt.ff.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.NotificationDbHelper;

import java.util.Random;

/**
 * Runs as an IntentService, so onHandleIntent is called on a worker thread for each delivered
 * intent in turn.
 */
public class GcmMessageHandler extends IntentService {
    /**
     * Holds the id chosen in onHandleIntent for the current message. Both show methods read it as
     * the notification id and as the PendingIntent request code, so it must be assigned before
     * either is called.
     */
    public int notificationId = 0;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }


    /**
     * Stores the key in the app's default SharedPreferences, which is a different store from the
     * "myPref" file used for the unread flag below. apply() writes asynchronously, but the value
     * can be read back at once in this process.
     */
    public static void setPushKey(Context c, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("push_key", key);
        ed.apply();
    }

    /**
     * Reports whether a notification has been saved since the last clear. The flag is set to true
     * only by saveNotificationData, and false is returned when it was never written.
     */
    public static boolean isNotRead(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("myPref",
                Context.MODE_PRIVATE);

        return preferences.getBoolean("notRead", false);
    }

    /**
     * Has no behaviour of its own: it simply delegates to clearNotRead.
     */
    public static void resetNotRead(Context c) {
        clearNotRead(c);
    }

    public static void clearNotRead(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notRead", false);
        editor.apply();
    }


    /**
     * Returns null if setPushKey has never run for this default preferences store.
     */
    public static String getPushKey(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("push_key", null);
    }

    /**
     * Overwrites the single last-message snapshot in "myPref" and marks it unread, so only the
     * most recent push is kept. onHandleIntent passes invite_friend (the "join_league" extra) as
     * the lea_code argument.
     */
    public void saveNotificationData(Context c, String subject, String msg, String lea_id, String lea_code, String appVersion, String forceUpdateApp) {
        SharedPreferences preferences = c.getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("notSubject", subject);
        editor.putString("notMsg", msg);
        editor.putString("lea_id", lea_id);
        editor.putString("lea_code", lea_code);
        editor.putString("notAppVersion", appVersion);
        editor.putString("notForceUpdateApp", forceUpdateApp);
        editor.putBoolean("notRead", true);
        editor.apply();
    }

    /**
     * Builds a notification whose tap opens SplashActivity carrying the update details. It has no
     * BigTextStyle and shows a fixed "Tap to Update" subtext.
     */
    public void showUpdateNotification(String msg, String AppVersion, String ForceUpdateApp, Intent intent) {
        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
        i.putExtra("page_type", "from_push_Notification");
        // This is called with false before the notification is posted, which happens even if the
        // user never taps it.
        Application.preferences.setIsAppUpdate(false);
        // SplashActivity receives the raw force_update string under "AppUpdate"; the string is not
        // parsed here.
        i.putExtra("AppVersion", AppVersion);
        i.putExtra("AppUpdate", ForceUpdateApp);
        i.putExtra("AppMsg", msg);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT means that if another pending intent already used the same random
        // request code, its extras are replaced with these.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_noti);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        // The message is rendered as HTML, so tags in the push text become styling rather than
        // showing literally.
        notificationBuilder.setContentText(Html.fromHtml(msg));
        notificationBuilder.setSubText("Tap to Update the app.");
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        NotificationManagerCompat mnotificationManager = NotificationManagerCompat.from(getApplicationContext());
        mnotificationManager.notify(notificationId, notificationBuilder.build());
        // Signals the end of work for the broadcast that delivered this intent. onHandleIntent's
        // finally block makes the same call again afterwards.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Chooses the tap target by testing msg against phrases in a fixed order, so the first match
     * wins and the order of the branches matters. Each phrase embeds the push fields with Java
     * string concatenation, so a missing field appears as the text "null". For example, with
     * league_name "Alpha", a msg of "Draft for league Alpha started. Join now!" opens
     * DraftingPlayerActivity with the league and tour extras. Every branch sends a signed-out user
     * to SplashActivity instead.
     */
    protected void showNotification(String msg, String league_id, String tour_id, String league_name, String tour_name, String tour_start_date, String invite_friend, String ffscore, String team_name, String format, String coin, String match_name_master, String match_series_master, Intent intent) {
        Intent i = null;

        // This is a plain phrase test, so it applies whatever league fields the push carries.
        if (msg.contains("Your coins below 15000, Purchase more to join more leagues.")) {
            Log.e("Notification", "Your coins below 15000, Purchase more to join more leagues.");
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), GetCoinsActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (msg.contains("Draft for league " + league_name + " started. Join now!")) {
            Log.e("Notification", "Draft for league " + league_name + " started. Join now!");
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), DraftingPlayerActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.putExtra("LeagueID", league_id);
                i.putExtra("TourID", tour_id);
                i.putExtra("LeagueName", league_name);
                i.putExtra("TourName", tour_name);
                i.putExtra("TourStartDate", tour_start_date);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (msg.contains("For league " + league_name + ", your FF Score: " + ffscore)) {
            Log.e("Notification", "For league " + league_name + ", your FF Score: " + ffscore);
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), GetLeagueDetailActivity.class);
                i.putExtra("page_type", "from_push_Notification_my_team");
                i.putExtra("LeagueId", league_id);
                i.putExtra("NotificationMessage", msg);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (msg.contains("Reminder - 12 hr left to pick remaining players for league " + league_name)) {
            Log.e("Notification", "Reminder - 12 hr left to pick remaining players for league " + league_name);
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), GetLeagueDetailActivity.class);
                i.putExtra("page_type", "from_push_Notification_players");
                i.putExtra("LeagueId", league_id);
                i.putExtra("NotificationMessage", msg);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (msg.contains("Congrts, you have won the league" + league_name + " and " + coin)) {
            Log.e("Notification", "Congrts, you have won the league" + league_name + " and " + coin);
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), GetLeagueDetailActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.putExtra("LeagueId", league_id);
                i.putExtra("NotificationMessage", msg);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (msg.contains(team_name + ", " + format + ", started Now")) {
            Log.e("Notification", team_name + ", " + format + ", started Now");
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), HomeActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (AppUtils.isNotBlank(league_id) && AppUtils.isNotBlank(invite_friend)) {
            Log.e("Notification", "league_id and invite_friend is not null");
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), InviteFriendLeagueDetailActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.putExtra("LeagueId", league_id);
                i.putExtra("IsCodeAvail", invite_friend);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (AppUtils.isNotBlank(league_id) && !AppUtils.isNotBlank(invite_friend)) {
            Log.e("Notification", "league_id is not null and invite_friend null");
            // A shorter phrase than the earlier reminder test, so it matches any 12-hour reminder
            // for a push that has a league id.
            if (msg.contains("Reminder - 12 hr left to pick remaining players")) {
                Log.e("Notification", "Reminder - 12 hr left to pick remaining players for league " + league_name);
                if (Application.preferences.getIsSignedIn()) {
                    i = new Intent(getApplicationContext(), GetLeagueDetailActivity.class);
                    i.putExtra("page_type", "from_push_Notification_players");
                    i.putExtra("LeagueId", league_id);
                    i.putExtra("NotificationMessage", msg);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.putExtra("page_type", "from_push_Notification");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else if (msg.contains(match_name_master + " - " + match_series_master + " will start in 2 hr,")) {
                Log.e("Notification", match_name_master + " - " + match_series_master + " will start in 2 hr, Initiate \"Player Exchange\" if you want.");
                if (Application.preferences.getIsSignedIn()) {
                    i = new Intent(getApplicationContext(), GetLeagueDetailActivity.class);
                    i.putExtra("page_type", "from_push_Notification_player_exchange");
                    i.putExtra("LeagueId", league_id);
                    i.putExtra("NotificationMessage", msg);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.putExtra("page_type", "from_push_Notification");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else if (msg.contains("starts in 30 min. Select the players you like to bid!")) {
                Log.e("Notification", "Draft for league <league_name> starts in 30 min. Select the players you like to bid!");
                if (Application.preferences.getIsSignedIn()) {
                    i = new Intent(getApplicationContext(), GetLeagueDetailActivity.class);
                    i.putExtra("page_type", "from_push_Notification_pre_draft");
                    i.putExtra("LeagueId", league_id);
                    i.putExtra("NotificationMessage", msg);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.putExtra("page_type", "from_push_Notification");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else {
                Log.e("Notification", "league_id is null and invite_friend is not null");
                if (Application.preferences.getIsSignedIn()) {
                    i = new Intent(getApplicationContext(), GetLeagueDetailActivity.class);
                    i.putExtra("page_type", "from_push_Notification");
                    i.putExtra("LeagueId", league_id);
                    i.putExtra("NotificationMessage", msg);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.putExtra("page_type", "from_push_Notification");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
        } else {
            Log.e("Notification", "else part");
            if (Application.preferences.getIsSignedIn()) {
                i = new Intent(getApplicationContext(), HomeActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(getApplicationContext(), SplashActivity.class);
                i.putExtra("page_type", "from_push_Notification");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        // i is non-null here because every branch above assigns it.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this);
        notificationBuilder.setSmallIcon(R.drawable.ic_noti);

        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        notificationBuilder.setContentText(Html.fromHtml(msg));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setTicker(Html.fromHtml(msg));
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        // BigTextStyle lets long messages expand in full, while setContentText only shows the
        // collapsed line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(msg)));
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        NotificationManagerCompat mnotificationManager = NotificationManagerCompat.from(getApplicationContext());
        mnotificationManager.notify(notificationId, notificationBuilder.build());
        // Signals the end of work for the delivering broadcast. onHandleIntent's finally block
        // repeats this call.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Processes one push. A random id is drawn for each message, so each push posts its own
     * notification instead of replacing the previous one. Pushes where the three update fields are
     * only partly set match neither branch: they are neither stored nor shown.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // A new helper is made for each intent, and it is closed only inside the branches that
        // insert a row.
        NotificationDbHelper dbHelper = new NotificationDbHelper(getApplicationContext());

        GoogleCloudMessaging instance = GoogleCloudMessaging
                .getInstance(GcmMessageHandler.this);
        // The type comes from the GCM library. A blank type skips both branches, so nothing is
        // stored or shown.
        String messageType = instance.getMessageType(intent);
        // nextInt() can return any int, including negative values. A repeat of the id is unlikely
        // but possible, and would replace an earlier notification.
        notificationId = new Random().nextInt();

        String subject = intent.getStringExtra("subject");
        String msg = intent.getStringExtra("message");
        String app_version = intent.getStringExtra("app_version");
        String force_update = intent.getStringExtra("force_update");
        String device_type = intent.getStringExtra("device_type");
        String league_id = intent.getStringExtra("league_id");
        String tour_id = intent.getStringExtra("tour_id");
        String league_name = intent.getStringExtra("league_name");
        String tour_name = intent.getStringExtra("tour_name");
        String tour_start_date = intent.getStringExtra("tour_start_date");
        // Read from "join_league" but handled everywhere below as the invite flag.
        String invite_friend = intent.getStringExtra("join_league");
        String ffscore = intent.getStringExtra("ffscore");
        String tournament_name = intent.getStringExtra("tournament_name");
        String team_name = intent.getStringExtra("team_name");
        String format = intent.getStringExtra("format");
        String coin = intent.getStringExtra("coin");
        // These device fields and tournament_name are read but not passed on to any call here.
        String device_user_id = intent.getStringExtra("device_user_id");
        String device_key = intent.getStringExtra("device_key");
        String device_unique_id = intent.getStringExtra("device_unique_id");
        String match_name = intent.getStringExtra("match_name");
        String match_series = intent.getStringExtra("match_series");

        // The try only guarantees the finally call. Any exception, such as from parsing the user
        // id, still propagates after completeWakefulIntent runs.
        try {
        // Regular-message branch: a message and type are present, and none of the update fields
        // are set.
        if (AppUtils.isNotBlank(messageType) && AppUtils.isNotBlank(msg) && !AppUtils.isNotBlank(app_version) && !AppUtils.isNotBlank(force_update) && !AppUtils.isNotBlank(device_type)) {

            // Messages containing "modifies League" are still saved to preferences and shown, but
            // they are not added to the notification database.
            if (!msg.contains("modifies League")) {
                // Integer.parseInt throws NumberFormatException when the stored user id is null or
                // not numeric. The save and show steps below are then skipped. The final "false"
                // argument stores the row as unread.
                dbHelper.insertNotification(messageType, Integer.parseInt(Application.preferences.getUserID()), subject, msg, app_version, force_update, device_type, league_id, league_name, tour_id, tour_name, tour_start_date, invite_friend, ffscore, team_name, format, coin, match_name, match_series, "false");
                dbHelper.closeDb();
            }
            saveNotificationData(getApplicationContext(), subject, msg, league_id, invite_friend, app_version, force_update);
            showNotification(msg, league_id, tour_id, league_name, tour_name, tour_start_date, invite_friend, ffscore, team_name, format, coin, match_name, match_series, intent);
        } else if (AppUtils.isNotBlank(messageType) && AppUtils.isNotBlank(msg) && AppUtils.isNotBlank(app_version) && AppUtils.isNotBlank(force_update) && AppUtils.isNotBlank(device_type)) {
            dbHelper.insertNotification(messageType, Integer.parseInt(Application.preferences.getUserID()), subject, msg, app_version, force_update, device_type, league_id, league_name, tour_id, tour_name, tour_start_date, invite_friend, ffscore, team_name, format, coin, match_name, match_series, "false");
            dbHelper.closeDb();
            saveNotificationData(getApplicationContext(), subject, msg, league_id, invite_friend, app_version, force_update);
            showUpdateNotification(msg, app_version, force_update, intent);
        }
        } finally {
            // Runs on every path, including pushes that matched neither branch and pushes whose
            // handling threw an exception.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
