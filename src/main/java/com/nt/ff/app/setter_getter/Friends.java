/*
 * Describes one user in a friend list: name, email, ID, user name and picture as strings, plus a
 * boolean selected flag that callers can toggle.
 */
package com.nt.ff.app.setter_getter;

public class Friends {
    private String user_first_name, user_last_name, user_email, user_id, user_name, user_profile_picture;
    /**
     * Starts as false in both constructors and changes only through setSelected.
     */
    private boolean selected;

    public Friends() {
    }

    /**
     * Sets only the email; every other string field stays null until its setter is called. There
     * is no setter for the email, so this constructor is the only place it can be set.
     */
    public Friends(String user_email) {
        this.user_email = user_email;
    }

    public String getUserEmail() {
        return user_email;
    }

    public String getUserFirstName() {
        return user_first_name;
    }

    public String getUserID() {
        return user_id;
    }

    public String getUserLastName() {
        return user_last_name;
    }

    public String getUserName() {
        return user_name;
    }

    public String getUserProfilePicture() {
        return user_profile_picture;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUserFirstName(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public void setUserID(String user_id) {
        this.user_id = user_id;
    }

    public void setUserLastName(String user_last_name) {
        this.user_last_name = user_last_name;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public void setUserProfilePicture(String user_profile_picture) {
        this.user_profile_picture = user_profile_picture;
    }

}
