/*
 * Holds a public, mutable page index; reset leaves the index as it is.
 */
package melnevex.lib.v3.reader.pdf;

public class PdfCursor {
	public int index;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void reset(){};
}
