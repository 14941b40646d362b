/*
 * Gson fills both fields; a missing key leaves isfavourite false and videos null, and
 * ApiServiceTest reads only the flag from setFavouriteVideo.
 */
package com.ralvavik.khasi.model;

import java.util.ArrayList;

/**
 * Response body of setFavouriteVideo and getSuggestedVideos: whether the video is now a favourite,
 * and the videos to suggest beside it.
 */
public class Favourite {

    private boolean isfavourite;
    private ArrayList<Video> videos;

    public boolean isIsfavourite() {
        return isfavourite;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

}
