package com.ixdenex.tourtalkb.model;

/**
 * The "pageIndex" object of a paged reply: first and last page number of the page bar.
 */
public class PageIndexModel {
    private int startindex;
    private int endindex;
}
