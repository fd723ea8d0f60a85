/*
 * Four-getter contract that lets different models, such as Subscription, be shown as uniform list
 * entries.
 */
package com.ixvavel.gapp.models;

public interface DisplayItem {
    int getId();

    String getTitle();

    String getDescription();

    String getStatus();
}
