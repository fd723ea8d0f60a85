/*
 * View holder for one media preview item in a RecyclerView. bind stores the model and shows the
 * play icon for video and audio, hiding it for images. For images it posts the load to the item
 * view, so the load runs after layout, when the image view has a measured height. The item at
 * position 1, as given to setPosition, is loaded centre-cropped to fill the width; every other
 * image keeps its aspect ratio at the view's height. Delete and item clicks report the holder's
 * current adapter position.
 */
package melnevex.libv3.helpshift;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.callbacks.ItemClickListener;
import app.callbacks.SelectionListener;
import melnevex.libv3.R;
import melnevex.libv3.utilities.MediaPreviewModel;

public class MediaPreviewHolder extends RecyclerView.ViewHolder{

    private ImageView imageView;
    private ImageView playIcon;
    private ImageView deleteButton;


    private MediaPreviewModel model;
    /**
     * Set by setPosition and read when the posted load runs, so it must be set before that
     * runnable executes, not necessarily before bind.
     */
    private int position;

    public MediaPreviewHolder(View v) {
        super(v);

        // The item starts at wrap-content width; the centre-crop load later widens it to
        // match-parent.
        v.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        v.invalidate();

        imageView = (ImageView) v.findViewById(R.id.image);
        playIcon = (ImageView) v.findViewById(R.id.icon_play);
        deleteButton = (ImageView) v.findViewById(R.id.button_delete);
    }

    private void loadImageCenterCrop() {
        // A model without a media type loads nothing, and the view keeps whatever it showed
        // before.
        if(model.getMediaType() == null)
            return;
        // Glide caches every variant on disk and skips the fade; the placeholder shows until the
        // bitmap arrives.
        Glide.with(this.itemView.getContext()).load(model.getUrl()).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().centerCrop().approximate().placeholder(R.drawable.__default_cover).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

               // On success the view and its item switch to full width with wrap-content height,
               // so the crop fills the row. Returning false still lets Glide put the bitmap into
               // the view.
               imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
               imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
               imageView.setAdjustViewBounds(true);
               imageView.requestLayout();
               imageView.invalidate();
               MediaPreviewHolder.this.itemView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
               MediaPreviewHolder.this.itemView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
               MediaPreviewHolder.this.itemView.invalidate();
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }


        }).into(imageView);
    }

    private void loadImageAspectRatio() {
        if(model.getMediaType() == null)
            return;

        Glide.with(this.itemView.getContext()).load(model.getUrl()).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.__default_cover).listener(new RequestListener<String, Bitmap>() {

            @Override
            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // Only a bitmap shorter than the view is resized: the view keeps its height and
                // takes its width from the bitmap's ratio. Example: a 400×200 bitmap in a
                // 300-pixel-high view gives ratio 2.0 and a width of 600. A bitmap as tall as the
                // view or taller leaves the layout alone.
                if (resource.getHeight() < imageView.getHeight()) {
                    if (resource.getHeight() != resource.getWidth()) {
                        float ratio = (float) resource.getWidth() / resource.getHeight();
                        int targetWidth = (int) (imageView.getHeight() * ratio);
                        imageView.getLayoutParams().width = targetWidth;

                        imageView.requestLayout();
                        imageView.invalidate();
                    } else {
                        // A square bitmap takes the view's layout height as its width, which makes
                        // the view square when that height is a fixed size.
                        imageView.getLayoutParams().width = imageView.getLayoutParams().height;
                        imageView.requestLayout();
                        imageView.invalidate();
                    }
                }
                return false;
            }


            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure in its usual way; nothing else
                // happens here.
                return false;
            }


        }).into(imageView);
    }

    public void bind(MediaPreviewModel model) {
        this.model = model;
        switch (model.getMediaType()) {
            case IMAGE:
                // Posting defers the load until the view has been laid out; before that,
                // imageView.getHeight() would be zero.
                this.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(position == 1) {
                            loadImageCenterCrop();
                        }
                        else {
                            loadImageAspectRatio();
                        }
                    }
                });
                playIcon.setVisibility(View.GONE);
                break;
            case VIDEO:
                // Video and audio load no thumbnail; the posted runnables do nothing, and only the
                // play icon changes.
                this.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                playIcon.setVisibility(View.VISIBLE);
                break;
            case AUDIO:
                this.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                playIcon.setVisibility(View.VISIBLE);
                break;
        }

    }

    public void setPosition(int index) {
        this.position = index;
    }

    public void setOnDeleteListener(final SelectionListener<Integer> listener) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses getAdapterPosition at click time rather than the stored position, so the
                // index follows moves and removals in the adapter.
                listener.onSelect(getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(final ItemClickListener<MediaPreviewModel> listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the model last bound, together with the current adapter position.
                listener.onItemClick(model, getAdapterPosition());
            }
        });
    }

}
