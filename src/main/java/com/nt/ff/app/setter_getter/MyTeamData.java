/*
 * Plain holder for one player's entry in a team: identity, team, category, photo, a points value
 * kept as text and four integer match counts. It is filled through setters after the no-argument
 * constructor; string fields start null and counts start at 0 until set.
 */
package com.nt.ff.app.setter_getter;

public class MyTeamData {

    /**
     * String fields stay null until set, and every getter except getPlayerTeamID returns them
     * unchanged.
     */
    private String player_team_name;
    private String player_team_id;
    private String player_ff_point;
    /**
     * Counts start at 0, so a count that was never set cannot be told apart from a real zero.
     */
    private int player_run_outs;
    private int player_catches;
    private int player_wickets;
    private int player_runs;
    private String player_photo;
    private String player_id;
    private String player_category;
    private String player_name;

    public MyTeamData() {
    }

    public String getPlayerTeamName() {
        return player_team_name;
    }

    public void setPlayerTeamName(String player_team_name) {
        this.player_team_name = player_team_name;
    }

    /**
     * Returns the id upper-cased in the default locale, e.g. "csk" gives "CSK", while the field
     * keeps its original case; setPlayerTeamID must have been given a non-null value first, since
     * calling toUpperCase on null throws NullPointerException.
     */
    public String getPlayerTeamID() {
        return player_team_id.toUpperCase();
    }

    public void setPlayerTeamID(String player_team_id) {
        this.player_team_id = player_team_id;
    }

    /**
     * The points value is a String, so any numeric use needs parsing by the caller.
     */
    public String getPlayerFFPoint() {
        return player_ff_point;
    }

    public void setPlayerFFPoint(String player_ff_point) {
        this.player_ff_point = player_ff_point;
    }

    public int getPlayerRunOuts() {
        return player_run_outs;
    }

    public void setPlayerRunOuts(int player_run_outs) {
        this.player_run_outs = player_run_outs;
    }

    public int getPlayerCatches() {
        return player_catches;
    }

    public void setPlayerCatches(int player_catches) {
        this.player_catches = player_catches;
    }

    public int getPlayerWickets() {
        return player_wickets;
    }

    public void setPlayerWickets(int player_wickets) {
        this.player_wickets = player_wickets;
    }

    public int getPlayerRuns() {
        return player_runs;
    }

    public void setPlayerRuns(int player_runs) {
        this.player_runs = player_runs;
    }

    public String getPlayerPhoto() {
        return player_photo;
    }

    public void setPlayerPhoto(String player_photo) {
        this.player_photo = player_photo;
    }

    public String getPlayerID() {
        return player_id;
    }

    public void setPlayerID(String player_id) {
        this.player_id = player_id;
    }

    public String getPlayerCategory() {
        return player_category;
    }

    public void setPlayerCategory(String player_category) {
        this.player_category = player_category;
    }

    public String getPlayerName() {
        return player_name;
    }

    public void setPlayerName(String player_name) {
        this.player_name = player_name;
    }
}
