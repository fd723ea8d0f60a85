/*
 * Builds a string map of analytics parameters for a reading event on one page of an issue.
 * newBuilder captures the record's display title, issue code, name and magazine code with the page
 * index, orientation and customer id. One terminal call optionally adds a method, an action and
 * area, or a time spent, then runs the private constructor. That constructor always puts Name,
 * Issue, Orientation, Customer_Id, ID and Page Index, and adds HeadCode, Method, Area, Action and
 * the two time-spent entries only when they have a value. Because every terminal call mutates the
 * builder, values set by earlier calls carry into later maps.
 */
package melnevex.lib.analytic.flurryparams;

import android.text.TextUtils;

import java.util.HashMap;

import app.magazine2.IssueInfo;

public class ReadingEventParams extends HashMap<String, String> {

    private static final String NameKey = "Name";
    private static final String IssueKey = "Issue";
    private static final String MethodKey = "Method";
    private static final String OrientationKey = "Orientation";
    private static final String HeadCodeKey = "HeadCode";
    private static final String CustomerIdKey = "Customer_Id";
    private static final String IdKey = "ID";
    private static final String PageIndexKey = "Page Index";
    private static final String TimeSpentSecondsKey = "Time spent (s)";
    private static final String TimeSpentBucketedKey = "Time spent [bucketed]";
    private static final String AreaKey = "Area";
    private static final String ActionKey = "Action";

    /**
     * Bucket labels name ranges of whole minutes; toTimeBucket picks one.
     */
    protected static final String BUCKET_ZERO_TO_ONE = "0-1";
    protected static final String BUCKET_TWO_TO_FIVE = "2-5";
    protected static final String BUCKET_SIX_TO_TEN = "6-10";
    protected static final String BUCKET_ELEVEN_TO_FIFTEEN = "11-15";
    protected static final String BUCKET_SIXTEEN_TO_THIRTY = "16-30";
    protected static final String BUCKET_THIRTY_ONE_TO_SIXTY = "31-60";
    protected static final String BUCKET_OVER_SIXTY = "60++";

    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";
    public static final String LINE = "Line";
    public static final String MESSAGE = "Message";

    public static ReadingEventParamsBuilder newBuilder(IssueInfo record, int pageIndex, boolean isLandscape, String userId) {
        return new ReadingEventParamsBuilder(record, pageIndex, isLandscape, userId);
    }

    /**
     * Integer division truncates seconds to whole minutes before the range tests. For example, 119
     * s gives 1 min and "0-1", 120 s gives 2 and "2-5", 1859 s gives 30 and "16-30", 3540 s gives
     * 59 and "31-60", and 3600 s gives 60 and "60++". Negative input divides to 0 or below and
     * lands in "0-1".
     */
    private String toTimeBucket(int sec) {
        int time = sec / 60;
        if (time < 2)
            return BUCKET_ZERO_TO_ONE;
        else if (time < 6)
            return BUCKET_TWO_TO_FIVE;
        else if (time < 11)
            return BUCKET_SIX_TO_TEN;
        else if (time < 16)
            return BUCKET_ELEVEN_TO_FIFTEEN;
        else if (time < 31)
            return BUCKET_SIXTEEN_TO_THIRTY;
        else if (time < 60)
            return BUCKET_THIRTY_ONE_TO_SIXTY;
        else
            return BUCKET_OVER_SIXTY;
    }

