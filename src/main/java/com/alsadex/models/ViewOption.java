/*
 * Holds a title and hint that cannot change after construction. PrintersFragment builds three of
 * them, and a list position becomes the selectedView value.
 */
package com.alsadex.models;

public class ViewOption {


    private String title;
    private String hint;

    public ViewOption(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }
    public String getHint() {
        return hint;
    }
    public String getTitle() {
        return title;
    }
}
