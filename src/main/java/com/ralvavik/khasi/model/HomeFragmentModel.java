/*
 * Holds the five video lists that getHomeFragment in ApiService reads its reply into, each behind
 * a plain getter and setter. Fields start null and stay null until set, and each getter hands back
 * the stored list itself, so a caller that changes the returned list changes the one this object
 * holds.
 */
package com.ralvavik.khasi.model;

import java.util.ArrayList;

public class HomeFragmentModel {

    /**
     * The five lists are independent of each other; none is derived from another, and any of them
     * may be null.
     */
    private ArrayList<Video> recommendedVideos;
    private ArrayList<Video> continueWatchingVideos;
    private ArrayList<Video> newVideos;
    private ArrayList<Video> evergreensongs;
    private ArrayList<Video> oldsongs;

    public ArrayList<Video> getRecommendedVideos() {
        return recommendedVideos;
    }

    public void setRecommendedVideos(ArrayList<Video> recommendedVideos) {
        this.recommendedVideos = recommendedVideos;
    }

    public ArrayList<Video> getContinueWatchingVideos() {
        return continueWatchingVideos;
    }

    public void setContinueWatchingVideos(ArrayList<Video> continueWatchingVideos) {
        this.continueWatchingVideos = continueWatchingVideos;
    }

    public ArrayList<Video> getNewVideos() {
        return newVideos;
    }

    public void setNewVideos(ArrayList<Video> newVideos) {
        this.newVideos = newVideos;
    }

    public ArrayList<Video> getEvergreensongs() {
        return evergreensongs;
    }

    public void setEvergreensongs(ArrayList<Video> evergreensongs) {
        this.evergreensongs = evergreensongs;
    }

    public ArrayList<Video> getOldsongs() {
        return oldsongs;
    }

    public void setOldsongs(ArrayList<Video> oldsongs) {
        this.oldsongs = oldsongs;
    }

}
