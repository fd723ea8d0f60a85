package melnevex.lib.v3.data;

import java.io.File;
import java.io.IOException;

/**
 * responsible for the file system
 */
public class LocalStorage {

    /**
     * Every file lives in this one subfolder under the given base directory.
     */
    private final static String DIRECTORY_NAME = "transaca.ob";
    public static LocalStorage INSTANCE = new LocalStorage();

    /**
     * @param file
     * @return File[]
     */
    public File[] listSavedFiles(File file) {
        File folder = new File(file, DIRECTORY_NAME);
        if (folder.exists())
            return folder.listFiles();
        // Also returns an empty array when the folder is missing; listFiles itself may return null
        // on an I/O error.
        return new File[0];
    }

    /**
     * creates a file in the storage directory, creating the directory if needed
     *
     * @param file
     * @param name
     * @return File
     */
    public File createFile(File file, String name) {
        // The result of mkdir is ignored; if the folder cannot be made, createNewFile fails and is
        // only logged, and the File is still returned.
        File folder = new File(file, DIRECTORY_NAME);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The ".ob" extension is always appended to the name.
        file = new File(folder, name + ".ob");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * @return LocalStorage
     */
    public static LocalStorage getInstance() {
        return INSTANCE;
    }

}
