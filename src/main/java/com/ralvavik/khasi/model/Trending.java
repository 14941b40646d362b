/*
 * Groups three lists of videos behind plain getters and setters. Every field is null until its
 * setter runs, and the setter stores the caller's list itself, so later changes to that list show
 * through the getter.
 */
package com.ralvavik.khasi.model;

import java.util.ArrayList;

public class Trending {

    private ArrayList<Video> trendingVideos;
    private ArrayList<Video> userWatchingVideos;
    private ArrayList<Video> newVideos;

    public ArrayList<Video> getTrendingVideos() {
        return trendingVideos;
    }

    public void setTrendingVideos(ArrayList<Video> trendingVideos) {
        this.trendingVideos = trendingVideos;
    }

    public ArrayList<Video> getUserWatchingVideos() {
        return userWatchingVideos;
    }

    public void setUserWatchingVideos(ArrayList<Video> userWatchingVideos) {
        this.userWatchingVideos = userWatchingVideos;
    }

    public ArrayList<Video> getNewVideos() {
        return newVideos;
    }

    public void setNewVideos(ArrayList<Video> newVideos) {
        this.newVideos = newVideos;
    }

}
