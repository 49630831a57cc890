/*
 * Holds a parsed app-setting reply: its error code and a list of Advertise entries, each keeping
 * only the advertise_status string as sent. The message key has no field and is dropped.
 */
package com.nt.ff.app.webservices.callback;

import java.util.List;

/**
 * Reply of getProAppSetting, read by Gson: {"errorcode","message","data":[{"advertise_status"}]}.
 */
public class CallbackProAppSetting {

    private int errorcode;
    private List<Advertise> data;

    public int getErrorcode() {
        return errorcode;
    }

    public List<Advertise> getData() {
        return data;
    }

    public static class Advertise {

        private String advertise_status;

        public String getAdvertise_status() {
            return advertise_status;
        }
    }
}
