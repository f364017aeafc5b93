package com.brivemex.techdemo.model;

/**
 * Row of the side menu. The layout id also serves as the row type.
 */
public class MenuItemCustom {

    private String title;
    /**
     * Drawable id of the row icon; 0 means none.
     */
    private int icon;
    private int layout;

    public MenuItemCustom(String title, int icon, int layout) {
        this.title = title;
        this.icon = icon;
        this.layout = layout;
    }

    public String getTitle() {
        return title;
    }

    public int getLayout() {
        return layout;
    }
}
