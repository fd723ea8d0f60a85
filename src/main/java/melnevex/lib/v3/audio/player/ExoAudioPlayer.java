/*
 * Singleton ExoPlayer-backed AudioStreamPlayer that plays a downloaded audio file from a local
 * decrypted copy. load picks one of two paths. When the download already has its expected size,
 * decryptToFile writes the whole decrypted file on a background thread and playback starts when it
 * finishes. Otherwise a streaming cache file is opened, feed appends bytes to it, and a
 * main-thread poll starts playback once five percent of the expected size is cached. The flag
 * ended marks that the player reached READY, and clear uses it to tear the player down between
 * loads.
 */
package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

import logging.Logger;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

public class ExoAudioPlayer implements AudioStreamPlayer, com.google.android.exoplayer.ExoPlayer.Listener {
    
    
    /**
     * Multiplied by BUFFER_SIZE to give the buffer size requested from the sample source: 160 ×
     * 65,536 = 10,485,760 bytes (10 MiB).
     */
    private static final int SIZE_LIMIT = 160;
    /**
     * 64 KiB; used both as the allocator's size and as the base of the sample source buffer size.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    
    public static final String TAG = "ObExoPlayer";
  
    private static ExoAudioPlayer instance;
    
    /**
     * Passed to ExoPlayer.Factory.newInstance as the renderer count; startPlayback prepares
     * exactly one audio renderer.
     */
    private final int mode = 1;
    
    private Context context;
    
    private com.google.android.exoplayer.ExoPlayer exoPlayer;
    private com.google.android.exoplayer.util.PlayerControl playerHelper;

    /**
     * Set on the first READY state of a load and returned by isPrepared; clear uses it to know
     * that a player exists which must be stopped and released.
     */
    private boolean ended = false;
    private boolean paused = true;
    private boolean streamingMode = true;
    
    /**
     * Shared by both load paths: it is decrypted.mp4 for a complete download or decrypted.oba
     * while streaming, and null after clear or a failed decryption.
     */
    private File cacheFile;
    private File unusedFile;
    private FileOutputStream decryptedMp4Stream;
    /**
     * Opened only in streaming mode; feed writes into it and clear closes it.
     */
    private FileOutputStream decryptedOutput;
    
    private AudioDownloader model;
    private PlayerListener listener;

    private ExoAudioPlayer() {
        initPlayer();
    }
    
