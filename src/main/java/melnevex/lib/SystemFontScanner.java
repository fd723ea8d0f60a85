/*
 * Scans three system font directories and maps each file's absolute path to the name
 * FontNameParser reads from it. Missing directories and unreadable listings are skipped, and files
 * whose parsed name is null are left out. An empty result is returned as null, not as an empty
 * map.
 */
package melnevex.lib;

import java.io.File;
import java.util.HashMap;

public class SystemFontScanner {


    public static HashMap<String, String> scanFontFiles()
        {
            String[] systemFontPaths = {"/system/fonts", "/system/font", "/data/fonts"};
            HashMap<String, String> fontFiles = new HashMap<String, String>();

            FontNameParser fontNameParser = new FontNameParser();
            String fontName;

            for (int i = 0; i <  systemFontPaths.length; i++) {
                File dir = new File(systemFontPaths[i]);
                if (!dir.exists()) {
                    continue;
                }
                File[] files = dir.listFiles();
                if (files!=null){
                    for (File f : files) {
                        fontName = fontNameParser.parseFontName(f.getAbsolutePath());
                        if (fontName != null) {
                            fontFiles.put(f.getAbsolutePath(), fontName);
                        }
                    }
                }
            }

            return fontFiles.isEmpty() ? null : fontFiles;
        }
}
