/*
 * Email recipient, subject and body with their plist keys; the body defaults to empty, the other
 * two to null.
 */
package melnevex.lib.v3.reader.pdf.data;

public class EmailContent {
    private static final String recipientKey = "Recipient";
    private static final String subjectKey = "Subject";
    private static final String bodyKey = "Body";

    private String recipient;
    private String subject;
    private String body = "";
}
