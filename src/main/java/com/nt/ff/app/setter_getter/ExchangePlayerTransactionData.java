/*
 * Carries one player-exchange record as fourteen string fields: the exchange and its user, the
 * league and match, the player with name, category and bid points, a second player ID, and
 * finalist, date and processed values. Every getter returns its field exactly as set, with no
 * parsing, defaults or checks. Unset fields therefore read as null, and dates and points stay
 * text.
 */
package com.nt.ff.app.setter_getter;

public class ExchangePlayerTransactionData {

    /**
     * There is only the default constructor, so a record is filled one field at a time through the
     * setters.
     */
    private String mExchangeID;
    private String mExchangeUserID;
    private String mExchangeUserName;
    private String mExchangeLeagueID;
    private String mExchangeMatchID;
    private String mExchangePlayerID;
    private String mExchangePlayerName;
    private String mExchangePlayerCategory;
    /**
     * Bid points are kept as text; callers must parse them before any arithmetic.
     */
    private String mExchangeBidPoint;
    /**
     * A second player ID, read and written only through the ExchangeWithPlayerID accessors;
     * nothing here links it to mExchangePlayerID.
     */
    private String mExchangeWithPlayerID;
    /**
     * The finalist value is a string, so its possible values come from whatever code sets it.
     */
    private String mExchangeFinalist;
    /**
     * The created, match-start and processed values are stored in whatever text format the setter
     * receives; this class does no date parsing.
     */
    private String mExchangeCreatedDate;
    private String mExchangeProcessedListByCronjob;
    private String mExchangeMatchStartDate;

    public String getExchangeBidPoint() {
        return mExchangeBidPoint;
    }

    public String getExchangeCreatedDate() {
        return mExchangeCreatedDate;
    }

    public String getExchangeFinalist() {
        return mExchangeFinalist;
    }

    public String getExchangeID() {
        return mExchangeID;
    }

    public String getExchangeLeagueID() {
        return mExchangeLeagueID;
    }

    public String getExchangeMatchID() {
        return mExchangeMatchID;
    }

    public String getExchangeMatchStartDate() {
        return mExchangeMatchStartDate;
    }

    public String getExchangePlayerCategory() {
        return mExchangePlayerCategory;
    }

    public String getExchangePlayerID() {
        return mExchangePlayerID;
    }

    public String getExchangePlayerName() {
        return mExchangePlayerName;
    }

    public String getExchangeProcessedListByCronjob() {
        return mExchangeProcessedListByCronjob;
    }

    public String getExchangeUserID() {
        return mExchangeUserID;
    }

    public String getExchangeUserName() {
        return mExchangeUserName;
    }

    public String getExchangeWithPlayerID() {
        return mExchangeWithPlayerID;
    }

    public void setExchangeBidPoint(String mExchangeBidPoint) {
        this.mExchangeBidPoint = mExchangeBidPoint;
    }

    public void setExchangeCreatedDate(String mExchangeCreatedDate) {
        this.mExchangeCreatedDate = mExchangeCreatedDate;
    }

    public void setExchangeFinalist(String mExchangeFinalist) {
        this.mExchangeFinalist = mExchangeFinalist;
    }

    public void setExchangeID(String mExchangeID) {
        this.mExchangeID = mExchangeID;
    }

    public void setExchangeLeagueID(String mExchangeLeagueID) {
        this.mExchangeLeagueID = mExchangeLeagueID;
    }

    public void setExchangeMatchID(String mExchangeMatchID) {
        this.mExchangeMatchID = mExchangeMatchID;
    }

    public void setExchangeMatchStartDate(String mExchangeMatchStartDate) {
        this.mExchangeMatchStartDate = mExchangeMatchStartDate;
    }

    public void setExchangePlayerCategory(String mExchangePlayerCategory) {
        this.mExchangePlayerCategory = mExchangePlayerCategory;
    }

    public void setExchangePlayerID(String mExchangePlayerID) {
        this.mExchangePlayerID = mExchangePlayerID;
    }

    public void setExchangePlayerName(String mExchangePlayerName) {
        this.mExchangePlayerName = mExchangePlayerName;
    }

    public void setExchangeProcessedListByCronjob(String mExchangeProcessedListByCronjob) {
        this.mExchangeProcessedListByCronjob = mExchangeProcessedListByCronjob;
    }

    public void setExchangeUserID(String mExchangeUserID) {
        this.mExchangeUserID = mExchangeUserID;
    }

    public void setExchangeUserName(String mExchangeUserName) {
        this.mExchangeUserName = mExchangeUserName;
    }

    public void setExchangeWithPlayerID(String mExchangeWithPlayerID) {
        this.mExchangeWithPlayerID = mExchangeWithPlayerID;
    }

}
