/*
 * Extends the issue contract with content type, detail-page origin, and an action-point flag that
 * can be set and read.
 */
package app.magazine2;

import melnevex.lib.data.type.ContentType;

public interface IssueData extends IssueInfo {

    boolean isViewFromDetailPage();

    void setIsFromActionPoint(boolean isFromActionPoint);

    boolean isFromActionPoint();

    ContentType getContentType();
}
