/*
 * Builds a league player record from one JSON object using the key constants below. It stores the
 * name, team name, team ID, category, buying user and player ID as strings. The team ID getter
 * upper-cases on each read; the other getters return stored values.
 */
package com.nt.ff.app.setter_getter;

import org.json.JSONObject;

public class LeaguePlayers {
    /**
     * JSON key names read by the constructor; they are public, so any class can use the same key
     * strings.
     */
    public static final String PLAYER_NAME = "player_name";
    public static final String PLAYER_COUNTRY = "team_name";
    public static final String PLAYER_COUNTRY_ID = "tp_team_id";
    public static final String PLAYER_POSITION = "player_category";
    public static final String PLAYER_OWN_BUY = "user_name";
    public static final String PLAYER_ID = "player_id";

    private String player_name, player_country, player_country_id, player_position, player_own_buy, player_id;

    public LeaguePlayers(JSONObject jsonObject) {
        // optString gives an empty string for each absent key, so a sparse object still yields
        // non-null fields. Only a null jsonObject reaches the catch, and then all fields stay
        // null.
        try {
            setPlayer_name(jsonObject.optString(PLAYER_NAME));
            setPlayer_country(jsonObject.optString(PLAYER_COUNTRY));
            setPlayer_country_id(jsonObject.optString(PLAYER_COUNTRY_ID));
            setPlayer_position(jsonObject.optString(PLAYER_POSITION));
            setPlayer_own_buy(jsonObject.optString(PLAYER_OWN_BUY));
            setPlayer_id(jsonObject.optString(PLAYER_ID));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getPlayer_country() {
        return player_country;
    }

    public String getPlayer_country_id() {
        // Throws NullPointerException if the field is null, which happens after a null JSON object
        // or a null passed to the setter.
        return player_country_id.toUpperCase();
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public String getPlayer_own_buy() {
        return player_own_buy;
    }

    public String getPlayer_position() {
        return player_position;
    }

    public void setPlayer_country(String player_country) {
        this.player_country = player_country;
    }

    public void setPlayer_country_id(String player_country_id) {
        this.player_country_id = player_country_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public void setPlayer_own_buy(String player_own_buy) {
        this.player_own_buy = player_own_buy;
    }

    public void setPlayer_position(String player_position) {
        this.player_position = player_position;
    }
}
