package request;

/**
 * What a library request does with an issue: PUT adds it to the user's library; DELETE takes it
 * out.
 */
public enum IssueMethod {
    PUT,
    DELETE
}
