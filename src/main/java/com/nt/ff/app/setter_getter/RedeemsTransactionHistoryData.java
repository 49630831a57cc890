/*
 * Plain holder for one redeem-history entry: its created date, reward and status, each stored and
 * returned as raw text, with no parsing, checks or default beyond null.
 */
package com.nt.ff.app.setter_getter;

/**
 * One redeem-history entry. All fields are Strings and stay null until set.
 */
public class RedeemsTransactionHistoryData {

    private String red_created_date, reward, status;

    public String getRewardCreatedDate() {
        return red_created_date;
    }

    public void setRewardCreatedDate(String red_created_date) {
        this.red_created_date = red_created_date;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
