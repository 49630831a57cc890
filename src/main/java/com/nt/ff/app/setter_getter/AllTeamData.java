/*
 * Holds one team's standing as plain strings: the owner's user ID, the team name, the score, the
 * in-play count and the top-scoring player. Values are stored and returned unchanged, with no
 * parsing or checks, so a field that was never set reads as null.
 */
package com.nt.ff.app.setter_getter;

public class AllTeamData {

    /**
     * All five fields are strings, so callers must parse the score and in-play count before doing
     * any arithmetic.
     */
    private String player_user_id, player_team_name, score, in_play_count, high_scorer_player;

    public String getHighScorerPlayer() {
        return high_scorer_player;
    }

    public String getInPlayCount() {
        return in_play_count;
    }

    public String getPlayerScore() {
        return score;
    }

    public String getPlayerTeamName() {
        return player_team_name;
    }

    public String getPlayerUserID() {
        return player_user_id;
    }

    public void setHighScorerPlayer(String high_scorer_player) {
        this.high_scorer_player = high_scorer_player;
    }

    public void setInPlayCount(String in_play_count) {
        this.in_play_count = in_play_count;
    }

    public void setPlayerScore(String score) {
        this.score = score;
    }

    public void setPlayerTeamName(String player_team_name) {
        this.player_team_name = player_team_name;
    }

    public void setPlayerUserID(String player_user_id) {
        this.player_user_id = player_user_id;
    }

}
