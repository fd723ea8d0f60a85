/*
 * Payload type with no fields; EmptyResultApi uses it, so no payload values get mapped.
 */
package app.user.api;

public class EmptyResult {
}
