/*
 * A static logger that hands each message, with its priority and tag, to a single planted LogTree.
 * Until plant is called, every message is dropped silently. The one-argument methods use the
 * LearnApp tag.
 */
package app.logging;

import android.util.Log;

public class AppLog {

    private static final String TAG = "LearnApp";
    /**
     * Shared by all callers. plant replaces it, and planting null turns logging off again.
     */
    private static LogTree tree;

    public static void plant(LogTree logTree) {
        tree = logTree;
    }

    public static void log(String message) {
        print(Log.INFO, TAG, message);
    }

    public static void debug(String message) {
        print(Log.DEBUG, TAG, message);
    }

    /**
     * Same as debug, at DEBUG priority under the default tag.
     */
    public static void d(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void d(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void error(String message) {
        print(Log.ERROR, TAG, message);
    }

    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    private static void print(int priority, String tag, String message) {
        if (tree != null) {
            tree.log(priority, tag, message);
        }
    }

    public static class LogTree {
        public void log(int priority, String tag, String message) {
            // String.valueOf turns a null message into the text "null", so Log.println is never
            // handed null.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
