/*
 * ActiveAndroid log entry with an action name and a text body. The body starts with the creation
 * time and can end with the stack trace of a throwable.
 */
package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LogRecord extends Model {

    private static String throwableString(final Throwable throwable) {
        final StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        return stackTrace.toString() ;
    }

    @Column(name = "action")
    public String action;

    @Column(name = "data")
    public String data;

    /**
     * No-argument constructor for ActiveAndroid, which builds instances when loading rows.
     */
    public LogRecord() {

    }

    public LogRecord(final String action, final String data) {
        this(action, data, null);
    }

    public LogRecord(final String action, final String data, final Throwable throwable) {
        this.action = action;
        // Layout: the current date, a newline, the data (empty when null), and, only when a
        // throwable is given, a newline and its full stack trace.
        this.data = new StringBuilder().append(new Date()).append("\n").append(data == null || data.isEmpty() ? "" : data).append(throwable == null ? "" : ("\n" + throwableString(throwable))).toString();

        if (throwable == null) {
            final String message = this.action + ":" + data;
        } else {
            final String message = this.action + ":" + data;
        }
    }

}
