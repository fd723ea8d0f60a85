package melnevex.lib.ui.listener;

public interface ThumbnailSelectListener {
	void onPageRangeChanged(int indexA, int indexB);
}
