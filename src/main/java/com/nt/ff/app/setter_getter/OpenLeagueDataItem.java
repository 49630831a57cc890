/*
 * Describes one open league as a serializable set of String fields, filled by setters and read by
 * getters, with no constructor logic, validation or parsing. Several accessors are named
 * differently from the fields they touch: getMyRole reads league_user_type,
 * getTotalJoinedOpenLeague reads total_join_team, getTotalNoOfTeam reads no_of_team and
 * getCurrentServerDateTime reads server_current_date_time. Each field is null until its setter is
 * called.
 */
package com.nt.ff.app.setter_getter;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class OpenLeagueDataItem implements Serializable {

    
    /**
     * Dates and times are kept as raw text. Comparing two of them, or one against
     * server_current_date_time, needs parsing first, because string order matches time order only
     * for zero-padded, year-first formats.
     */
    private String draft_complete_date_time;
    /**
     * The status is held as text, not a boolean, so checks must compare strings.
     */
    private String draft_complete_status;
    private String draft_date_time;
    private String league_created_date_time;
    private String league_id;
    private String league_name;
    private String league_owner_first_name;
    private String league_owner_id;
    private String league_owner_last_name;
    private String league_type;
    private String league_user_type;
    private String match_id;
    private String match_start_date;
    private String no_of_team;
    /**
     * Written by setCurrentServerDateTime and read by getCurrentServerDateTime; the words are in a
     * different order in the accessor names, but both refer to this field.
     */
    private String server_current_date_time;
    /**
     * Counts are kept as text, so "10" and "8" compare by characters and "10" sorts first. Parse
     * with Integer.parseInt before comparing joined teams against no_of_team; that call throws on
     * null or non-numeric text.
     */
    private String total_join_team;
    private String tournament_end_date;
    private String tournament_id;
    private String tournament_name;
    private String tournament_start_date;
    private String user_join_league_status;

    public String getCurrentServerDateTime() {
        return server_current_date_time;
    }

    public String getDraftCompleteDateTime() {
        return draft_complete_date_time;
    }

    public String getDraftCompleteStatus() {
        return draft_complete_status;
    }

    public String getDraftDateTime() {
        return draft_date_time;
    }

    public String getLeagueCreatedDateTime() {
        return league_created_date_time;
    }

    public String getLeagueID() {
        return league_id;
    }

    public String getLeagueName() {
        return league_name;
    }

    public String getLeagueOwnerID() {
        return league_owner_id;
    }

    public String getLeagueType() {
        return league_type;
    }

    public String getMatchId() {
        return match_id;
    }

    public String getMatchStartDate() {
        return match_start_date;
    }

    /**
     * Returns league_user_type, the same field that setMyRole writes.
     */
    public String getMyRole() {
        return league_user_type;
    }
    
    public String getOwnerFirstName() {
        return league_owner_first_name;
    }

    public String getOwnerLastName() {
        return league_owner_last_name;
    }
    
    public String getTotalJoinedOpenLeague() {
        return total_join_team;
    }

    public String getTotalNoOfTeam() {
        return no_of_team;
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

    public String getUserJoinLeagueStatus() {
        return user_join_league_status;
    }

    public void setCurrentServerDateTime(String server_current_date_time) {
        this.server_current_date_time = server_current_date_time;
    }

    public void setDraftCompleteDateTime(String draft_complete_date_time) {
        this.draft_complete_date_time = draft_complete_date_time;
    }

    public void setDraftCompleteStatus(String draft_complete_status) {
        this.draft_complete_status = draft_complete_status;
    }

    public void setDraftDateTime(String draft_date_time) {
        this.draft_date_time = draft_date_time;
    }

    public void setLeagueCreatedDateTime(String mLeagueCreatedDateTime) {
        this.league_created_date_time = mLeagueCreatedDateTime;
    }

    public void setLeagueID(String league_id) {
        this.league_id = league_id;
    }

    public void setLeagueName(String league_name) {
        this.league_name = league_name;
    }

    public void setLeagueOwnerID(String league_owner_id) {
        this.league_owner_id = league_owner_id;
    }

    public void setLeagueType(String league_type) {
        this.league_type = league_type;
    }

    public void setMatchId(String match_id) {
        this.match_id = match_id;
    }

    public void setMatchStartDate(String match_start_date) {
        this.match_start_date = match_start_date;
    }

    public void setMyRole(String league_user_type) {
        this.league_user_type = league_user_type;
    }

    public void setOwnerFirstName(String league_owner_first_name) {
        this.league_owner_first_name = league_owner_first_name;
    }

    public void setOwnerLastName(String league_owner_last_name) {
        this.league_owner_last_name = league_owner_last_name;
    }

    public void setTotalJoinedOpenLeague(String total_join_team) {
        this.total_join_team = total_join_team;
    }

    public void setTotalNoOfTeam(String no_of_team) {
        this.no_of_team = no_of_team;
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

    public void setUserJoinLeagueStatus(String user_join_league_status) {
        this.user_join_league_status = user_join_league_status;
    }
}
