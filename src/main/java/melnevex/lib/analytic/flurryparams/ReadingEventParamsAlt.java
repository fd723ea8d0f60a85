/*
 * Turns one issue page view into a string map of reading-event analytics parameters. The builder
 * from newBuilder takes the record's display title, issue code, name and magazine code, plus page
 * index, orientation and customer id. A terminal call can add a method, an action with an area, or
 * seconds spent, and then invokes the private constructor. Name, Issue, Orientation, Customer_Id,
 * ID and Page Index go into every map; HeadCode, Method, Area, Action and both time-spent keys are
 * added only when set. Each terminal call changes the builder, so later maps from it keep earlier
 * values.
 */
package melnevex.lib.analytic.flurryparams;

import android.text.TextUtils;

import java.util.HashMap;

import app.magazine2.IssueInfo;

public class ReadingEventParamsAlt extends HashMap<String, String> {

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
     * Labels for ranges of whole minutes, chosen by toTimeBucket.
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

    public static ReadingEventParamsAltBuilder newBuilder(IssueInfo record, int pageIndex, boolean isLandscape, String userId) {
        return new ReadingEventParamsAltBuilder(record, pageIndex, isLandscape, userId);
    }

    /**
     * Seconds become whole minutes by integer division, then the first matching upper bound wins.
     * Worked cases: 90 s is 1 min, "0-1"; 300 s is 5, "2-5"; 660 s is 11, "11-15"; 3599 s is 59,
     * "31-60"; 7200 s is 120, "60++". Negative seconds give 0 or less, so "0-1".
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
     * The map takes Name from the reader display title, Issue from the record name and ID from the
     * issue code.
     */
    private ReadingEventParamsAlt(ReadingEventParamsAltBuilder builder) {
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

        // A zero count leaves timeSpentStr null, so neither time key is written; negative counts
        // still pass and are written.
        String timeSpentStr = null;
        if (builder.getTimeSpent(builder) != 0)
            timeSpentStr = String.valueOf(builder.getTimeSpent(builder));

        put(NameKey, name);
        put(IssueKey, issue);
        put(OrientationKey, orientation);
        put(CustomerIdKey, cusId);
        put(IdKey, id);
        put(PageIndexKey, pageIndex);
        // HeadCode appears only for a nonempty magazine code, so buildWithoutMagazineCode drops
        // it.
        if (!TextUtils.isEmpty(headCode))
            put(HeadCodeKey, headCode);
        if (!TextUtils.isEmpty(method))
            put(MethodKey, method);

        // An int always prints as nonempty text, so this holds just when seconds were nonzero.
        if (!TextUtils.isEmpty(timeSpentStr)) {
            put(TimeSpentBucketedKey, toTimeBucket(builder.getTimeSpent(builder)));
            put(TimeSpentSecondsKey, timeSpentStr);
        }

        if (!TextUtils.isEmpty(area))
            put(AreaKey, area);
        if (!TextUtils.isEmpty(action))
            put(ActionKey, action);
    }

    public static class ReadingEventParamsAltBuilder {
        private String issueCode;
        private String name;
        private String displayTitle;
        private String magazineCode;
        /**
         * Starts as "Portrait" and becomes "Landscape" only for an isLandscape argument of true.
         */
        private String orientation = "Portrait";
        private String customerId;
        private String pageIndex;
        private String action;
        private String area;
        private String method;
        private int timeSpentSeconds;

        public ReadingEventParamsAltBuilder(IssueInfo record, int pageIndex, boolean isLandscape, String userId) {
            displayTitle = record.getDisplayTitleReader();
            issueCode = record.getIssueCode();
            name = record.getName();
            magazineCode = record.getMagazineCode();
            customerId = userId;
            if (isLandscape)
                orientation = "Landscape";
            // Kept as the decimal text of the given index, for example 12 becomes "12".
            this.pageIndex = String.valueOf(pageIndex);
        }

        static String getAction(ReadingEventParamsAltBuilder builder) {
            return builder.action;
        }

        static String getArea(ReadingEventParamsAltBuilder builder) {
            return builder.area;
        }

        static String getCustomerId(ReadingEventParamsAltBuilder builder) {
            return builder.customerId;
        }

        static String getMagazineCode(ReadingEventParamsAltBuilder builder) {
            return builder.magazineCode;
        }

        static String getIssueCode(ReadingEventParamsAltBuilder builder) {
            return builder.issueCode;
        }

        static String getName(ReadingEventParamsAltBuilder builder) {
            return builder.name;
        }

        static String getDisplayTitle(ReadingEventParamsAltBuilder builder) {
            return builder.displayTitle;
        }

        static String getOrientation(ReadingEventParamsAltBuilder builder) {
            return builder.orientation;
        }

        static String getPageIndex(ReadingEventParamsAltBuilder builder) {
            return builder.pageIndex;
        }

        static String getMethod(ReadingEventParamsAltBuilder builder) {
            return builder.method;
        }

        static int getTimeSpent(ReadingEventParamsAltBuilder builder) {
            return builder.timeSpentSeconds;
        }

        /**
         * Stores the method on the builder before building, so later builds keep it.
         */
        public ReadingEventParamsAlt withMethod(String method) {
            this.method = method;
            return new ReadingEventParamsAlt(this);
        }

        /**
         * The area text comes from an int and is never empty, so Area is always added; Action
         * needs nonempty text.
         */
        public ReadingEventParamsAlt withActionAndArea(String action, int areaId) {
            this.action = action;
            this.area = String.valueOf(areaId);
            return new ReadingEventParamsAlt(this);
        }

        /**
         * Passing 0 removes the time entries from this and any later build.
         */
        public ReadingEventParamsAlt withTimeSpentSeconds(int secCount) {
            this.timeSpentSeconds = secCount;
            return new ReadingEventParamsAlt(this);
        }

        public ReadingEventParamsAlt build() {
            return new ReadingEventParamsAlt(this);
        }

        /**
         * Nulling magazineCode sticks to this builder, so each later build also lacks HeadCode.
         */
        public ReadingEventParamsAlt buildWithoutMagazineCode() {
            magazineCode = null;
            return new ReadingEventParamsAlt(this);
        }
    }
}
