package melnevex.lib;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the name of a TrueType or OpenType font from the "name" table of its file.
 */
public class FontNameParser {

    /** The name table's id of the full font name ("Roboto Bold"). */
    private static final int FULL_NAME_ID = 4;
    /** The name table's id of the family name ("Roboto"), used when the file has no full name. */
    private static final int FAMILY_NAME_ID = 1;
    private static final int PLATFORM_UNICODE = 0;
    private static final int PLATFORM_MACINTOSH = 1;
    private static final int PLATFORM_WINDOWS = 3;

    /**
     * The font's full name, else its family name; null when the file is not a font or has no
     * name.
     */
    public String parseFontName(String path) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            int version = file.readInt();
            // TrueType outlines (1.0 or "true") and CFF outlines ("OTTO")
            if (version != 0x00010000 && version != 0x74727565 && version != 0x4F54544F) {
                return null;
            }
            int numTables = file.readUnsignedShort();
            file.skipBytes(6);
            for (int i = 0; i < numTables; i++) {
                int tag = file.readInt();
                file.skipBytes(4);
                long offset = file.readInt() & 0xFFFFFFFFL;
                file.skipBytes(4);
                if (tag == 0x6E616D65) { // "name"
                    return readName(file, offset);
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private String readName(RandomAccessFile file, long tableOffset) throws IOException {
        file.seek(tableOffset + 2);
        int count = file.readUnsignedShort();
        long storageOffset = tableOffset + file.readUnsignedShort();
        String family = null;
        for (int i = 0; i < count; i++) {
            file.seek(tableOffset + 6 + i * 12L);
            int platformId = file.readUnsignedShort();
            file.skipBytes(4);
            int nameId = file.readUnsignedShort();
            int length = file.readUnsignedShort();
            int offset = file.readUnsignedShort();
            if (nameId != FULL_NAME_ID && nameId != FAMILY_NAME_ID) {
                continue;
            }
            byte[] bytes = new byte[length];
            file.seek(storageOffset + offset);
            file.readFully(bytes);
            String name;
            if (platformId == PLATFORM_UNICODE || platformId == PLATFORM_WINDOWS) {
                name = new String(bytes, "UTF-16BE");
            } else if (platformId == PLATFORM_MACINTOSH) {
                name = new String(bytes, "ISO-8859-1");
            } else {
                continue;
            }
            if (name.length() == 0) {
                continue;
            }
            if (nameId == FULL_NAME_ID) {
                return name;
            }
            if (family == null) {
                family = name;
            }
        }
        return family;
    }
}
