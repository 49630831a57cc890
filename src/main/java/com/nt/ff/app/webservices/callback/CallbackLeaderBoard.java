/*
 * Holds a parsed leaderboard reply and hands back its error code, leaderboard rows and
 * current-user rank rows as Gson filled them. The reply's message key has no field, so it is
 * dropped, and a list stays null when its key is missing.
 */
package com.nt.ff.app.webservices.callback;

import com.nt.ff.app.setter_getter.LeaderBoardData;

import java.util.ArrayList;

/**
 * Reply of getLeaderBoard, read by Gson: {"errorcode","message","data":[LeaderBoardData],
 * "rank_data":[LeaderBoardData.CurrentUserRank]}.
 */
public class CallbackLeaderBoard {

    private int errorcode;
    private ArrayList<LeaderBoardData> data;
    private ArrayList<LeaderBoardData.CurrentUserRank> rank_data;

    public int getErrorCode() {
        return errorcode;
    }

    public ArrayList<LeaderBoardData> getData() {
        return data;
    }

    public ArrayList<LeaderBoardData.CurrentUserRank> getRankData() {
        return rank_data;
    }
}
