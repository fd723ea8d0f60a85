/*
 * Single-method callback through which code receives a string result.
 */
package app.shared;

public interface ResultCallback {

    void onResult(String result);
}
