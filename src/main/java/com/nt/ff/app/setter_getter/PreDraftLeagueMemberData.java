/*
 * Holds one league member's coins, email, names, id and online status as Strings that are set and
 * read through plain accessors. There is no constructor logic, so each field is null until its
 * setter runs. The caller must parse coins before doing arithmetic with them and must compare the
 * status as text.
 */
package com.nt.ff.app.setter_getter;

public class PreDraftLeagueMemberData {
    private String user_coins;

    private String user_email;

    private String user_first_name;

    private String user_id;

    private String user_last_name;

    /**
     * Kept as text, and no fixed set of values is checked here.
     */
    private String user_online_status;
    public String getUserCoins() {
        return user_coins;
    }

    public String getUserEmail() {
        return user_email;
    }

    public String getUserFirstName() {
        return user_first_name;
    }

    public String getUserId() {
        return user_id;
    }

    public String getUserLastName() {
        return user_last_name;
    }

    public String getUserOnlineStatus() {
        return user_online_status;
    }

    public void setUserCoins(String user_coins) {
        this.user_coins = user_coins;
    }

    public void setUserEmail(String user_email) {
        this.user_email = user_email;
    }

    public void setUserFirstName(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setUserLastName(String user_last_name) {
        this.user_last_name = user_last_name;
    }

    public void setUserOnlineStatus(String user_online_status) {
        this.user_online_status = user_online_status;
    }
}
