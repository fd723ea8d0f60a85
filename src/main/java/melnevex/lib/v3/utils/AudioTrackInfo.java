package melnevex.lib.v3.utils;

/**
 * The audio item being listened to, kept until its "reader" analytics event is sent: what it is,
 * how it is read, who listens, and when listening started (milliseconds since the epoch).
 */
public class AudioTrackInfo {
    public long startTime;
    public String itemType;
    public String itemCode;
    public String itemName;
    public String itemPageNumber;
    public String readMode;
    public String appCode;
    public String corporateId;
    public String melnevexNumericId;
    public String meUserId;
    public String deviceId;
}
