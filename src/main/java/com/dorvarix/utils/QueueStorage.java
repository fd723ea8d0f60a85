package com.dorvarix.utils;

import android.content.Context;

import logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import tracking.EventStore;

/**
 * Keeps the unsent tracking events in a file of the app's private storage.
 */
public class QueueStorage {

    private static final String FILE_NAME = "tracking_queue.ser";

    public static synchronized void save(Context context, EventStore store) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(store);
        } catch (Exception e) {
            Logger.error("Event queue not saved: " + e.getMessage());
        }
    }

    /** The saved events, or null when none were saved or the file can't be read. */
    public static synchronized EventStore load(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (EventStore) in.readObject();
        } catch (Exception e) {
            Logger.error("Event queue not loaded: " + e.getMessage());
            return null;
        }
    }
}
