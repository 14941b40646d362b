/*
 * One comment as Gson reads it, listed by getComments in the order written.
 */
package com.ralvavik.khasi.model;

/**
 * name is the comment's writer's.
 */
public class Comment {

    private String name;
    private String comment;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

}
