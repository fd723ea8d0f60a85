package com.ixvavel.gapp.utils;

/**
 * Receives one value from a background job: the bytes written so far while a file downloads or
 * decrypts, or the number of sections a lane download has finished.
 */
public interface Callback<T> {
    void onResult(T value);
}
