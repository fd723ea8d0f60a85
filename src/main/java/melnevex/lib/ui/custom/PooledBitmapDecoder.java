/*
 * Glide stream bitmap decoder that reads each source stream through a Bouncy Castle
 * CipherInputStream, so bytes are deciphered as the inherited decode reads them. Each constructor
 * only passes its arguments to StreamBitmapDecoder.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import org.bouncycastle.crypto.io.CipherInputStream;

import java.io.InputStream;

import com.bumptech.glide.load.DecodeFormat;
import melnevex.lib.CacheFileUtils;

public class PooledBitmapDecoder extends StreamBitmapDecoder {

    public PooledBitmapDecoder(Context context) {
        super(context);
    }

    public PooledBitmapDecoder(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    public PooledBitmapDecoder(Context context, DecodeFormat decodeFormat) {
        super(context, decodeFormat);
    }

    public PooledBitmapDecoder(BitmapPool bitmapPool, DecodeFormat decodeFormat) {
        super(bitmapPool, decodeFormat);
    }

    public PooledBitmapDecoder(Downsampler downsampler, BitmapPool bitmapPool, DecodeFormat decodeFormat) {
        super(downsampler, bitmapPool, decodeFormat);
    }

    // the source stream is decrypted before decoding
    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height) {
        // A new cipher is created on every call, so each stream starts from fresh cipher state;
        // sizing and pooling stay with the superclass decode.
        InputStream is = new CipherInputStream(source, CacheFileUtils.createDecryptCipher(false));
        return super.decode(is, width, height);
    }


}
