/*
 * One category as Gson reads it; getCategories2 returns only those whose parentid is above 0.
 */
package com.ralvavik.khasi.model;

/**
 * parentid is 0 for a top-level category.
 */
public class Category {

    private int id;
    private String name;
    private int parentid;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentid() {
        return parentid;
    }

}
