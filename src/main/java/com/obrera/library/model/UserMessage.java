/*
 * Holds a message shown to the user, either a general notice or an update prompt. The text comes
 * from a string resource or from a map of language code to HTML, chosen by the current language
 * through `LanguageManager` and rendered with `SpanUtils`. The factory methods fix whether the
 * message is an update, which sends `getUri` to the store page.
 */
package com.obrera.library.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class UserMessage {
    public final long id;
    private final Map<String, String> content;
    @StringRes private final int contentResource;
    private final String uri;
    private final boolean update;
    private final boolean closeable;

    private UserMessage(long id, @NonNull Map<String, String> content, @StringRes int contentResource, String uri, boolean update, boolean closeable) {
        this.id = id;
        // Copies the map, so later changes to the caller's map do not alter the message.
        this.content = new HashMap<>(content);
        this.contentResource = contentResource;
        this.uri = uri;
        this.update = update;
        this.closeable = closeable;
    }

    /**
     * A resource id wins and is formatted with the full app name; otherwise the current language
     * is tried, then the default language.
     */
    private String getContentRaw(Context context, LanguageManager languageManager) {
        if (contentResource != 0) return context.getString(contentResource, context.getString(R.string.app_name_full));
        String locale = languageManager.getLanguage(context);
        if (!content.containsKey(locale)) locale = languageManager.getLanguageDefault();
        // With neither language present, falls back to an arbitrary entry because `HashMap` order
        // is unspecified, or to null if the map is empty.
        if (!content.containsKey(locale)) return content.isEmpty() ? null : content.get(content.keySet().iterator().next());
        return content.get(locale);
    }

    public static UserMessage update(long id, boolean closeable, Map<String, String> content) {
        return new UserMessage(id, content, 0, null, true, closeable);
    }

    public static UserMessage update(long id, boolean closeable) {
        // Uses the built-in update text, with an empty map, so `getContentRaw` never reads
        // languages here.
        return new UserMessage(id, new HashMap<>(), R.string.please_update_app, null, true, closeable);
    }

    public static UserMessage message(long id, boolean closeable, Map<String, String> content, String uri) {
        return new UserMessage(id, content, 0, uri, false, closeable);
    }

    public CharSequence getContent(Context context, LanguageManager languageManager) {
        final String content = getContentRaw(context, languageManager);
        return content == null ? null : SpanUtils.fromHtml(content);
    }

    public Uri getUri(Context context) {
        // Update messages always point to the store, ignoring any stored uri.
        if (update) return SystemUtils.getStoreUri(context);
        return uri == null ? null : Uri.parse(uri);
    }

    public boolean isCloseable() {
        return closeable;
    }

    /**
     * Update and closeable messages are both sticky, so only a non-closeable plain message is not.
     */
    public boolean isSticky() {
        return update || closeable;
    }

    public boolean isUpdate() {
        return update;
    }
}
