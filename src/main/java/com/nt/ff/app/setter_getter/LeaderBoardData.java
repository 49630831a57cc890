/*
 * Holds one leaderboard row: two user IDs, first and last name, photo, the point total as text and
 * an integer rank. The nested CurrentUserRank keeps the same ID, points and rank trio for a single
 * user. Its accessor names match the outer class, so both can be read the same way.
 */
package com.nt.ff.app.setter_getter;

public class LeaderBoardData {

    private String user_id, user_fname, user_lname, user_photo, FF_Point, ffscore_user_id;
    /**
     * An int, so a row whose rank was never set reports 0.
     */
    private int rank;

    public String getFFPoint() {
        return FF_Point;
    }

    public String getFFScoreUserId() {
        return ffscore_user_id;
    }

    public String getUserFName() {
        return user_fname;
    }

    public String getUserId() {
        return user_id;
    }

    public String getUserLName() {
        return user_lname;
    }

    public String getUserPhoto() {
        return user_photo;
    }

    public int getUserRank() {
        return rank;
    }

    public void setFFPoint(String FF_Point) {
        this.FF_Point = FF_Point;
    }

    public void setFFScoreUserId(String ffscore_user_id) {
        this.ffscore_user_id = ffscore_user_id;
    }

    public void setUserFName(String user_fname) {
        this.user_fname = user_fname;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setUserLName(String user_lname) {
        this.user_lname = user_lname;
    }

    public void setUserPhoto(String user_photo) {
        this.user_photo = user_photo;
    }

    public void setUserRank(int rank) {
        this.rank = rank;
    }

    /**
     * Static, so it can be created without an outer LeaderBoardData instance.
     */
    public static class CurrentUserRank {

        /**
         * FFSCORE is the field behind getFFPoint and setFFPoint, mirroring FF_Point in the outer
         * class.
         */
        private String user_id, FFSCORE;
        private int ranks;

        public String getFFPoint() {
            return FFSCORE;
        }

        public String getUserId() {
            return user_id;
        }

        public int getUserRank() {
            return ranks;
        }

        public void setFFPoint(String FF_Point) {
            this.FFSCORE = FF_Point;
        }

        public void setUserId(String user_id) {
            this.user_id = user_id;
        }

        public void setUserRank(int ranks) {
            this.ranks = ranks;
        }


    }

}
