/*
 * Builds a string map of magazine analytics parameters from either a catalog MagazineInfo or an
 * IssueInfo record, plus a customer id. A static factory creates the builder, whose constructor
 * copies the title, issue label and magazine code. A build or with-id call then runs the private
 * map constructor, which reads the builder through its static accessors and fills fixed keys.
 * Name, Issue, Customer_Id and HeadCode are always put, even as null values, while ID is put only
 * when nonempty.
 */
package melnevex.lib.analytic.flurryparams;

import android.text.TextUtils;

import java.util.HashMap;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import app.magazine2.IssueInfo;

public class MagazineParams extends HashMap<String, String> {

    private static final String NameKey = "Name";
    private static final String IssueKey = "Issue";
    private static final String HeadCodeKey = "HeadCode";
    private static final String CustomerIdKey = "Customer_Id";
    private static final String IdKey = "ID";

    public static MagazineParamsBuilder builderFromInfo(MagazineInfo info, String userId) {
        return new MagazineParamsBuilder(info, userId);
    }

    public static MagazineParamsBuilder builderFromRecord(IssueInfo record, String userId) {
        return new MagazineParamsBuilder(record, userId);
    }

    /**
     * The with-id methods store the id on the builder itself, so a later build or buildPlain from
     * the same builder still adds that ID; a fresh builder gives four keys.
     */
    private MagazineParams(MagazineParamsBuilder builder) {
        String name = builder.getName(builder);
        String id = builder.getId(builder);
        String issue = builder.getIssue(builder);
        String headCode = builder.getHeadCode(builder);
        String cusId = builder.getCustomerId(builder);

        put(NameKey, name);
        put(IssueKey, issue);
        put(CustomerIdKey, cusId);
        put(HeadCodeKey, headCode);

        if(!TextUtils.isEmpty(id)) {
            put(IdKey, id);
        }
    }

    public static class MagazineParamsBuilder {

        private String issue;
        private String name;
        private String id;
        private String headCode;
        private String customerId;

        /**
         * Catalog title becomes Name, subtitle becomes Issue and magazine code becomes HeadCode.
         */
        public MagazineParamsBuilder(MagazineInfo info, String customerId) {
            name = info.getTitle();
            issue = info.getSubTitle();
            headCode = info.getMagazineCode();
            this.customerId = customerId;
        }

        /**
         * An issue record gives its magazine name as Name and its own name as Issue.
         */
        public MagazineParamsBuilder(IssueInfo issueInfo, String customerId) {
            name = issueInfo.getMagazineName();
            issue = issueInfo.getName();
            headCode = issueInfo.getMagazineCode();
            this.customerId = customerId;
        }

        /**
         * These accessors are static and read the builder passed in, not a receiver.
         */
        static String getCustomerId(MagazineParamsBuilder builder) {
            return builder.customerId;
        }

        static String getHeadCode(MagazineParamsBuilder builder) {
            return builder.headCode;
        }

        static String getId(MagazineParamsBuilder builder) {
            return builder.id;
        }

        static String getIssue(MagazineParamsBuilder builder) {
            return builder.issue;
        }

        static String getName(MagazineParamsBuilder builder) {
            return builder.name;
        }

        /**
         * buildPlain and build give equal maps from the builder's current state.
         */
        public MagazineParams buildPlain() {
            return new MagazineParams(this);
        }

        public MagazineParams build() {
            return new MagazineParams(this);
        }

        /**
         * A null or empty id leaves ID out of the map, because the constructor checks it with
         * TextUtils.isEmpty.
         */
        public MagazineParams withIdOne(String id) {
            this.id = id;
            return new MagazineParams(this);
        }

        public MagazineParams withIdTwo(String id) {
            this.id = id;
            return new MagazineParams(this);
        }

        public MagazineParams withIdThree(String id) {
            this.id = id;
            return new MagazineParams(this);
        }
    }
}
