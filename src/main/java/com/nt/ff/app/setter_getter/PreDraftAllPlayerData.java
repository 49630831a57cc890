/*
 * Holds one player entry: team and player details as text, plus two separate selection markers, an
 * int from setPlayerIsSelected and a boolean from setSelected. The two markers are never synced,
 * so changing one leaves the other as it was. Every String is null until its setter runs.
 */
package com.nt.ff.app.setter_getter;

@SuppressWarnings("WeakerAccess")
public class PreDraftAllPlayerData {
    private String player_category;
    private String player_id;
    private String player_name;
    private String player_picture;
    private String team_full_name;
    private String team_flag;
    private String team_short_name;
    /**
     * Defaults to 0 and accepts any int, since no range is enforced.
     */
    private int player_selected;
    private boolean selected;

    public String getPlayerCategory() {
        return player_category;
    }

    public String getPlayerId() {
        return player_id;
    }

    public int getPlayerIsSelected() {
        return player_selected;
    }

    public String getPlayerName() {
        return player_name;
    }

    public String getPlayerPicture() {
        return player_picture;
    }

    public String getTeamFlag() {
        return team_flag;
    }

    public String getTeamFullName() {
        return team_full_name;
    }

    public String getTeamShortName() {
        // Upper-cases on each read using the default locale, so "eng" is returned as "ENG" while
        // the field keeps its original case. Throws NullPointerException if setTeamShortName was
        // never called.
        return team_short_name.toUpperCase();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPlayerCategory(String player_category) {
        this.player_category = player_category;
    }

    public void setPlayerId(String player_id) {
        this.player_id = player_id;
    }

    public void setPlayerIsSelected(int player_is_selected) {
        this.player_selected = player_is_selected;
    }

    public void setPlayerName(String player_name) {
        this.player_name = player_name;
    }

    public void setPlayerPicture(String player_picture) {
        this.player_picture = player_picture;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTeamFlag(String team_flag) {
        this.team_flag = team_flag;
    }

    public void setTeamFullName(String team_full_name) {
        this.team_full_name = team_full_name;
    }

   public void setTeamShortName(String team_short_name) {
        this.team_short_name = team_short_name;
    }
}
