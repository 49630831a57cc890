/*
 * Holds one user's score entry for a league as five strings, stored and returned unchanged. It is
 * Serializable, so it can travel inside MyLeagueDataItem's score list when that item is
 * serialized.
 */
package com.nt.ff.app.setter_getter;

import java.io.Serializable;

public class LeagueUserFFScoreDataItem implements Serializable {

    /**
     * ff_score_user_id is read by getUserFFScoreID and written by setFFScoreFFScoreID, while
     * user_id pairs with getFFScoreUserID; these similar names map to different fields.
     */
    private String ff_score_user_id;
    private String user_id;
    private String user_first_name;
    private String user_last_name;
    private String user_ff_score;

    public String getFFScoreUserFFScore() {
        return user_ff_score;
    }

    public String getFFScoreUserFirstName() {
        return user_first_name;
    }

    public String getFFScoreUserID() {
        return user_id;
    }

    public String getFFScoreUserLastName() {
        return user_last_name;
    }

    public String getUserFFScoreID() {
        return ff_score_user_id;
    }

    public void setFFScoreFFScoreID(String ff_score_user_id) {
        this.ff_score_user_id = ff_score_user_id;
    }

    public void setFFScoreUserFFScore(String user_ff_score) {
        this.user_ff_score = user_ff_score;
    }

    public void setFFScoreUserFirstName(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public void setFFScoreUserID(String user_id) {
        this.user_id = user_id;
    }

    public void setFFScoreUserLastName(String user_last_name) {
        this.user_last_name = user_last_name;
    }

}
