/*
 * Declares a logging contract of five method names, each taking a tag and a message, optionally a
 * Throwable, and returning an int.
 */
package uk.syviza.log;

public interface Logger {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable throwable);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable throwable);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable throwable);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable throwable);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable throwable);
}
