package com.ixvavel.gapp.models;

import k5.c_2;

public class ProductDetail {
    public static final String TYPE_MEMBERSHIP = "membership";
    public static final String TYPE_LANE = "lane";
    public static final String TYPE_SUBSCRIPTION = "subscription";

    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_INACTIVE = 0;

    @c_2("isbn")
    public String isbn;

    @c_2("title")
    public String title;

    @c_2("url")
    public String url;

    @c_2("type")
    public String type; // lane, membership, subscription

    @c_2("publisher_name")
    public String publisherName;

    @c_2("end_time")
    public String endTime;

    @c_2("start_time")
    public String startTime;

    @c_2("status")
    public int status;

    @c_2("publisher_id")
    public int publisherId;

    @c_2("duration")
    public String duration;
}
