/*
 * Builds an owned-player record from one JSON object. The constructor copies nine keyed values
 * into fields through setters, and the getters return them, with the country id upper-cased on the
 * way out. All keys are read with getString inside a single try, so the first missing key stops
 * the copying and leaves that field and every later one null. The exception is only printed, and
 * the object is still returned.
 */
package com.nt.ff.app.setter_getter;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class OwnedPlayerData {

    public static final String PLAYER_AMOUNT = "bid_points";

    public static final String PLAYER_COUNTRY = "team_name";

    public static final String PLAYER_COUNTRY_ID = "team_id";

    public static final String PLAYER_NAME = "player_name";

    public static final String PLAYER_OWN_BUY = "user_name";

    public static final String PLAYER_OWN_BUY_EMAIL = "user_email";

    public static final String PLAYER_OWN_BUY_PHOTO = "user_photo";

    public static final String PLAYER_PHOTO = "player_photo";

    public static final String PLAYER_POSITION = "player_category";

    private String player_amount;
    private String player_country;
    private String player_country_id;
    private String player_name;
    private String player_own_buy;
    private String player_own_buy_photo;
    private String player_own_buy_email;
    private String player_position;
    private String player_photo;



    /**
     * Example: if "team_name" is absent, the player name and the three buyer fields are set, while
     * country, country id, photo, position and amount stay null. A null data argument throws
     * NullPointerException inside the try, and it is caught and printed the same way.
     */
    public OwnedPlayerData(JSONObject data) {

        try {
            setPlayer_name(data.getString(PLAYER_NAME));
            setPlayer_own_buy(data.getString(PLAYER_OWN_BUY));
            setPlayer_own_buy_email(data.getString(PLAYER_OWN_BUY_EMAIL));
            setPlayer_own_buy_photo(data.getString(PLAYER_OWN_BUY_PHOTO));
            setPlayer_country(data.getString(PLAYER_COUNTRY));
            setPlayer_country_id(data.getString(PLAYER_COUNTRY_ID));
            setPlayer_photo(data.getString(PLAYER_PHOTO));
            setPlayer_position(data.getString(PLAYER_POSITION));
            setPlayer_amount(data.getString(PLAYER_AMOUNT));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getPlayer_amount() {
        return player_amount;
    }

    public String getPlayer_country() {
        return player_country;
    }

    public String getPlayer_country_id() {
        // Upper-cases the id with the default locale on every call, so "ab" is returned as "AB"
        // while the field keeps its original case. Throws NullPointerException if the id was never
        // set.
        return player_country_id.toUpperCase();
    }

    public String getPlayer_name() {
        return player_name;
    }

    public String getPlayer_own_buy() {
        return player_own_buy;
    }

    public String getPlayer_own_buy_email() {
        return player_own_buy_email;
    }

    public String getPlayer_own_buy_photo() {
        return player_own_buy_photo;
    }

    public String getPlayer_photo() {
        return player_photo;
    }

    public String getPlayer_position() {
        return player_position;
    }

    public void setPlayer_amount(String player_amount) {
        this.player_amount = player_amount;
    }

    public void setPlayer_country(String player_country) {
        this.player_country = player_country;
    }

    public void setPlayer_country_id(String player_country_id) {
        this.player_country_id = player_country_id;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public void setPlayer_own_buy(String player_own_buy) {
        this.player_own_buy = player_own_buy;
    }

    public void setPlayer_own_buy_email(String player_own_buy_email) {
        this.player_own_buy_email = player_own_buy_email;
    }

    public void setPlayer_own_buy_photo(String player_own_buy_photo) {
        this.player_own_buy_photo = player_own_buy_photo;
    }

    public void setPlayer_photo(String player_photo) {
        this.player_photo = player_photo;
    }

    public void setPlayer_position(String player_position) {
        this.player_position = player_position;
    }
}
