/*
 * Turns one drafted-player JSON object into string fields for the name, team, team ID, category,
 * bid points and buying user. Each key is read with getString, so a missing key throws inside the
 * try block. The exception is printed and the constructor returns normally.
 */
package com.nt.ff.app.setter_getter;

import android.util.Log;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.json.JSONObject;

/**
 * Built from one drafted-player JSON object, using the key names in
 * ApiContract.AutoDraftPlayersParams.
 */
public class BiddingDraftedPlayerData {
    private String player_name, player_country, player_country_id, player_position, player_amount, player_own_buy;

    public BiddingDraftedPlayerData(JSONObject jsDraftedObject) {
        // Fields are set in this order, so a throwing getString skips every setter after it. For
        // example, a missing team-ID key leaves the country ID, position, amount and buyer null.
        try {
            setPlayerName(jsDraftedObject.getString(ApiContract.AutoDraftPlayersParams.playerNameKey));
            setPlayerCountry(jsDraftedObject.getString(ApiContract.AutoDraftPlayersParams.teamNameKey));
            setPlayer_country_id(jsDraftedObject.getString(ApiContract.AutoDraftPlayersParams.teamIdKey));
            setPlayerPosition(jsDraftedObject.getString(ApiContract.AutoDraftPlayersParams.playerCategoryKey));
            setPlayerAmount(jsDraftedObject.getString(ApiContract.AutoDraftPlayersParams.playerBidPointsKey));
            setPlayerOwnBuy(jsDraftedObject.getString(ApiContract.AutoDraftPlayersParams.userNameKey));

            // Writes the parsed bid amount and buyer to the Android log at error level; the + ""
            // turns a null value into the text null.
            Log.e("getPlayerAmount", getPlayerAmount() + "");
            Log.e("getPlayerOwnBuy", getPlayerOwnBuy() + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPlayerAmount() {
        return player_amount;
    }

    public String getPlayerCountry() {
        return player_country;
    }

    public String getPlayerName() {
        return player_name;
    }

    public String getPlayerOwnBuy() {
        return player_own_buy;
    }

    public String getPlayerPosition() {
        return player_position;
    }

    /**
     * Upper-cases the stored team ID on each read, so "ab" comes back as "AB". If the constructor
     * stopped before setting this field, it is null and this call throws NullPointerException.
     */
    public String getPlayer_country_id() {
        return player_country_id.toUpperCase();
    }

    public void setPlayerAmount(String player_amount) {
        this.player_amount = player_amount;
    }

    public void setPlayerCountry(String player_country) {
        this.player_country = player_country;
    }

    public void setPlayerName(String player_name) {
        this.player_name = player_name;
    }

    public void setPlayerOwnBuy(String player_own_buy) {
        this.player_own_buy = player_own_buy;
    }

    public void setPlayerPosition(String player_position) {
        this.player_position = player_position;
    }

    public void setPlayer_country_id(String player_country_id) {
        this.player_country_id = player_country_id;
    }
}
