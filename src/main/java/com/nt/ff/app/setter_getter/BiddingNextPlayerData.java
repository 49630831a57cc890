/*
 * Holds the next player offered for bidding: the ID, name, category, team ID, team name and photo,
 * copied as strings from one JSON object. Getters return the stored values, except the team ID,
 * which is upper-cased on each read.
 */
package com.nt.ff.app.setter_getter;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.json.JSONObject;

/**
 * Built from one JSON object, using the keys in ApiContract.NonPlayedPlayersParams.
 */
public class BiddingNextPlayerData {

    private String player_id, player_name, player_position, player_picture, player_country_id, player_country;

    public BiddingNextPlayerData(JSONObject jsNextPlayerDataObject) {
        // optString returns an empty string for an absent key instead of throwing, so every field
        // is set even when keys are missing. A null object passed in raises NullPointerException
        // here; it is caught and printed, and all fields stay null.
        try {

            setPlayer_id(jsNextPlayerDataObject.optString(ApiContract.NonPlayedPlayersParams.playerIdKey));
            setPlayer_name(jsNextPlayerDataObject.optString(ApiContract.NonPlayedPlayersParams.playerNameKey));
            setPlayer_position(jsNextPlayerDataObject.optString(ApiContract.NonPlayedPlayersParams.playerCategoryKey));
            setPlayer_country_id(jsNextPlayerDataObject.optString(ApiContract.NonPlayedPlayersParams.teamIdKey));
            setPlayer_country(jsNextPlayerDataObject.optString(ApiContract.NonPlayedPlayersParams.teamNameKey));
            setPlayer_picture(jsNextPlayerDataObject.optString(ApiContract.NonPlayedPlayersParams.playerPhotoKey));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public String getPlayer_country() {
        return player_country;
    }

    public String getPlayer_country_id() {
        // Upper-cases on each read, so an absent key's empty string comes back empty. A null
        // field, whether set through the setter or left by a failed constructor, throws
        // NullPointerException here.
        return player_country_id.toUpperCase();
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public String getPlayer_picture() {
        return player_picture;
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

    public void setPlayer_picture(String player_picture) {
        this.player_picture = player_picture;
    }

    public void setPlayer_position(String player_position) {
        this.player_position = player_position;
    }

}
