package com.nt.ff.app.setter_getter;

/**
 * One share or drawer row: a title and a drawable resource id for its icon.
 */
public class DrawerItemData {

    private String title;
    private int icon;

    public DrawerItemData(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
