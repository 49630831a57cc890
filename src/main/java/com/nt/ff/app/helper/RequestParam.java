package com.nt.ff.app.helper;

/**
 * One form field of a request to the backend: its name and its value. A null value is sent as an
 * empty field.
 */
public class RequestParam {

    private final String name;
    private final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
