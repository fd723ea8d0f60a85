package com.ixvavel.gapp.models;

import k5.c_2;

public class ProductInfo {
    @c_2("title")
    public String title;

    @c_2("type")
    public String type;

    @c_2("url")
    public String url;

    @c_2("start_time")
    public String startTime;

    @c_2("end_time")
    public String endTime;

    @c_2("status")
    public String status;

    @c_2("isbn")
    public String isbn;
}
