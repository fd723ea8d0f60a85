// Stand-in for ExoPlayer 1.x (not served): what to read: a uri and a byte range in it.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {

    public static final long LENGTH_UNBOUNDED = -1;

    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.position = absoluteStreamPosition;
        this.length = length;
    }
}
