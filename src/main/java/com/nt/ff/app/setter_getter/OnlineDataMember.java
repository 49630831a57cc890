/*
 * Builds a draft member record from one JSON object. The constructor reads each key named by the
 * public constants and passes the value to the matching setter, after which the getters return the
 * stored text. Every value stays a String, including coins, display order, flags and times, so
 * callers parse them as needed. The setters stay public, so fields can change after construction.
 * The constructor never reads league name or tournament name, and those fields stay null unless
 * their setters are called.
 */
package com.nt.ff.app.setter_getter;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class OnlineDataMember {

    /**
     * These are the keys the constructor reads. Each text must match the key in the incoming
     * object exactly, spelling included; otherwise optString finds nothing and the field becomes
     * an empty string.
     */
    public static final String DRAFT_ID = "mdrft_id";
    public static final String DRAFT_LEAGUE_ID = "mdrft_league_id";
    public static final String DRAFT_USER_ID = "mdrft_user_id";
    public static final String USER_EMAIL = "mdrft_user_email";
    public static final String USER_NAME = "mdrft_user_name";
    public static final String USER_COINS = "mdrft_user_coins";
    public static final String IS_OWNER = "mdrft_league_owner";
    public static final String USER_OL_STATUS = "mdrft_user_online_status";
    public static final String USER_DISPLAY_ORDER = "mdrft_user_display_order";
    public static final String USER_TURN = "mdrft_user_turne";
    public static final String USER_PASS_STATUS = "mdrft_user_pass";
    /**
     * Start and end turn times each come in two forms, plain and timezone-based. Each form is
     * stored in its own field, and nothing converts one into the other.
     */
    public static final String USER_TURN_ST_TIME = "mdrft_start_turne_datetime";
    public static final String USER_TURN_ST_TIME_TZ = "mdrft_start_turne_datetime_timezone_based";
    public static final String USER_TURN_EN_TIME = "mdrft_end_turne_datetime";
    public static final String USER_TURN_EN_TIME_TZ = "mdrft_end_turne_datetime_timezone_based";
    public static final String LEAGUE_NAME = "mdrft_league_name";
    public static final String TOURNAMENT_NAME = "mdrft_turnament_name";

    private String draft_id;
    private String draft_league_id;
    private String user_id;

    private String lm_user_email;
    private String user_name;
    private String user_coins;
    private String is_owner;
    private String user_ol_status;
    /**
     * The display order is held as text, so "10" sorts before "2" unless it is parsed to a number
     * first.
     */
    private String user_display_order;
    private String user_turn;
    private String user_pass_status;
    private String user_turn_st_time;
    private String user_turn_st_time_tz;
    private String user_turn_en_time;
    private String user_turn_en_time_tz;
    private String lea_name;
    private String lm_tournament_name;


    /**
     * Uses optString, so a missing key yields an empty string instead of an exception, and a
     * non-string value is stored as its text, for example the number 3 as "3". A null data
     * argument throws NullPointerException before any field is set.
     */
    public OnlineDataMember(JSONObject data) {
        setDraft_id(data.optString(DRAFT_ID));
        setDraft_league_id(data.optString(DRAFT_LEAGUE_ID));
        setUser_id(data.optString(DRAFT_USER_ID));
        setLm_user_email(data.optString(USER_EMAIL));
        setUser_name(data.optString(USER_NAME));
        setUser_coins(data.optString(USER_COINS));
        setUser_ol_status(data.optString(USER_OL_STATUS));
        setUser_display_order(data.optString(USER_DISPLAY_ORDER));
        setUser_turn(data.optString(USER_TURN));
        setUser_pass_status(data.optString(USER_PASS_STATUS));
        setUser_turn_st_time(data.optString(USER_TURN_ST_TIME));
        setUser_turn_st_time_tz(data.optString(USER_TURN_ST_TIME_TZ));
        setUser_turn_en_time(data.optString(USER_TURN_EN_TIME));
        setUser_turn_en_time_tz(data.optString(USER_TURN_EN_TIME_TZ));
        // The owner flag is kept as text, so any ownership check must compare it as a string.
        setIs_owner(data.optString(IS_OWNER));
    }

    public String getDraft_id() {
        return draft_id;
    }

    public String getDraft_league_id() {
        return draft_league_id;
    }

    public String getIs_owner() {
        return is_owner;
    }

    public String getLea_name() {
        return lea_name;
    }

    public String getLm_tournament_name() {
        return lm_tournament_name;
    }

    public String getLm_user_email() {
        return lm_user_email;
    }

    public String getUser_coins() {
        return user_coins;
    }

    public String getUser_display_order() {
        return user_display_order;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_ol_status() {
        return user_ol_status;
    }

    public String getUser_pass_status() {
        return user_pass_status;
    }

    public String getUser_turn() {
        return user_turn;
    }

    public String getUser_turn_en_time() {
        return user_turn_en_time;
    }

    public String getUser_turn_en_time_tz() {
        return user_turn_en_time_tz;
    }

    public String getUser_turn_st_time() {
        return user_turn_st_time;
    }

    public String getUser_turn_st_time_tz() {
        return user_turn_st_time_tz;
    }

    public void setDraft_id(String draft_id) {
        this.draft_id = draft_id;
    }

    public void setDraft_league_id(String draft_league_id) {
        this.draft_league_id = draft_league_id;
    }

    public void setIs_owner(String is_owner) {
        this.is_owner = is_owner;
    }

    public void setLea_name(String lea_name) {
        this.lea_name = lea_name;
    }

    public void setLm_tournament_name(String lm_tournament_name) {
        this.lm_tournament_name = lm_tournament_name;
    }

    public void setLm_user_email(String lm_user_email) {
        this.lm_user_email = lm_user_email;
    }

    public void setUser_coins(String user_coins) {
        this.user_coins = user_coins;
    }

    public void setUser_display_order(String user_display_order) {
        this.user_display_order = user_display_order;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_ol_status(String user_ol_status) {
        this.user_ol_status = user_ol_status;
    }

    public void setUser_pass_status(String user_pass_status) {
        this.user_pass_status = user_pass_status;
    }

    public void setUser_turn(String user_turn) {
        this.user_turn = user_turn;
    }

    public void setUser_turn_en_time(String user_turn_en_time) {
        this.user_turn_en_time = user_turn_en_time;
    }

    public void setUser_turn_en_time_tz(String user_turn_en_time_tz) {
        this.user_turn_en_time_tz = user_turn_en_time_tz;
    }

    public void setUser_turn_st_time(String user_turn_st_time) {
        this.user_turn_st_time = user_turn_st_time;
    }

    public void setUser_turn_st_time_tz(String user_turn_st_time_tz) {
        this.user_turn_st_time_tz = user_turn_st_time_tz;
    }
}
