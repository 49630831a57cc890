/*
 * Holds one league from the user's league list. It stores IDs, names, draft and tournament state,
 * dates and winners as strings, two team counts as ints, and a list of per-user score entries with
 * a flag and a size beside it. Values are stored and returned as given: dates stay text, and flags
 * such as draft completion are strings that callers must compare or parse. It is Serializable, and
 * its score list holds Serializable entries, so a whole item can be serialized.
 */
package com.nt.ff.app.setter_getter;

import java.io.Serializable;
import java.util.ArrayList;

public class MyLeagueDataItem implements Serializable {

    private String league_id;
    private String tournament_id;
    private String match_id;
    private String my_league_date_time;
    private String league_name;
    private String league_join_type;
    /**
     * Both team counts are 0 until set.
     */
    private int total_team;
    private int total_my_team;
    private String is_league_draft_complete;
    private String league_draft_complete_date_time;
    private String is_8_players_boughted;
    private String league_created_date_time;
    private String server_current_date_time;
    private String my_type;
    private String my_role;
    private String tournament_name;
    private String tournament_start_date;
    private String match_start_date;
    private String tournament_end_date;
    private String tour_type;
    private String league_winner_first;
    private String league_winner_second;
    /**
     * The constructor creates this list empty, so it is non-null unless setFfscore is passed null.
     */
    private ArrayList<LeagueUserFFScoreDataItem> ffscore;
    /**
     * The availability flag and size are set separately and never derived from ffscore. They can
     * disagree with the list unless the caller keeps them in step; for example, a list of three
     * entries may still report size 0.
     */
    private boolean isUserFFScoreAvail;
    private int user_ff_score_size;

    /**
     * Starts ffscore as an empty ArrayList, so a new item's list can be iterated without a null
     * check.
     */
    public MyLeagueDataItem(){
        ffscore = new ArrayList<>();
    }

    /**
     * Backed by my_league_date_time; setDraftDateTime is its only setter.
     */
    public String getDraftDateTime() {
        return my_league_date_time;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this item.
     */
    public ArrayList<LeagueUserFFScoreDataItem> getFfscore() {
        return ffscore;
    }

    public String getIs8PlayersBoughted() {
        return is_8_players_boughted;
    }

    public String getIsLeagueDraftComplete() {
        return is_league_draft_complete;
    }

    /**
     * Returns false on a new item, since the boolean field defaults to false.
     */
    public boolean getIsUserFFScoreAvailable() {
        return isUserFFScoreAvail;
    }

    public String getLeagueCreatedDateTime() {
        return league_created_date_time;
    }

    public String getLeagueDraftCompleteDateTime() {
        return league_draft_complete_date_time;
    }

    public String getLeagueID() {
        return league_id;
    }

    public String getLeagueJoinType() {
        return league_join_type;
    }

    public String getLeagueName() {
        return league_name;
    }

    /**
     * Backed by my_type, which setLeagueType writes.
     */
    public String getLeagueType() {
        return my_type;
    }

    public String getLeagueWinnerFirst() {
        return league_winner_first;
    }

    public String getLeagueWinnerSecond() {
        return league_winner_second;
    }

    public String getMatchId() {
        return match_id;
    }

    public String getMatchStartDate() {
        return match_start_date;
    }

    public String getMyRole() {
        return my_role;
    }

    public String getServerCurrentDateTime() {
        return server_current_date_time;
    }

    public int getTotalMyTeam() {
        return total_my_team;
    }

    public int getTotalNoOfTeam() {
        return total_team;
    }

    public String getTour_type() {
        return tour_type;
    }

    public String getTournamentEndDate() {
        return tournament_end_date;
    }

    public String getTournamentID() {
        return tournament_id;
    }

    public String getTournamentName() {
        return tournament_name;
    }

    public String getTournamentStartDate() {
        return tournament_start_date;
    }

    /**
     * Returns 0 on a new item until setUserFFScoreSize is called.
     */
    public int getUserFFScoreSize() {
        return user_ff_score_size;
    }

    public void setDraftDateTime(String my_league_date_time) {
        this.my_league_date_time = my_league_date_time;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show up here; passing null makes
     * getFfscore return null.
     */
    public void setFfscore(ArrayList<LeagueUserFFScoreDataItem> ffscore) {
        this.ffscore = ffscore;
    }

    /**
     * The setter name says Player and the getter says Players, but both use is_8_players_boughted.
     */
    public void setIs8PlayerBoughted(String is_8_players_boughted) {
        this.is_8_players_boughted = is_8_players_boughted;
    }

    public void setIsLeagueDraftComplete(String is_league_draft_complete) {
        this.is_league_draft_complete = is_league_draft_complete;
    }

    public void setIsUserFFScoreAvailable(boolean isUserFFScoreAvail) {
        this.isUserFFScoreAvail = isUserFFScoreAvail;
    }

    public void setLeagueCreatedDateTime(String league_created_date_time) {
        this.league_created_date_time = league_created_date_time;
    }

    public void setLeagueDraftCompleteDateTime(String league_draft_complete_date_time) {
        this.league_draft_complete_date_time = league_draft_complete_date_time;
    }

    public void setLeagueID(String league_id) {
        this.league_id = league_id;
    }

    public void setLeagueJoinType(String league_join_type) {
        this.league_join_type = league_join_type;
    }

    public void setLeagueName(String league_name) {
        this.league_name = league_name;
    }

    public void setLeagueType(String my_type) {
        this.my_type = my_type;
    }

    public void setLeagueWinnerFirst(String league_winner_first) {
        this.league_winner_first = league_winner_first;
    }

    public void setLeagueWinnerSecond(String league_winner_second) {
        this.league_winner_second = league_winner_second;
    }

    public void setMatchId(String match_id) {
        this.match_id = match_id;
    }

    public void setMatchStartDate(String match_start_date) {
        this.match_start_date = match_start_date;
    }

    public void setMyRole(String my_role) {
        this.my_role = my_role;
    }

    public void setServerCurrentDateTime(String server_current_date_time) {
        this.server_current_date_time = server_current_date_time;
    }

    public void setTotalMyTeam(int total_my_team) {
        this.total_my_team = total_my_team;
    }

    public void setTotalNoOfTeam(int total_team) {
        this.total_team = total_team;
    }

    public void setTour_type(String tour_type) {
        this.tour_type = tour_type;
    }

    public void setTournamentEndDate(String tournament_end_date) {
        this.tournament_end_date = tournament_end_date;
    }

    public void setTournamentID(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setTournamentName(String tournament_name) {
        this.tournament_name = tournament_name;
    }

    public void setTournamentStartDate(String tournament_start_date) {
        this.tournament_start_date = tournament_start_date;
    }

    public void setUserFFScoreSize(int user_ff_score_size) {
        this.user_ff_score_size = user_ff_score_size;
    }
}
