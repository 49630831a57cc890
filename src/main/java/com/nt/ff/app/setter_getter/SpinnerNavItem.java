package com.nt.ff.app.setter_getter;

/**
 * One spinner row: only a title.
 */
public class SpinnerNavItem {

    private String title;

    public SpinnerNavItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
