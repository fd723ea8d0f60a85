/*
 * Holds the data for one PDF page: source and presentation page indexes, file path, name and hash,
 * revision, width, height, rotation, and both a full bitmap and a thumbnail. Every field keeps its
 * Java default, null or zero, until its setter runs. rotation is a public field with no accessor.
 */
package melnevex.lib.v3.reader.pdf;

import android.graphics.Bitmap;

public class PdfPageData {
	private Bitmap thumbnailBitmap;
	private String filePath;
	private String fileName;
	private int revision;
	private int sourcePageIndex;
	private int presentationPageIndex;
	private String fileHash;
	private int width;
	private int height;
	public int rotation;
	/**
	 * Stays null until setBitmap is called, so getBitmap returns null before then.
	 */
	private Bitmap bitmap = null;


	/**
	 * Returns the bitmap reference that setThumbnail stored, or null if setThumbnail has not been
	 * called.
	 */
	public Bitmap getThumbnail() {

		return thumbnailBitmap;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public int getRevision() {
		return revision;
	}

	public int getPresentationPageIndex() {
		return presentationPageIndex;
	}

	public int getWidth() {
		return width;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getSourcePageIndex() {
		return sourcePageIndex;
	}

	public String getFileHash() {
		return fileHash;
	}

	public int getHeight() {
		return height;
	}


	public void setThumbnail(Bitmap thumb) {
		this.thumbnailBitmap = thumb;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setPresentationPageIndex(int presentationPageIndex) {
		this.presentationPageIndex = presentationPageIndex;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setSourcePageIndex(int sourcePageIndex) {
		this.sourcePageIndex = sourcePageIndex;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	
}
