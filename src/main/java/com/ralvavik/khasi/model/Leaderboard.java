/*
 * One leaderboard row as Gson reads it; ApiServiceTest finds a user's row by name.
 */
package com.ralvavik.khasi.model;

/**
 * count is the number of videos the user has watched.
 */
public class Leaderboard {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

}
