/*
 * Wraps the app's default SharedPreferences file in typed getter and setter pairs, one pair per
 * key constant declared below. Each getter reads its key with a fixed default, so callers get a
 * usable value even before anything was saved. Each setter opens a fresh editor, writes one key
 * and commits at once. Sign-in and profile values are kept as strings and flags, while the admin
 * settings arrive as strings, are parsed and stored as ints, each with a companion status string.
 * Every instance opens the same default file, so a value set through one instance can be read
 * through any other built from a context of the same app.
 */
package com.nt.ff.app.setter_getter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Silences the Android lint check on preference editors; every setter in this class calls commit
 * on its editor before returning, so no edit is left pending.
 */
@SuppressLint("CommitPrefEdits")
public class MyPreferences {
    /**
     * Handle to the default preferences file, assigned once in the constructor and used by every
     * accessor; the object holds no other state.
     */
    private SharedPreferences pref;

    /**
     * The key strings, not the constant names, are what is persisted on disk; changing a string
     * makes earlier saved values unreachable, and the matching getter then falls back to its
     * default.
     */
    public static final String PREF_NAME = "FantasyFist";
    public static final String TUTORIAL_SPLASH = "pref_splash";
    public static final String TUTORIAL_DRAFT = "pref_tutorial";
    public static final String IS_SIGNED_IN = "is_signed_in";
    public static final String IS_APP_UPDATE = "is_app_update";
    public static final String IS_EMAIL_SIGNED_IN = "is_email_signed_in";
    public static final String GOOGLE_ID = "google_id";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String GOOGLE_PHOTO_URL = "google_photo_url";
    public static final String FACEBOOK_IMAGE_BITMAP = "facebook_image_bitmap";
    public static final String GOOGLE_COVER_URL = "google_cover_url";
    public static final String FACEBOOK_COVER_BITMAP = "facebook_cover_bitmap";
    /**
     * The stored key text differs from the constant name; this key holds the int read and written
     * by the MyLeagueRemainingDraft pair.
     */
    public static final String MY_LEAGUE_COUNT_REMAINING_COUNT = "my_league_count_for_draft_remaining";
    public static final String GLOBAL_SETTINGS = "FFGlobalSettings";

    /**
     * Profile keys, all stored as strings, including points and coins, so any arithmetic on them
     * needs parsing by the caller.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_VERIFY = "user_verify";
    public static final String USER_FIRST_NAME = "user_first_name";
    public static final String USER_LAST_NAME = "user_last_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_POINT = "user_point";
    public static final String USER_COIN = "user_coin";
    public static final String USER_REFER_CODE = "user_refer_code";
    public static final String USER_PROFILE_PICTURE_URL = "user_profile_picture_url";
    public static final String USER_COVER_PICTURE_URL = "user_cover_picture_url";
    public static final String USER_CONTACT_NUMBER = "user_contact_number";
    public static final String USER_CONTACT_ADDRESS = "user_contact_address";
    public static final String USER_DOCUMENT = "user_document";

    /**
     * Admin settings come in pairs: a value key holding an int and a matching status key holding a
     * string, each pair with its own getter and setter below.
     */
    public static final String ADMIN_SETTING_WIN_FIRST = "win1";
    public static final String ADMIN_SETTING_WIN_FIRST_STATUS = "win1_status";
    public static final String ADMIN_SETTING_WIN_SECOND = "win2";
    public static final String ADMIN_SETTING_WIN_SECOND_STATUS = "win2_status";
    public static final String ADMIN_SETTING_BIDDING_TIME = "bid_time";
    public static final String ADMIN_SETTING_BIDDING_TIME_STATUS = "bid_time_status";
    public static final String ADMIN_SETTING_ENTRY_FEE_FOR_LEAGUE = "entry_fee_for_league";
    public static final String ADMIN_SETTING_ENTRY_FEE_FOR_LEAGUE_STATUS = "entry_fee_for_league_status";
    public static final String ADMIN_SETTING_24_HOUR_WINDOW_TIME = "24_hour_window_time";
    public static final String ADMIN_SETTING_24_HOUR_WINDOW_TIME_STATUS = "24_hour_window_time_status";
    public static final String ADMIN_SETTING_BIDDING_HOUR = "bids_hours";
    public static final String ADMIN_SETTING_BIDDING_HOUR_STATUS = "bids_hours_status";
    public static final String ADMIN_SETTING_CAT_LIMIT_BATSMAN = "batsman";
    public static final String ADMIN_SETTING_CAT_LIMIT_BATSMAN_STATUS = "batsman_status";
    public static final String ADMIN_SETTING_CAT_LIMIT_BOWLER = "bowler";
    public static final String ADMIN_SETTING_CAT_LIMIT_BOWLER_STATUS = "bowler_status";
    public static final String ADMIN_SETTING_CAT_LIMIT_ALL_ROUNDER = "all_rounder";
    public static final String ADMIN_SETTING_CAT_LIMIT_ALL_ROUNDER_STATUS = "all_rounder_status";
    public static final String ADMIN_SETTING_CAT_LIMIT_WICKET_KEEPER = "wicket_kipper";
    public static final String ADMIN_SETTING_CAT_LIMIT_WICKET_KEEPER_STATUS = "wicket_kipper_status";
    public static final String ADMIN_SETTING_MAN_OF_THE_MATCH = "man_of_the_match";
    public static final String ADMIN_SETTING_MAN_OF_THE_MATCH_STATUS = "man_of_the_match_status";
    public static final String ADMIN_SETTING_MAN_OF_THE_SERIES = "man_of_the_series";
    public static final String ADMIN_SETTING_MAN_OF_THE_SERIES_STATUS = "man_of_the_series_status";

