/*
 * Carries league details in two parts. Four public constants hold JSON key texts, and static
 * getters return them without any instance. Instance fields are filled through setters and read
 * back by getters, and each stays null until set. The setter names for coins and user names differ
 * from the getter names that read the same fields.
 */
package com.nt.ff.app.setter_getter;

@SuppressWarnings("ALL")
public class OnlineDataLeague {

    /**
     * The constant names do not match their texts, so code that looks up a key should go by the
     * text shown, here "lea_id", not by the constant's name.
     */
    public static final String EMAIL_ID = "lea_id";


    public static final String FIRST_NAME = "lea_user_email";

    public static final String LAST_NAME = "lea_tournament_name";

    public static final String PICTURE = "lea_name";


    private String user_coins;
    private String user_first_name;

    private String user_last_name;
    private String lea_id;
    private String lea_user_email;
    private String lea_name;


    public static String getEmailId() {
        return EMAIL_ID;
    }

    public static String getFirstName() {
        return FIRST_NAME;
    }

    public static String getLastName() {
        return LAST_NAME;
    }

    public static String getPicture() {
        return PICTURE;
    }

    public String getLea_id() {
        return lea_id;
    }

    public String getLea_name() {
        return lea_name;
    }

    /**
     * Reads lea_tournament_name, which is declared further down the class; field order in Java
     * does not affect this.
     */
    public String getLea_tournament_name() {
        return lea_tournament_name;
    }

    public String getLea_user_email() {
        return lea_user_email;
    }

    public String getUserCoins() {
        return user_coins;
    }

    public String getUserFirstName() {
        return user_first_name;
    }

    public String getUserLastName() {
        return user_last_name;
    }

    /**
     * Writes the field read by getUserCoins, and likewise the two name setters below feed
     * getUserFirstName and getUserLastName.
     */
    public void setLea_User_Coins(String coins) {
        this.user_coins = coins;
    }

    public void setLea_User_First_name(String name) {
        this.user_first_name = name;
    }

    public void setLea_User_Last_name(String last_name) {
        this.user_last_name = last_name;
    }

    private String lea_tournament_name;

    public void setLea_id(String lea_id) {
        this.lea_id = lea_id;
    }

    public void setLea_name(String lea_name) {
        this.lea_name = lea_name;
    }

    public void setLea_tournament_name(String lea_tournament_name) {
        this.lea_tournament_name = lea_tournament_name;
    }

    public void setLea_user_email(String lea_user_email) {
        this.lea_user_email = lea_user_email;
    }

}
