/*
 * Holds one notification record as plain mutable fields that are filled one setter at a time and
 * read back by the matching getter. There is no constructor or parsing, so every String starts as
 * null and both ints start at 0 until a setter runs. Each getter returns its field unchanged,
 * which leaves any text comparison, number parsing or date handling of these values to the caller.
 * Getter and setter names do not always mirror field names, as with the force-update flag and the
 * ID pairs.
 */
package com.nt.ff.app.setter_getter;

public class NotificationData {
    /**
     * Read and written through getForceAppUpdate and setForceAppUpdate. The value is kept as text,
     * so a caller must compare strings rather than test a boolean.
     */
    private String mNtForceUpdateFlag;
    private String mNtAppVersion;
    private String mNtDeviceType;
    /**
     * Kept as a String even when it holds a number. For example, "12" and "9" compare by
     * characters, so "12" sorts first; parse it before sorting or adding.
     */
    private String mNtFFScore;
    /**
     * One of only two int fields. It reads 0 when setID was never called, so 0 cannot be told
     * apart from "not set".
     */
    private int mNtId;
    private String mNtInviteFriend;
    /**
     * Stored as text like the other flag-style fields here, and no set of allowed values is
     * checked.
     */
    private String mNtIsView;
    private String mNtLeagueId;
    private String mNtLeagueName;
    private String mNtLeagueWinningCoin;
    private String mNtMatchFormat;
    private String mNtMatchName;
    private String mNtMatchSeries;
    private String mNtMessage;
    private String mNtSubject;
    private String mNtTeamName;
    private String mNtTournamentId;
    private String mNtTournamentName;
    private String mNtTournamentStartDate;
    private String mNtType;
    /**
     * Like mNtId, this int reads as 0 until setUserID runs.
     */
    private int mNtUserId;

    public String getAppVersion() {
        return mNtAppVersion;
    }


    public String getDeviceType() {
        return mNtDeviceType;
    }
    public String getFFScore() {
        return mNtFFScore;
    }
    /**
     * Returns the primitive, so unlike the String getters it never yields null.
     */
    public int getID() {
        return mNtId;
    }
    public String getInviteFriend() {
        return mNtInviteFriend;
    }
    /**
     * Returns mNtForceUpdateFlag as stored, which is null if setForceAppUpdate was never called.
     */
    public String getForceAppUpdate() {
        return mNtForceUpdateFlag;
    }
    public String getIsView() {
        return mNtIsView;
    }
    public String getLeagueID() {
        return mNtLeagueId;
    }
    public String getLeagueName() {
        return mNtLeagueName;
    }
    public String getLeagueWinningCoin() {
        return mNtLeagueWinningCoin;
    }
    public String getMatchFormat() {
        return mNtMatchFormat;
    }
    public String getMatchName() {
        return mNtMatchName;
    }
    public String getMatchSeries() {
        return mNtMatchSeries;
    }
    public String getMessage() {
        return mNtMessage;
    }

    public String getSubject() {
        return mNtSubject;
    }
    public String getTeamName() {
        return mNtTeamName;
    }
    public String getTournamentID() {
        return mNtTournamentId;
    }
    public String getTournamentName() {
        return mNtTournamentName;
    }
    public String getTournamentStartDate() {
        return mNtTournamentStartDate;
    }
    public String getType() {
        return mNtType;
    }
    public int getUserID() {
        return mNtUserId;
    }

    public void setAppVersion(String mNtAppVersion) {
        this.mNtAppVersion = mNtAppVersion;
    }


    public void setDeviceType(String mNtDeviceType) {
        this.mNtDeviceType = mNtDeviceType;
    }

    public void setFFScore(String mNtFFScore) {
        this.mNtFFScore = mNtFFScore;
    }
    public void setID(int mNtId) {
        this.mNtId = mNtId;
    }
    public void setInviteFriend(String mNtInviteFriend) {
        this.mNtInviteFriend = mNtInviteFriend;
    }
    /**
     * Stores the given text as is, null included, and a later call overwrites an earlier one.
     */
    public void setForceAppUpdate(String mNtForceUpdateFlag) {
        this.mNtForceUpdateFlag = mNtForceUpdateFlag;
    }
    public void setIsView(String mNtIsView) {
        this.mNtIsView = mNtIsView;
    }
    public void setLeagueID(String mNtLeagueId) {
        this.mNtLeagueId = mNtLeagueId;
    }
    public void setLeagueName(String mNtLeagueName) {
        this.mNtLeagueName = mNtLeagueName;
    }
    public void setLeagueWinningCoin(String mNtLeagueWinningCoin) {
        this.mNtLeagueWinningCoin = mNtLeagueWinningCoin;
    }
    public void setMatchFormat(String mNtMatchFormat) {
        this.mNtMatchFormat = mNtMatchFormat;
    }
    public void setMatchName(String mNtMatchName) {
        this.mNtMatchName = mNtMatchName;
    }
    public void setMatchSeries(String mNtMatchSeries) {
        this.mNtMatchSeries = mNtMatchSeries;
    }
    public void setMessage(String mNtMessage) {
        this.mNtMessage = mNtMessage;
    }

    public void setSubject(String mNtSubject) {
        this.mNtSubject = mNtSubject;
    }
    public void setTeamName(String mNtTeamName) {
        this.mNtTeamName = mNtTeamName;
    }
    public void setTournamentID(String mNtTournamentId) {
        this.mNtTournamentId = mNtTournamentId;
    }
    public void setTournamentName(String mNtTournamentName) {
        this.mNtTournamentName = mNtTournamentName;
    }
    public void setTournamentStartDate(String mNtTournamentStartDate) {
        this.mNtTournamentStartDate = mNtTournamentStartDate;
    }
    public void setType(String mNtType) {
        this.mNtType = mNtType;
    }
    public void setUserID(int mNtUserId) {
        this.mNtUserId = mNtUserId;
    }
}
