/*
 * A callback with one no-argument method and no return value.
 */
package app.learn;

public interface CompletionListener {
    void onCompletion();
}
