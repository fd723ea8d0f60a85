package playback;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the access check made before an item is opened or played: whether the user may
 * open it, for how many seconds more, and whether it is the user's company's content.
 */
public class PlaybackResult extends ApiResponse<PlaybackResult.Access> {

    public static class Access {
        @SerializedName("canAccess")
        private boolean canAccess;
        @SerializedName("secondsBeforeExpired")
        private int secondsBeforeExpired;
        @SerializedName("isCorpContent")
        private boolean corpContent;

        public boolean canAccess() {
            return canAccess;
        }

        public boolean getCanAccess() {
            return canAccess;
        }

        public boolean isCanAccess() {
            return canAccess;
        }

        public boolean isPermitted() {
            return canAccess;
        }

        /** Seconds the access lasts from now. */
        public int getSecondsBeforeExpired() {
            return secondsBeforeExpired;
        }

        public int getSecondBeforeExpired() {
            return secondsBeforeExpired;
        }

        public int getSecondBeforeExpires() {
            return secondsBeforeExpired;
        }

        public int getExpireSeconds() {
            return secondsBeforeExpired;
        }

        public boolean isCorpContent() {
            return corpContent;
        }
    }
}
