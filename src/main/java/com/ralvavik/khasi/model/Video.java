/*
 * One video as Gson reads it; the tests compare lists by their ids in order.
 */
package com.ralvavik.khasi.model;

public class Video {

    private String id;
    private String title;
    private int categoryid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCategoryid() {
        return categoryid;
    }

}
