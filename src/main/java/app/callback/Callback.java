/*
 * Declares a single no-argument hook that callers implement to be run.
 */
package app.callback;

public interface Callback {
    void call();
}
