/*
 * An exception that carries a string resource id and its format parameters instead of literal
 * text. Static helpers find such an exception in a cause chain, turn it or any throwable into user
 * text through a Context, and classify throwables as network, timeout or free-space failures.
 * Classification uses either the exception type or substrings of the formatted text. Error and
 * warning text is the raw message inserted into the `error_message` or `warning_message` format
 * resource.
 */
package com.obrera.library.services.exceptions;

import android.content.Context;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.model.Message;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TextValue;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.net.ssl.SSLHandshakeException;

import retrofit.RetrofitError;

public class ErrorMessageException extends Exception {
    /**
     * `message` is a string resource id, not text; `parameters` are the format arguments applied
     * to it in `getMessageRaw` and `toMessage`.
     */
    protected final int message;
    protected final String[] parameters;

    public ErrorMessageException(Throwable e, @StringRes int message, String... parameters) {
        super(e);

        this.message = message;
        // For `error_network` with no parameters, one empty-string parameter is substituted, so
        // formatting always receives a single argument for that resource.
        this.parameters = message == R.string.error_network && parameters.length == 0 ? new String[]{""} : parameters;
    }

    public ErrorMessageException(@StringRes int message, String... parameters) {
        this.message = message;
        this.parameters = message == R.string.error_network && parameters.length == 0 ? new String[]{""} : parameters;
    }

    @Nullable
    public static ErrorMessageException extract(Throwable throwable) {
        while (throwable != null) {
            if (throwable instanceof ErrorMessageException) {
                return (ErrorMessageException) throwable;
            }
            throwable = throwable.getCause();
        }
        return null;
    }

    public static ErrorMessageException fromThrowable(Throwable throwable, @Nullable @StringRes Integer defaultId) {
        if (throwable instanceof ErrorMessageException) return ((ErrorMessageException) throwable);
        // A null or 0 default falls back to `error_generic`. The original throwable is not
        // attached as the cause.
        if (defaultId == null || defaultId == 0) defaultId = R.string.error_generic;
        return new ErrorMessageException(defaultId);
    }

    public static String getWarning(Context context, String message) {
        return getError(context, message, R.string.warning_message);
    }

    public static String getWarning(Context context, ErrorMessageException e) {
        return getWarning(context, e.getMessageRaw(context));
    }

    public static String getError(Context context, @StringRes int id) {
        return getError(context, context.getString(id));
    }

    public static String getError(Context context, String message) {
        return getError(context, message, R.string.error_message);
    }

    public static String getError(Context context, ErrorMessageException e) {
        return getError(context, e.getMessageRaw(context));
    }

    private static String getError(Context context, String message, @StringRes int format) {
        // A null context yields null rather than throwing, and every public
        // `getError`/`getWarning` overload funnels through here.
        return context == null ? null : context.getString(format, message);
    }

    public static String getError(Context context, Throwable e) {
        ErrorMessageException messageException = extract(e);
        // When the cause chain holds no ErrorMessageException, the throwable's own `getMessage()`
        // text is wrapped in the error format instead.
        return messageException != null ? getError(context, messageException) : getError(context, e.getMessage());
    }

    public String getMessageRaw(Context context) {
        try {
            // Any failure while formatting, such as an unknown resource id or mismatched
            // arguments, is swallowed and gives null.
            return context != null ? context.getString(message, (Object[]) parameters) : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public Message toMessage() {
        // Unlike `getMessageRaw`, this needs no Context: the resource id and parameters are nested
        // inside an `error_message` TextValue and resolved later.
        return new Message(Message.Type.Error, new TextValue(R.string.error_message, new TextValue(message, parameters)));
    }

    /**
     * Only the throwable itself is checked, not its causes. An empty `codes` array always gives
     * false.
     */
    public static boolean isWithCode(Throwable e, int ... codes) {
        if (e instanceof ErrorMessageException) {
            final int code = ((ErrorMessageException) e).message;
            for (int errorCode : codes) {
                if (code == errorCode) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkError(Context context, Throwable throwable) {
        // A throwable counts as a network error if it is a timeout, a socket-level failure while
        // the device is online, or a Retrofit error of kind NETWORK.
        return isNetworkTimeout(context, throwable)
            || isNetworkBehindGreatWall(context, throwable)
            || throwable instanceof RetrofitError && ((RetrofitError)throwable).getKind() == RetrofitError.Kind.NETWORK;
    }

    public static ErrorMessageException createNetworkException() {
        return new ErrorMessageException(R.string.error_network);
    }

    public static boolean isOutOfFreeSpace(Context context, Throwable throwable) {
        // Detected purely by substring on the formatted text. It matches the "Not enough free
        // space" IOException text produced in `BackgroundExecutorFile.consume`.
        return getError(context, throwable).contains("Not enough free space");
    }

    public static boolean isNetworkTimeout(Context context, Throwable throwable) {
        if (throwable == null) return false;
        // A SocketTimeoutException qualifies directly. Otherwise the formatted text is lower-cased
        // with `Locale.US` and searched for "timeout".
        if (throwable instanceof SocketTimeoutException) return true;
        final String message = getError(context, throwable);
        return message != null && message.toLowerCase(Locale.US).contains("timeout");
    }

    public static boolean isNetworkBehindGreatWall(Context context, Throwable throwable) {
        // When the device reports no connectivity, this always returns false, so these failures
        // are only classified here while online.
        if (!SystemUtils.isOnline(context)) {
            return false;
        } else if (
            throwable instanceof SocketException
            || throwable instanceof SocketTimeoutException
            || throwable instanceof UnknownHostException
            || throwable instanceof SSLHandshakeException
        ) {
            return true;
        }

        // Covers wrapped failures by scanning the formatted text for the exception class simple
        // names. For example, text containing "UnknownHostException" qualifies even if the
        // throwable is another type.
        final String message = getError(context, throwable);
        if (message == null) return false;

        return message.contains(SocketException.class.getSimpleName())
            || message.contains(SocketTimeoutException.class.getSimpleName())
            || message.contains(UnknownHostException.class.getSimpleName())
            || message.contains(SSLHandshakeException.class.getSimpleName())
            || message.contains(ConnectException.class.getSimpleName()) && (
                   message.contains("ECONNREFUSED")
                || message.toLowerCase().contains("failed to connect")
               )
            || message.contains("Network is unreachable");
    }
}
