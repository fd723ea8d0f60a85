package helpshiftmodel;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of sending a problem report: the result the service gives for it, shown to the user.
 */
public class ReportResponse extends ApiResponse<ReportResponse.ReportData> {

    public static class ReportData {
        @SerializedName("reportResult")
        private String reportResult;

        public String getReportResult() {
            return reportResult;
        }
    }
}
