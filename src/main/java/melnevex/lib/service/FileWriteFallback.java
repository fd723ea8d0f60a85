package melnevex.lib.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a file that could not be opened for writing, most often because its folder does not
 * exist yet: the missing folders are made first, then the bytes are written as they are.
 */
public class FileWriteFallback {

	public void write(File file, byte[] contents) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(contents);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void writeBytes(File file, byte[] contents) {
		write(file, contents);
	}
}