    /**
     * Binds to the default preferences for the given context; any Context of the app resolves to
     * the same file.
     */
    public MyPreferences(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads false until setIsSignedIn(true) has been committed, so a fresh install reads as signed
     * out.
     */
    public boolean getIsSignedIn() {
        return pref.getBoolean(IS_SIGNED_IN, false);
    }

    /**
     * commit writes synchronously on the calling thread, so the new value is stored when this
     * returns; the boolean commit reports is not passed back to the caller.
     */
    public void setIsSignedIn(boolean is_signed_in) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(IS_SIGNED_IN, is_signed_in);
        edit.commit();
    }

    /**
     * Defaults to true, unlike the sign-in flags, so the splash tutorial counts as pending on
     * first launch until something stores false.
     */
    public boolean getIsSplashTutorial() {
        return pref.getBoolean(TUTORIAL_SPLASH, true);
    }

    public void setIsSplashTutorial(boolean is_tutorial) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(TUTORIAL_SPLASH, is_tutorial);
        edit.commit();
    }

    /**
     * Same pattern as the splash flag: true until explicitly set to false, so a new install starts
     * with the draft tutorial pending.
     */
    public boolean getIsDraftTutorial() {
        return pref.getBoolean(TUTORIAL_DRAFT, true);
    }

    public void setIsDraftTutorial(boolean is_tutorial) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(TUTORIAL_DRAFT, is_tutorial);
        edit.commit();
    }

    /**
     * False when never stored, kept separately from IS_SIGNED_IN, so the two flags can differ.
     */
    public boolean getIsEmailSignedIn() {
        return pref.getBoolean(IS_EMAIL_SIGNED_IN, false);
    }

    public void setIsEmailSignedIn(boolean is_email_signed_in) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(IS_EMAIL_SIGNED_IN, is_email_signed_in);
        edit.commit();
    }

    /**
     * Returns the empty string, not null, when no Google id was saved, so callers can test with
     * isEmpty instead of a null check.
     */
    public String getGoogleId() {
        return pref.getString(GOOGLE_ID, "");
    }

    public void setGoogleId(String google_id) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(GOOGLE_ID, google_id);
        edit.commit();
    }

    public String getFacebookId() {
        return pref.getString(FACEBOOK_ID, "");
    }

    public void setFacebookId(String facebook_id) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(FACEBOOK_ID, facebook_id);
        edit.commit();
    }

    /**
     * The image is kept as a String; whatever encoding the caller applied when saving must be
     * reversed by the reader, and "" comes back when nothing is stored.
     */
    public String getFacebookImageBitmap() {
        return pref.getString(FACEBOOK_IMAGE_BITMAP, "");
    }

    public void setFacebookImageBitmap(String bitmap) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(FACEBOOK_IMAGE_BITMAP, bitmap);
        edit.commit();
    }

    public String getFacebookCoverBitmap() {
        return pref.getString(FACEBOOK_COVER_BITMAP, "");
    }

    public void setFacebookCoverBitmap(String bitmap) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(FACEBOOK_COVER_BITMAP, bitmap);
        edit.commit();
    }

    /**
     * Empty string when unset; the URL is stored exactly as passed to the setter.
     */
    public String getGooglePhotoUrl() {
        return pref.getString(GOOGLE_PHOTO_URL, "");
    }

    public void setGooglePhotoUrl(String profile_image) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(GOOGLE_PHOTO_URL, profile_image);
        edit.commit();
    }

    public String getGoogleCoverUrl() {
        return pref.getString(GOOGLE_COVER_URL, "");
    }

    public void setGoogleCoverUrl(String cover_image) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(GOOGLE_COVER_URL, cover_image);
        edit.commit();
    }

    /**
     * False when never stored, so the update flag reads as off on a fresh install.
     */
    public boolean getIsAppUpdate() {
        return pref.getBoolean(IS_APP_UPDATE, false);
    }

    public void setIsAppUpdate(boolean is_app_update) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(IS_APP_UPDATE, is_app_update);
        edit.commit();
    }

    /**
     * Returns 0 when nothing was saved; the key is written with putInt, and reading it with getInt
     * only works while no other code stores a different type under the same key, else
     * SharedPreferences throws ClassCastException.
     */
    public int getMyLeagueRemainingDraft() {
        return pref.getInt(MY_LEAGUE_COUNT_REMAINING_COUNT, 0);
    }

    public void setMyLeagueRemainingDraft(int is_my_league_remaining) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(MY_LEAGUE_COUNT_REMAINING_COUNT, is_my_league_remaining);
        edit.commit();
    }

    /**
     * Defaults to "-1" rather than the empty string, giving a no-user value that differs from the
     * "" default of the other profile fields.
     */
    public String getUserID() {
        return pref.getString(USER_ID, "-1");
    }

    public void setUserID(String user_id) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_ID, user_id);
        edit.commit();
    }

    public String getUserVerify() {
        return pref.getString(USER_VERIFY, "");
    }

    public void setUserVerify(String user_verify) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_VERIFY, user_verify);
        edit.commit();
    }

    public String getUserFirstName() {
        return pref.getString(USER_FIRST_NAME, "");
    }

    public void setUserFirstName(String user_first_name) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_FIRST_NAME, user_first_name);
        edit.commit();
    }

    public String getUserLastName() {
        return pref.getString(USER_LAST_NAME, "");
    }

    public void setUserLastName(String user_last_name) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_LAST_NAME, user_last_name);
        edit.commit();
    }

    public String getUserEmail() {
        return pref.getString(USER_EMAIL, "");
    }

    public void setUserEmail(String user_email) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_EMAIL, user_email);
        edit.commit();
    }

    /**
     * Points are stored as text; an unset value comes back as "", which Integer.parseInt would
     * reject, so callers converting it must handle that case first.
     */
    public String getUserPoint() {
        return pref.getString(USER_POINT, "");
    }

    public void setUserPoint(String user_point) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_POINT, user_point);
        edit.commit();
    }

    /**
     * Same as points: a String, "" when unset.
     */
    public String getUserCoin() {
        return pref.getString(USER_COIN, "");
    }

    public void setUserCoin(String user_coin) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_COIN, user_coin);
        edit.commit();
    }

    /**
     * Reads the key twice: one read goes to an error-level log entry under the tag "refer ==", the
     * other is returned; "" when unset.
     */
    public String getUserReferCode() {
        Log.e("refer ==", pref.getString(USER_REFER_CODE, ""));
        return pref.getString(USER_REFER_CODE, "");
    }

    public void setUserReferCode(String user_refer_code) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_REFER_CODE, user_refer_code);
        edit.commit();
    }

    public String getUserProfilePictureURL() {
        return pref.getString(USER_PROFILE_PICTURE_URL, "");
    }

    public void setUserProfilePictureURL(String user_profile_picture_url) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_PROFILE_PICTURE_URL, user_profile_picture_url);
        edit.commit();
    }

    /**
     * Backed by USER_CONTACT_NUMBER; "" when no number was saved.
     */
    public String getPhoneNumber() {
        return pref.getString(USER_CONTACT_NUMBER, "");
    }

    public void setPhoneNumber(String contact_number) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_CONTACT_NUMBER, contact_number);
        edit.commit();
    }

    /**
     * Backed by USER_CONTACT_ADDRESS; "" when no address was saved.
     */
    public String getAddress() {
        return pref.getString(USER_CONTACT_ADDRESS, "");
    }

    public void setAddress(String address) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_CONTACT_ADDRESS, address);
        edit.commit();
    }

    /**
     * Holds whatever string the caller saved as the document value; "" when unset.
     */
    public String getUserDocument() {
        return pref.getString(USER_DOCUMENT, "");
    }

    public void setUserDocument(String document) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(USER_DOCUMENT, document);
        edit.commit();
    }

    /**
     * Falls back to 20000 until setSettingWinFirstAmount has stored a value; after that the stored
     * int is returned.
     */
    public int getSettingWinFirstAmount() {
        return pref.getInt(ADMIN_SETTING_WIN_FIRST, 20000);
    }

    /**
     * Parses before writing: "15000" stores 15000, while null, "", "15,000" or a number beyond int
     * range makes Integer.parseInt throw NumberFormatException before anything is put or
     * committed, leaving the old value in place.
     */
    public void setSettingWinFirstAmount(String amount) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_WIN_FIRST, Integer.parseInt(amount));
        edit.commit();
    }

    /**
     * Status strings default to "Active" when unset and are stored exactly as given, with no check
     * against a fixed set of values.
     */
    public String getSettingWinFirstAmountStatus() {
        return pref.getString(ADMIN_SETTING_WIN_FIRST_STATUS, "Active");
    }

    public void setSettingWinFirstAmountStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_WIN_FIRST_STATUS, status);
        edit.commit();
    }

    /**
     * Falls back to 10000 when unset, half the first-place default of 20000.
     */
    public int getSettingWinSecondAmount() {
        return pref.getInt(ADMIN_SETTING_WIN_SECOND, 10000);
    }

    /**
     * Same parse rule as the first-place amount: non-numeric text throws before anything is
     * written.
     */
    public void setSettingWinSecondAmount(String amount) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_WIN_SECOND, Integer.parseInt(amount));
        edit.commit();
    }

    public String getSettingWinSecondAmountStatus() {
        return pref.getString(ADMIN_SETTING_WIN_SECOND_STATUS, "Active");
    }

    public void setSettingWinSecondAmountStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_WIN_SECOND_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 3 when no bidding time was saved.
     */
    public int getSettingBiddingTime() {
        return pref.getInt(ADMIN_SETTING_BIDDING_TIME, 3);
    }

    /**
     * Integer.parseInt accepts a leading sign, so "-3" would be stored as -3; no range check is
     * applied here.
     */
    public void setSettingBiddingTime(String bidding_time) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_BIDDING_TIME, Integer.parseInt(bidding_time));
        edit.commit();
    }

    public String getSettingBiddingTimeStatus() {
        return pref.getString(ADMIN_SETTING_BIDDING_TIME_STATUS, "Active");
    }

    public void setSettingBiddingTimeStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_BIDDING_TIME_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 1000 when no entry fee was saved.
     */
    public int getSettingEntryFeeForLeague() {
        return pref.getInt(ADMIN_SETTING_ENTRY_FEE_FOR_LEAGUE, 1000);
    }

    public void setSettingEntryFeeForLeague(String entry_fee) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_ENTRY_FEE_FOR_LEAGUE, Integer.parseInt(entry_fee));
        edit.commit();
    }

    public String getSettingEntryFeeForLeagueStatus() {
        return pref.getString(ADMIN_SETTING_ENTRY_FEE_FOR_LEAGUE_STATUS, "Active");
    }

    public void setSettingEntryFeeForLeagueStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_ENTRY_FEE_FOR_LEAGUE_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 24; the key name contains 24 but the stored int can be any parsed value, e.g.
     * "48" stores 48.
     */
    public int getSetting24HourWindowTime() {
        return pref.getInt(ADMIN_SETTING_24_HOUR_WINDOW_TIME, 24);
    }

    public void setSetting24HourWindowTime(String hours) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_24_HOUR_WINDOW_TIME, Integer.parseInt(hours));
        edit.commit();
    }

    public String getSetting24HourWindowTimeStatus() {
        return pref.getString(ADMIN_SETTING_24_HOUR_WINDOW_TIME_STATUS, "Active");
    }

    public void setSetting24HourWindowTimeStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_24_HOUR_WINDOW_TIME_STATUS, status);
        edit.commit();
    }

    /**
     * Also defaults to 24, but under a separate key from the window time, so the two can diverge
     * once either is set.
     */
    public int getSettingPlayerBiddingHour() {
        return pref.getInt(ADMIN_SETTING_BIDDING_HOUR, 24);
    }

    public void setSettingPlayerBiddingHour(String hours) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_BIDDING_HOUR, Integer.parseInt(hours));
        edit.commit();
    }

    public String getSettingPlayerBiddingHourStatus() {
        return pref.getString(ADMIN_SETTING_BIDDING_HOUR_STATUS, "Active");
    }

    public void setSettingPlayerBiddingHourStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_BIDDING_HOUR_STATUS, status);
        edit.commit();
    }

    /**
     * With nothing saved, the four category limits read batsman 3, bowler 3, all-rounder 1 and
     * wicket keeper 1, summing to 8.
     */
    public int getSettingPlayerCategoryBatsman() {
        return pref.getInt(ADMIN_SETTING_CAT_LIMIT_BATSMAN, 3);
    }

    /**
     * Stores the parsed int; for example "4" stores 4, while "4.0" throws NumberFormatException
     * and stores nothing.
     */
    public void setSettingPlayerCategoryBatsman(String batsman) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_CAT_LIMIT_BATSMAN, Integer.parseInt(batsman));
        edit.commit();
    }

    public String getSettingPlayerCategoryBatsmanStatus() {
        return pref.getString(ADMIN_SETTING_CAT_LIMIT_BATSMAN_STATUS, "Active");
    }

    public void setSettingPlayerCategoryBatsmanStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_CAT_LIMIT_BATSMAN_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 3, the same as the batsman limit.
     */
    public int getSettingPlayerCategoryBowler() {
        return pref.getInt(ADMIN_SETTING_CAT_LIMIT_BOWLER, 3);
    }

    public void setSettingPlayerCategoryBowler(String bowler) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_CAT_LIMIT_BOWLER, Integer.parseInt(bowler));
        edit.commit();
    }

    public String getSettingPlayerCategoryBowlerStatus() {
        return pref.getString(ADMIN_SETTING_CAT_LIMIT_BOWLER_STATUS, "Active");
    }

    public void setSettingPlayerCategoryBowlerStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_CAT_LIMIT_BOWLER_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 1 when unset.
     */
    public int getSettingPlayerCategoryAllRounder() {
        return pref.getInt(ADMIN_SETTING_CAT_LIMIT_ALL_ROUNDER, 1);
    }

    public void setSettingPlayerCategoryAllRounder(String all_rounder) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_CAT_LIMIT_ALL_ROUNDER, Integer.parseInt(all_rounder));
        edit.commit();
    }

    public String getSettingPlayerCategoryAllRounderStatus() {
        return pref.getString(ADMIN_SETTING_CAT_LIMIT_ALL_ROUNDER_STATUS, "Active");
    }

    public void setSettingPlayerCategoryAllRounderStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_CAT_LIMIT_ALL_ROUNDER_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 1; its stored key text is "wicket_kipper", and that exact string must stay for
     * saved values to be found.
     */
    public int getSettingPlayerCategoryWicketKeeper() {
        return pref.getInt(ADMIN_SETTING_CAT_LIMIT_WICKET_KEEPER, 1);
    }

    public void setSettingPlayerCategoryWicketKeeper(String wicket_keeper) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_CAT_LIMIT_WICKET_KEEPER, Integer.parseInt(wicket_keeper));
        edit.commit();
    }

    public String getSettingPlayerCategoryWicketKeeperStatus() {
        return pref.getString(ADMIN_SETTING_CAT_LIMIT_WICKET_KEEPER_STATUS, "Active");
    }

    public void setSettingPlayerCategoryWicketKeeperStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_CAT_LIMIT_WICKET_KEEPER_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 5000 when unset.
     */
    public int getSettingManOfTheMatchAmount() {
        return pref.getInt(ADMIN_SETTING_MAN_OF_THE_MATCH, 5000);
    }

    public void setSettingManOfTheMatchAmount(String man_of_the_match_amount) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_MAN_OF_THE_MATCH, Integer.parseInt(man_of_the_match_amount));
        edit.commit();
    }

    public String getSettingManOfTheMatchAmountStatus() {
        return pref.getString(ADMIN_SETTING_MAN_OF_THE_MATCH_STATUS, "Active");
    }

    public void setSettingManOfTheMatchAmountStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_MAN_OF_THE_MATCH_STATUS, status);
        edit.commit();
    }

    /**
     * Defaults to 5000 as well, but the key is separate from the match award, so changing one
     * leaves the other unchanged.
     */
    public int getSettingManOfTheSeriesAmount() {
        return pref.getInt(ADMIN_SETTING_MAN_OF_THE_SERIES, 5000);
    }

    /**
     * Parsed the same way as the other admin amounts: invalid text throws before the editor is
     * written.
     */
    public void setSettingManOfTheSeriesAmount(String man_of_the_series_amount) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(ADMIN_SETTING_MAN_OF_THE_SERIES, Integer.parseInt(man_of_the_series_amount));
        edit.commit();
    }

    public String getSettingManOfTheSeriesAmountStatus() {
        return pref.getString(ADMIN_SETTING_MAN_OF_THE_SERIES_STATUS, "Active");
    }

    /**
     * Like every status setter, stores the string unchanged, including null or values other than
     * "Active".
     */
    public void setSettingManOfTheSeriesAmountStatus(String status) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ADMIN_SETTING_MAN_OF_THE_SERIES_STATUS, status);
        edit.commit();
    }
}
