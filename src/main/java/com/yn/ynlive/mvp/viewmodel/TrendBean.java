/*
 * Pairs a date string with a price that may be null.
 */
package com.yn.ynlive.mvp.viewmodel;

public class TrendBean {
    public String date;
    public Double price;
}
