/*
 * Holds one setting as a name, a value and a status, all strings, stored and returned as given
 * with no parsing or defaults; an unset field reads as null.
 */
package com.nt.ff.app.setter_getter;

public class GlobalSettings {

    private String setting_name;
    private String setting_value;
    private String setting_status;

    public String getSettingName() {
        return setting_name;
    }

    public String getSettingStatus() {
        return setting_status;
    }

    public String getSettingValue() {
        return setting_value;
    }

    public void setSettingName(String setting_name) {
        this.setting_name = setting_name;
    }

    public void setSettingStatus(String setting_status) {
        this.setting_status = setting_status;
    }

    public void setSettingValue(String setting_value) {
        this.setting_value = setting_value;
    }

}
