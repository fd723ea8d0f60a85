package melnevex.lib.v3.audio.player;

/**
 * Acts on a track of the playlist, by its position: play it, delete it or download it.
 */
public interface PlaylistListener {
    void onPlayTrack(int position);

    void onDeleteTrack(int position);

    void onDownloadTrack(int position);
}
