/*
 * Manages a folder named by DIR_NAME inside a directory the caller passes in. save creates that
 * folder and an empty file named after the caller's string with ".ob" appended, and
 * getCacheUnRedeem lists whatever files the folder holds. One shared instance is exposed through a
 * static field and getIntant.
 */
package melnevex.lib.data;

import java.io.File;
import java.io.IOException;

public class TransactionStorage {
	public static TransactionStorage _instant = new TransactionStorage();
	private static final String DIR_NAME = "transaca.ob";

	public File[] getCacheUnRedeem(File pInternalDir) {
		File mTemporaryDir = new File(pInternalDir, DIR_NAME);
		if (mTemporaryDir.exists()) {
			// File.listFiles returns null on an I/O error or when the path is not a directory, so
			// callers may get null here. A missing folder gives an empty array.
			return mTemporaryDir.listFiles();
		} else
			return new File[0];
	}

	public File save(File pInternalDir, String pName) {

		File temporaryDir = new File(pInternalDir, DIR_NAME);

		if (!temporaryDir.exists()) {
			// The mkdir result is ignored, and mkdir creates only the last level, so pInternalDir
			// must already exist.
			temporaryDir.mkdir();
		}
		File lFile = new File(temporaryDir, pName + ".ob");

		try {
			// createNewFile leaves an existing file untouched, and the File is returned whether or
			// not creation succeeded.
			lFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return lFile;
	}

	public static TransactionStorage getIntant() {
		return _instant;
	}
}
