package melnevex.lib.ui.listener;

public interface ThumbnailSelectListener {
	void onThumbnailSelected(int indexA, int indexB);
}
