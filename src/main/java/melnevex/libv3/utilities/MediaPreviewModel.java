/*
 * Holds one media preview entry (id, type, source, full and thumbnail URLs, list position) as a
 * mutable bean that can travel in a Bundle or Intent through Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, since a Parcel has no field names. CREATOR is
 * the hook Android calls to rebuild an instance from that stream.
 */
package melnevex.libv3.utilities;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaPreviewModel implements Parcelable {

    /**
     * Written to a parcel by ordinal, so adding or reordering constants changes what a stored
     * number means.
     */
    public enum SourceType
    {
        LOCAL,
        ONLINE;
    }

    public static final Creator<MediaPreviewModel> CREATOR = new Creator<MediaPreviewModel>() {
        @Override
        public MediaPreviewModel createFromParcel(Parcel in) {
            return new MediaPreviewModel(in);
        }

        @Override
        public MediaPreviewModel[] newArray(int size) {
            return new MediaPreviewModel[size];
        }
    };
    private MediaType mediaType;
    private int mediaId;
    private SourceType source;
    private String url;
    private String thumbnailUrl;
    private int position;

    public MediaPreviewModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaId);
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.position);
        // Enums go out as their ordinal, with -1 marking null; for example source ONLINE writes 1
        // and an unset source writes -1.
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
    }

    protected MediaPreviewModel(Parcel in) {
        // Reads in the order writeToParcel writes: id, url, thumbnail url, position, media type, source.
        this.mediaId = in.readInt();
        this.url = in.readString();
        this.thumbnailUrl = in.readString();
        this.position = in.readInt();
        int tmpMediaType = in.readInt();
        // Turns the ordinal back into a constant by index: -1 restores null, and any number
        // outside values() would throw ArrayIndexOutOfBoundsException.
        this.mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : SourceType.values()[tmpSource];
    }

    public int getMediaId() {
        return mediaId;
    }

    public SourceType getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setSource(SourceType source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
