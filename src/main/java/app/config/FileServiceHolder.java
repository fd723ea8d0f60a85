/*
 * Keeps the UserSession given to its constructor in a private field with no accessors.
 */
package app.config;

import java.io.File;

import melnevex.lib.ookbeeme.service.UserSession;

public class FileServiceHolder {
    private File file;
    private UserSession service;

    public FileServiceHolder(UserSession service) {
        this.service = service;
    }
}
