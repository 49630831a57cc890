/*
 * Holds one point-history entry as strings set and returned unchanged: the points, type, message,
 * creation date, status and the user's running total.
 */
package com.nt.ff.app.setter_getter;

public class FFPointHistoryData {

    /**
     * userTotalPoints is read and written through the CurrentUserFFPoint accessors, and
     * user_points through UserFFPoint. The two are independent, and nothing here keeps them
     * consistent.
     */
    private String user_points, type, point_msg, point_createddate, status, userTotalPoints;

    public String getCurrentUserFFPoint() {
        return userTotalPoints;
    }

    public String getFFPointCreatedDate() {
        return point_createddate;
    }

    public String getFFPointMSG() {
        return point_msg;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUserFFPoint() {
        return user_points;
    }

    public void setCurrentUserFFPoint(String userTotalPoints) {
        this.userTotalPoints = userTotalPoints;
    }

    public void setFFPointCreatedDate(String point_createddate) {
        this.point_createddate = point_createddate;
    }

    public void setFFPointMSG(String point_msg) {
        this.point_msg = point_msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserFFPoint(String user_points) {
        this.user_points = user_points;
    }
}
