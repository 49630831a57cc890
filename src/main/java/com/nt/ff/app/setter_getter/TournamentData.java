/*
 * Mutable holder for one tournament row, filled field by field through setters. Dates, the match
 * count and the server time are kept as unparsed text, while the team count and the player
 * availability are ints that read 0 until set. The name-only constructor leaves every other field
 * unset, so a placeholder row returns null for its id and dates.
 */
package com.nt.ff.app.setter_getter;

/**
 * One tournament row. The one-arg constructor makes a name-only placeholder such as "Select
 * Tournament"; every other field stays null or 0 until set.
 */
public class TournamentData {

    /**
     * All text fields, counts and dates included, are stored exactly as received; any parsing is
     * left to the callers.
     */
    private String tour_id, tour_type, tour_name, tour_start_date, tour_end_date, total_match, server_date_time;
    /**
     * Both ints default to 0, so a row with no setter called reads as zero teams and a zero
     * availability value.
     */
    private int tour_total_team, player_available;

    public TournamentData() {
    }

    public TournamentData(String tournamentName) {
        this.tour_name = tournamentName;
    }

    public String getTournamentID() {
        return tour_id;
    }

    public void setTournamentID(String tour_id) {
        this.tour_id = tour_id;
    }

    public void setTour_type(String tour_type) {
        this.tour_type = tour_type;
    }

    public String getTournamentName() {
        return tour_name;
    }

    public void setTournamentName(String tour_name) {
        this.tour_name = tour_name;
    }

    public String getTournamentStartDate() {
        return tour_start_date;
    }

    public void setTournamentStartDate(String tour_start_date) {
        this.tour_start_date = tour_start_date;
    }

    public void setTournamentEndDate(String tour_end_date) {
        this.tour_end_date = tour_end_date;
    }

    public String getTournamentNoOfMatches() {
        return total_match;
    }

    public void setTournamentNoOfMatches(String total_match) {
        this.total_match = total_match;
    }

    public int getTournamentTotalTeam() {
        return tour_total_team;
    }

    public void setTournamentTotalTeam(int tour_total_team) {
        this.tour_total_team = tour_total_team;
    }

    public int getIsPlayersAvail() {
        return player_available;
    }

    public void setIsPlayersAvail(int player_available) {
        this.player_available = player_available;
    }

    public String getServerDateTime() {
        return server_date_time;
    }

    public void setServerDateTime(String server_date_time) {
        this.server_date_time = server_date_time;
    }
}
