/*
 * Gson fills both lists; a key missing from the JSON leaves its list null, not empty.
 */
package com.ralvavik.khasi.model;

import java.util.ArrayList;

/**
 * Response body of getHomeFragment3: the top-level categories and the videos to show with them.
 */
public class CategoryVideo {

    private ArrayList<Category> categories;
    private ArrayList<Video> videos;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

}