    /**
     * Name comes from the reader display title, Issue from the record name, and ID from the issue
     * code.
     */
    private ReadingEventParams(ReadingEventParamsBuilder builder) {
        String name = builder.getDisplayTitle(builder);
        String id = builder.getIssueCode(builder);
        String issue = builder.getName(builder);
        String headCode = builder.getMagazineCode(builder);
        String cusId = builder.getCustomerId(builder);
        String orientation = builder.getOrientation(builder);
        String pageIndex = builder.getPageIndex(builder);
        String method = builder.getMethod(builder);
        String action = builder.getAction(builder);
        String area = builder.getArea(builder);

        // Zero seconds counts as no time spent, so both time keys are skipped. A negative count is
        // nonzero and is still recorded, bucketed as "0-1".
        String timeSpentStr = null;
        if (builder.getTimeSpent(builder) != 0)
            timeSpentStr = String.valueOf(builder.getTimeSpent(builder));

        put(NameKey, name);
        put(IssueKey, issue);
        put(OrientationKey, orientation);
        put(CustomerIdKey, cusId);
        put(IdKey, id);
        put(PageIndexKey, pageIndex);
        // HeadCode is dropped when null or empty, which is what buildWithoutMagazineCode arranges.
        if (!TextUtils.isEmpty(headCode))
            put(HeadCodeKey, headCode);
        if (!TextUtils.isEmpty(method))
            put(MethodKey, method);

        // String.valueOf of an int is never empty, so this test passes exactly when the seconds
        // were nonzero.
        if (!TextUtils.isEmpty(timeSpentStr)) {
            put(TimeSpentBucketedKey, toTimeBucket(builder.getTimeSpent(builder)));
            put(TimeSpentSecondsKey, timeSpentStr);
        }

        if (!TextUtils.isEmpty(area))
            put(AreaKey, area);
        if (!TextUtils.isEmpty(action))
            put(ActionKey, action);
    }

    public static class ReadingEventParamsBuilder {
        private String issueCode;
        private String name;
        private String displayTitle;
        private String magazineCode;
        /**
         * Defaults to "Portrait" and changes only when the constructor gets isLandscape true.
         */
        private String orientation = "Portrait";
        private String customerId;
        private String pageIndex;
        private String action;
        private String area;
        private String method;
        private int timeSpentSeconds;

        public ReadingEventParamsBuilder(IssueInfo record, int pageIndex, boolean isLandscape, String userId) {
            displayTitle = record.getDisplayTitleReader();
            issueCode = record.getIssueCode();
            name = record.getName();
            magazineCode = record.getMagazineCode();
            customerId = userId;
            if (isLandscape)
                orientation = "Landscape";
            // Stored as the plain decimal text of the index, for example 5 becomes "5".
            this.pageIndex = String.valueOf(pageIndex);
        }

        static String getAction(ReadingEventParamsBuilder builder) {
            return builder.action;
        }

        static String getArea(ReadingEventParamsBuilder builder) {
            return builder.area;
        }

        static String getCustomerId(ReadingEventParamsBuilder builder) {
            return builder.customerId;
        }

        static String getMagazineCode(ReadingEventParamsBuilder builder) {
            return builder.magazineCode;
        }

        static String getIssueCode(ReadingEventParamsBuilder builder) {
            return builder.issueCode;
        }

        static String getName(ReadingEventParamsBuilder builder) {
            return builder.name;
        }

        static String getDisplayTitle(ReadingEventParamsBuilder builder) {
            return builder.displayTitle;
        }

        static String getOrientation(ReadingEventParamsBuilder builder) {
            return builder.orientation;
        }

        static String getPageIndex(ReadingEventParamsBuilder builder) {
            return builder.pageIndex;
        }

        static String getMethod(ReadingEventParamsBuilder builder) {
            return builder.method;
        }

        static int getTimeSpent(ReadingEventParamsBuilder builder) {
            return builder.timeSpentSeconds;
        }

        /**
         * Sets method and builds at once; the method stays on the builder for any later build.
         */
        public ReadingEventParams withMethod(String method) {
            this.method = method;
            return new ReadingEventParams(this);
        }

        /**
         * Area is the decimal text of areaId, so it is never empty and is always put; Action is
         * put only when nonempty.
         */
        public ReadingEventParams withActionAndArea(String action, int areaId) {
            this.action = action;
            this.area = String.valueOf(areaId);
            return new ReadingEventParams(this);
        }

        /**
         * Zero clears the time entries on this and later builds, since the constructor treats 0 as
         * absent.
         */
        public ReadingEventParams withTimeSpentSeconds(int secCount) {
            this.timeSpentSeconds = secCount;
            return new ReadingEventParams(this);
        }

        public ReadingEventParams build() {
            return new ReadingEventParams(this);
        }

        /**
         * Clearing magazineCode is permanent for this builder, so every later build also omits
         * HeadCode.
         */
        public ReadingEventParams buildWithoutMagazineCode() {
            magazineCode = null;
            return new ReadingEventParams(this);
        }
    }
}
