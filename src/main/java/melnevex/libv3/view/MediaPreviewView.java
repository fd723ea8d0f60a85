/*
 * Shows up to three media items as a preview grid, using one of three inflated layouts chosen by
 * how many items were given. setInfo stores the list and posts a rebuild; the rebuild removes the
 * old children and fills single, double or triple cells sized from this view's current width.
 * Image cells load their URL through Glide. Video cells load their thumbnail URL and show the
 * second child as an icon. Each image cell stores its rank among the image items as its position,
 * and clicking it collects every image URL into a strip of thumbnails with that rank selected.
 */
package melnevex.libv3.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.utilities.MediaType;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class MediaPreviewView extends LinearLayoutCompat {
	/**
	 * Values for mode; only MODE_SINGLE changes behaviour, by turning image URLs into file URIs
	 * when the thumbnail strip is built.
	 */
	public static final int MODE_SINGLE = 0x1;
	public static final int MODE_DOUBLE = 0x2;

	/**
	 * Rebuilt on every image click from a freshly inflated thumbnail_layout; createThumbnails
	 * fills it, so it must be assigned before that call.
	 */
	private LinearLayout container;
	/**
	 * Holds the caller's list itself after setInfo, so clearModels also empties the list the
	 * caller passed in.
	 */
	private List<MediaPreviewModel> models = new ArrayList<>();
	private int mode = MODE_DOUBLE;
	/**
	 * Index into thumbnails of the entry currently marked selected; selectThumbnail reads it to
	 * clear the old selection.
	 */
	private int selectedIndex = 0;
	private List<ImageView> thumbnails = new ArrayList<>();

	public MediaPreviewView(Context context) {
		super(context);
		initView();
	}

	public MediaPreviewView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MediaPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Centres the inflated layout horizontally when it is narrower than this view.
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/*----------------------------------------------------  P U B L I C   ----------------------------------------------------*/
	public void clearModels() {
		models.clear();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter what the layouts read on
	 * the next rebuild.
	 */
	public List<MediaPreviewModel> getModels() {
		return models;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setInfo(List<MediaPreviewModel> models) {
		// A null list is ignored, so the current models and views stay as they are.
		if (models == null)
			return;

		this.models = models;

		// The rebuild is queued on the UI thread rather than run now; the layout methods read
		// getWidth(), which is still 0 if this view has not been laid out yet.
		post(new Runnable() {
			@Override
		public void run() {
			removeAllViews();
			layoutByCount();
		}
	});
	}

	/*----------------------------------------------------  P R I V A T E   ----------------------------------------------------*/


	private void layoutByCount() {
		int count = models.size();
		// Only counts 1 to 3 build anything; an empty list or more than three items leaves the
		// view with no children, because removeAllViews has already run.
		switch (count) {
			case 1:
				layoutSingle();
				break;
			case 2:
				layoutDouble();
				break;
			case 3:
				layoutTriple();
				break;
		}
	}

	private void createThumbnails(int totalImages) {
		container.removeAllViews();
		thumbnails.clear();

		// Each thumbnail is a square whose side comes from the thumbnailSize dimension, padded on
		// all four sides, and starts with the default drawable until replaced.
		for (int i = 0; i < totalImages; i++) {
			ImageView iv = new ImageView(getContext());
			int thumbnailSize = (int) getResources().getDimension(R.dimen.thumbnailSize);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize));
			int thumbnailPadding = (int) getResources().getDimension(R.dimen.thumbnailPadding);
			iv.setPadding(thumbnailPadding, thumbnailPadding, thumbnailPadding, thumbnailPadding);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(R.drawable.default_thumbnail);
			container.addView(iv);
			thumbnails.add(iv);
		}
	}

	private void loadImageUrls(List<MediaPreviewModel> models, final int index) {
		// Filter, map and toList run after observeOn, so they execute on the main thread, and so
		// does the consumer that builds the thumbnails.
		Observable.fromIterable(models)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.filter(new Predicate<MediaPreviewModel>() {
					@Override
					public boolean test(MediaPreviewModel mediaPreviewModel) throws Exception {
						// Videos and other types are dropped, so the URL list is indexed by image
						// rank, the same numbering the layouts store in each model's position.
						return mediaPreviewModel.getMediaType() == MediaType.IMAGE;
					}
				})
				.map(new Function<MediaPreviewModel, String>() {
					@Override
					public String apply(MediaPreviewModel mediaPreviewModel) throws Exception {
						return mediaPreviewModel.getUrl();
					}
				})
				.toList()
				.subscribe(new Consumer<List<String>>() {
					@Override
					public void accept(List<String> imageUrls) throws Exception {
						View layout = inflate(getContext(), R.layout.thumbnail_layout, null);
						container = (LinearLayout) layout.findViewById(R.id.thumbnail_container);
						// Set before createThumbnails so that selectThumbnail's first lookup uses
						// the new index; the index must be below the number of image URLs or get()
						// throws.
						selectedIndex = index;
						createThumbnails(imageUrls.size());
						selectThumbnail(index);

						// Local paths are turned into file URIs in single mode
						List<String> urls = new ArrayList<String>();
						if (mode == MODE_SINGLE) {
							for (int i = 0; i < imageUrls.size(); i++) {
								urls.add(String.valueOf(Uri.fromFile(new File(imageUrls.get(i)))));
							}
						} else {
							urls.addAll(imageUrls);
						}

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
					}
				});
	}

	private void loadImage(MediaPreviewModel model, ImageView imageview) {
		// centerCrop fills the whole cell and trims the overflow; the placeholder shows until the
		// URL finishes loading.
		Glide.with(getContext())
				.load(model.getUrl())
				.placeholder(R.drawable.glide_placeholder)
				.centerCrop()
				.into(imageview);
	}

	/*----------------------------------------------------  S I N G L E   L A Y O U T  ----------------------------------------------------*/
	private void layoutSingle() {
		int finalWidth = getWidth();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup layoutSingle = (ViewGroup) inflater.inflate(R.layout.single_layout, this, false);

		final ViewGroup layout = (ViewGroup) layoutSingle.getChildAt(0);

		final ImageView imageView = (ImageView) layout.getChildAt(0);
		final ImageView videoIcon = (ImageView) layout.getChildAt(1);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// Despite its name, this is the horizontal margin sum; subtracting it keeps the image plus
		// its margins within this view's width.
		int verticalMargin = params.leftMargin + params.rightMargin;
		imageView.getLayoutParams().width = finalWidth - verticalMargin;
		imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.requestLayout();
		imageView.invalidate();


		// An empty URL skips the whole branch, leaving the cell with its layout defaults and no
		// click handler.
		if (!TextUtils.isEmpty(models.get(0).getUrl())) {
			if (models.get(0).getMediaType() == MediaType.IMAGE) {
				loadImage(models.get(0), imageView);
				videoIcon.setVisibility(View.GONE);
				// A single item is always rank 0 among images.
				models.get(0).setPosition(0);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadImageUrls(models, models.get(0).getPosition());
					}
				});
			} else if (models.get(0).getMediaType() == MediaType.VIDEO) {
				loadVideoThumbnail(models.get(0), imageView);
				videoIcon.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
			} else {
				// Types that are neither image nor video still show the icon view but load nothing
				// into the cell.
				videoIcon.setVisibility(View.VISIBLE);
			}
		}

		addView(layoutSingle);
		requestLayout();
		invalidate();
	}
	/*----------------------------------------------------  D O U B L E   L A Y O U T  ----------------------------------------------------*/

	private void layoutDouble() {
		int finalWidth = getWidth();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup layoutDouble = (ViewGroup) inflater.inflate(R.layout.double_layout, this, false);

		int imageCount = 0;
		// models.get(index) is read for every child of the inflated layout, so the list must hold
		// at least as many items as double_layout has children.
		for (int i = 0; i < layoutDouble.getChildCount(); i++) {
			final int index = i;
			final ViewGroup layout = (ViewGroup) layoutDouble.getChildAt(index);

			final ImageView imageView = (ImageView) layout.getChildAt(0);
			final ImageView videoIcon = (ImageView) layout.getChildAt(1);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			int verticalMargin = params.leftMargin + params.rightMargin;
			// Each cell is a square half the view wide, minus its margins; a width of 1000 with
			// margins 8 and 8 gives 484 by 484.
			imageView.getLayoutParams().width = (finalWidth / 2) - verticalMargin;
			imageView.getLayoutParams().height = (finalWidth / 2) - verticalMargin;
			imageView.requestLayout();
			imageView.invalidate();

			if (!TextUtils.isEmpty(models.get(index).getUrl())) {
				if (models.get(index).getMediaType() == MediaType.IMAGE) {
					loadImage(models.get(index), imageView);
					videoIcon.setVisibility(View.GONE);
					// imageCount counts only image cells, so with [VIDEO, IMAGE] the image gets
					// position 0, matching its index in the filtered URL list.
					models.get(index).setPosition(imageCount);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							loadImageUrls(models, models.get(index).getPosition());
						}
					});
					imageCount++;
				} else if (models.get(index).getMediaType() == MediaType.VIDEO) {
					loadVideoThumbnail(models.get(index), imageView);
					videoIcon.setVisibility(View.VISIBLE);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
				} else {
					videoIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		addView(layoutDouble);
		requestLayout();
		invalidate();
	}

	/*----------------------------------------------------  T R I P L E   L A Y O U T  ----------------------------------------------------*/
	private void layoutTriple() {
		// finalWidth is one third of the view; the first cell takes two thirds and the others one
		// third each, so a width of 900 gives a 600 cell and 300 cells, before margins.
		int finalWidth = getWidth() / 3;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup layoutTriple = (ViewGroup) inflater.inflate(R.layout.triple_layout, this, false);
		int imageCount = 0;
		for (int i = 0; i < layoutTriple.getChildCount(); i++) {
			final int index = i;
			final ViewGroup layout = (ViewGroup) layoutTriple.getChildAt(index);
			final ImageView imageView = (ImageView) layout.getChildAt(0);
			final ImageView videoIcon = (ImageView) layout.getChildAt(1);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			if (i == 0) {
				int horizontalMargin = params.leftMargin + params.rightMargin;
				imageView.getLayoutParams().width = (finalWidth * 2) - horizontalMargin;
				imageView.getLayoutParams().height = (finalWidth * 2) - horizontalMargin;
			} else {
				int horizontalMargin = params.leftMargin + params.rightMargin;
				// Smaller cells subtract the top and bottom margins from the height and the side
				// margins from the width, so they are not square when those margins differ.
				int verticalMargin = params.topMargin + params.bottomMargin;
				imageView.getLayoutParams().width = finalWidth - horizontalMargin;
				imageView.getLayoutParams().height = finalWidth - verticalMargin;
			}

			imageView.invalidate();

			if (!TextUtils.isEmpty(models.get(index).getUrl())) {
				if (models.get(index).getMediaType() == MediaType.IMAGE) {
					// Position is set before loading, in the same image-only order as the other
					// layouts, so a click opens the strip at this image's rank.
					models.get(index).setPosition(imageCount);
					loadImage(models.get(index), imageView);
					videoIcon.setVisibility(View.GONE);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							loadImageUrls(models, models.get(index).getPosition());
						}
					});
					imageCount++;
				} else if (models.get(index).getMediaType() == MediaType.VIDEO) {
					loadVideoThumbnail(models.get(index), imageView);
					videoIcon.setVisibility(View.VISIBLE);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
				} else {
					videoIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		addView(layoutTriple);
		requestLayout();
		invalidate();
	}

	private void loadVideoThumbnail(MediaPreviewModel model, ImageView imageview) {
		// Uses the thumbnail URL rather than the media URL, so a video cell shows a still image.
		Glide.with(getContext())
				.load(model.getThumbnailUrl())
				.placeholder(R.drawable.glide_placeholder)
				.centerCrop()
				.into(imageview);
	}

	private void selectThumbnail(int index) {
		// Both indexes must lie within thumbnails; an out-of-range value throws an
		// IndexOutOfBoundsException.
		thumbnails.get(selectedIndex).setSelected(false);
		thumbnails.get(index).setSelected(true);
		selectedIndex = index;
	}

}