    /**
     * Replaces any earlier decrypted.mp4 in the app's files directory with an empty file and
     * stores it in cacheFile; returns null if creating it throws.
     */
    private File createDecryptedMp4File() {
    
        File folder = context.getFilesDir();
        try {
            cacheFile = new File(folder, "decrypted.mp4");
            if (cacheFile.exists()) cacheFile.delete();
            cacheFile.createNewFile();
            return cacheFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Same as createDecryptedMp4File, but for the streaming file decrypted.oba.
     */
    private File createDecryptedObaFile() {
        File folder = context.getFilesDir();
        try {
            cacheFile = new File(folder, "decrypted.oba");
            if (cacheFile.exists()) cacheFile.delete();
            cacheFile.createNewFile();
            return cacheFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static ExoAudioPlayer getInstance() {
        
        if(instance == null){
            instance = new ExoAudioPlayer();
        }
        return instance;
    }

    private void initPlayer() {
        // Both checks let this run again from startPlayback after clear has released and nulled
        // the player, so a fresh instance is built only when one is missing.
        if (exoPlayer == null) {
            exoPlayer = com.google.android.exoplayer.ExoPlayer.Factory.newInstance(mode);
            exoPlayer.addListener(this);
        }
        
        if (playerHelper == null) {
            playerHelper = new com.google.android.exoplayer.util.PlayerControl(exoPlayer);
        }
    }
    
    /**
     * Runs on the background thread started by load and decrypts the chapter stream into
     * decrypted.mp4. On a read or decryption failure the partial file is deleted and cacheFile is
     * set to null, which makes onPostExecute skip playback.
     */
    private void decryptToFile(){
        cacheFile = createDecryptedMp4File();
        BufferedOutputStream bufferedOutputStream = null;
        InputStream inputStream = null;
        boolean error = false;
    
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    
        try {
            inputStream = model.openChapterStream();
            if (inputStream == null) {
                return;
            }
            Cipher cipher = model.getDecryptor().getCipher();
            byte[] buff = new byte[1024];
            int read;
            try {
                while ((read = inputStream.read(buff)) > 0) {
                    // Each block of up to 1024 bytes is decrypted with doFinal. Only the bytes
                    // read are passed, so a short read is decrypted on its own.
                    byte[] out = cipher.doFinal(buff, 0, read);
                    // If opening the output failed, the data is still read and decrypted but not
                    // stored.
                    if (bufferedOutputStream != null)
                        bufferedOutputStream.write(out);
                }
            } catch (Exception e) {
                error = true;
            }
        } finally {
            try {
                //notify progression
                if (model != null && model.getDecryptor() != null && !error && cacheFile != null)
                    model.getDecryptor().setBytesWritten(cacheFile.length());
            } catch (Exception ignored) {
            }
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(bufferedOutputStream);
            if (error && cacheFile != null) {
                cacheFile.delete();
                cacheFile = null;
            }
        }
    }
    
    @Override
    public void load(Context context, AudioDownloader model) {
        try {
            this.context = context;
            // Clearing first deletes the previous cache file and closes the previous stream before
            // the new model and files replace them.
            clear();
            this.model = model;
        
        
            // A download whose file length has reached the expected size is treated as complete
            // (e.g. 4,000,000 of 4,000,000 bytes); anything shorter goes to streaming mode.
            if (model.getFile().length() >=  this.model.getFileSize()) {
                streamingMode = false;
                this.model.getDecryptor().setEndOfFile();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        try {
                            if (cacheFile == null) return;
                            String path = "" + cacheFile.getPath();
                            if (TextUtils.isEmpty(path)) return;
                            final Uri uri = Uri.parse(path);
                            if (uri == null) return;
                            startPlayback(uri, null, true);
                            if (listener != null) listener.onLoaded();
                        }catch (Exception ignored){ }
                    }
    
                    @Override
                    protected Void doInBackground(Void... voids) {
                        decryptToFile();
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                streamingMode = true;
                try {
                    cacheFile = createDecryptedObaFile();
                    decryptedOutput = new FileOutputStream(cacheFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Captured so that the poll below can tell when a later load or clear has replaced
                // cacheFile, and stop polling for a file that no longer belongs to this load.
                final File streamFile = cacheFile;
            
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (cacheFile == null) return;
                        String path = "" + cacheFile.getPath();
                        Logger.log("Dev.exoTest", "loaddata path " + path);
                        if (TextUtils.isEmpty(path)) return;
                        final Uri uri = Uri.parse(path);
                        //poll until enough of the file is cached before starting playback
                        final Handler handler = new Handler();
                        // The Handler is created inside onPostExecute, so it is bound to the main
                        // looper and each poll runs there.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (cacheFile == null || cacheFile != streamFile) return;
                                if (uri == null) return;
                                // Percentage of the expected size already written: 120,000 of
                                // 2,000,000 bytes gives 6.0, which starts playback; 60,000 gives
                                // 3.0, and the check repeats one second later.
                                float percentProg = (((float)cacheFile.length()/ExoAudioPlayer.this.model.getFileSize()) * (float)100);
                                if (percentProg >= 5.0f){
                                    startPlayback(uri, null, true);
                                }else {
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }, 1000);
                    }
                
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    @Override
    public void feed(byte[] raw){
        try {
            decryptedOutput.write(raw);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        try {
            // Only a player that reached READY is stopped, rewound, released and dropped; the next
            // startPlayback builds a new one through initPlayer.
            if (ended) {
                stop();
                seekTo(0);
                release();
                exoPlayer = null;
                playerHelper = null;
            }
            paused = false;
            ended = false;
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
                cacheFile = null;
            }
            // Any exception from these steps is caught here, so clear does not fail the load that
            // calls it.
            decryptedOutput.close();
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public long getBufferedBytes()
    {
        if (playerHelper != null) {
            // For a complete download the size of the decrypted copy is reported; in streaming
            // mode, or before that file exists, the value comes from ExoPlayer's
            // getBufferedPosition.
            if (!streamingMode && cacheFile != null && cacheFile.exists())
                return cacheFile.length();
            return exoPlayer.getBufferedPosition();
        }
        return 0;
    }
    
    @Override
    public int getCurrentPosition() {
        return (playerHelper != null) ? playerHelper.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (playerHelper != null) ? playerHelper.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return playerHelper != null && playerHelper.isPlaying();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case com.google.android.exoplayer.ExoPlayer.STATE_IDLE:
                break;
            case com.google.android.exoplayer.ExoPlayer.STATE_PREPARING:
                break;
            case com.google.android.exoplayer.ExoPlayer.STATE_BUFFERING:
                break;
            case com.google.android.exoplayer.ExoPlayer.STATE_READY:
                // Only the first READY of a load is reported, because ExoPlayer enters READY again
                // after buffering or seeking; clear resets the flag for the next load.
                if (!ended) {
                    ended = true;
                    if (listener != null) listener.onPrepared();
                }
                break;
            case com.google.android.exoplayer.ExoPlayer.STATE_ENDED:
                if (listener != null) listener.onCompletion();
                break;
            // Any state not listed above is reported as an error with zeros for all three codes.
            default:

                if (listener != null) listener.onError(0, 0, 0);
                break;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer.ExoPlaybackException error) {

    }

    @Override
    public boolean isPrepared() {
        return ended;
    }

    @Override
    public void pause() {
        // playerHelper is expected to be non-null whenever exoPlayer is, since initPlayer sets
        // them and clear nulls them together.
        if (exoPlayer != null && playerHelper.canPause()) {
            playerHelper.pause();
            if (listener != null) listener.onPaused();
        }
    }

    @Override
    public void release() {
        if (exoPlayer != null) exoPlayer.release();
    }

    @Override
    public void seekTo(int mposition) {
        // Seeks only when the helper reports that the loaded media can be sought in at least one
        // direction; otherwise the call is ignored.
        if (playerHelper != null && (playerHelper.canSeekForward() || playerHelper.canSeekBackward())) {
            playerHelper.seekTo(mposition);
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (playerHelper != null) {
            playerHelper.start();
            if (listener != null) listener.onStarted();
        }
    }

    @Override
    public void stop() {
        if (exoPlayer != null) exoPlayer.stop();
    }

    @Override
    public String getPlayerName() {
        return TAG;
    }




    /**
     * Builds a new media chain for the URI and prepares the player. content is not used, and
     * streamMode only sets playWhenReady; both callers pass true, so playback begins as soon as
     * the player is ready.
     */
    public void startPlayback(Uri uri, byte[] content, boolean streamMode) {
        String userAgent = com.google.android.exoplayer.util.Util.getUserAgent(context, "AudioApp");
        com.google.android.exoplayer.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer.upstream.DefaultBandwidthMeter();
        com.google.android.exoplayer.upstream.DefaultAllocator allocator = new com.google.android.exoplayer.upstream.DefaultAllocator(BUFFER_SIZE);
        com.google.android.exoplayer.upstream.DefaultUriDataSource defaultBandwidthMeter = new com.google.android.exoplayer.upstream.DefaultUriDataSource(context, bandwidthMeter, userAgent);

        final com.google.android.exoplayer.MediaCodecAudioTrackRenderer sampleSource;
        final com.google.android.exoplayer.extractor.ExtractorSampleSource sampleExtractor;
        // In streaming mode the growing cache file is read through WrappingDataSource around the
        // default source; a complete file uses the default source directly. Both paths parse the
        // data as MP4.
        if (streamingMode) {
            final WrappingDataSource wrappingDataSource = new WrappingDataSource(defaultBandwidthMeter);
            sampleExtractor = new com.google.android.exoplayer.extractor.ExtractorSampleSource(uri, wrappingDataSource, allocator, BUFFER_SIZE * SIZE_LIMIT, new com.google.android.exoplayer.extractor.Extractor[]{new com.google.android.exoplayer.extractor.mp4.Mp4Extractor()});
            sampleSource = new com.google.android.exoplayer.MediaCodecAudioTrackRenderer(sampleExtractor);
        } else {
            sampleExtractor = new com.google.android.exoplayer.extractor.ExtractorSampleSource(uri, defaultBandwidthMeter, allocator, BUFFER_SIZE * SIZE_LIMIT, new com.google.android.exoplayer.extractor.Extractor[]{new com.google.android.exoplayer.extractor.mp4.Mp4Extractor()});
            sampleSource = new com.google.android.exoplayer.MediaCodecAudioTrackRenderer(sampleExtractor);
        }
        
        // clear may have released and nulled the player, so it is recreated before prepare.
        initPlayer();
        exoPlayer.prepare(sampleSource);
        exoPlayer.setPlayWhenReady(streamMode);
    
    }
}
