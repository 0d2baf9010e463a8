package com.soldanor.message.logger;

/**
 * Logging front end. Output reaches only the adapters added through addAdapter.
 */
public interface Printer {

    /**
     * Returns a Printer, so a tag can be chained into one call.
     */
    Printer t(String tag);

    void d(Object object);

    /**
     * args fill placeholders in message.
     */
    void d(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    /**
     * Formats the given json content and print it
     */
    void json(String json);

    /**
     * Formats the given xml content and print it
     */
    void xml(String xml);

    void clearLogAdapters();

    /**
     * Direct entry taking priority, tag and an optional throwable.
     */
    void log(int priority, String tag, String message, Throwable throwable);

    void addAdapter(LogAdapter adapter);

}
