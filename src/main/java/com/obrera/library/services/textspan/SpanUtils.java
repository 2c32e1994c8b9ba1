/*
 * Turns plain text, HTML strings and string resources into spannable text whose links respond to
 * taps. HTML goes through fromHtml, then setClickListenersOnLinks swaps URLSpans for
 * UrlSpanWithListener so taps reach a supplied callback, and setTextWithLinks puts the result into
 * a TextView set up for link movement. The shorter overloads only fill in default arguments and
 * forward to the five-argument variants. addWebAndMailToLinks adds spans found by pattern
 * matching, and removeLinks strips clickable spans.
 */
package com.obrera.library.services.textspan;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.obrera.library.services.utility.OpenLink;

public class SpanUtils {
    private SpanUtils() {
    }

    public static CharSequence addWebAndMailToLinks(final CharSequence p_texto) {
        final SpannableString sp = new SpannableString(p_texto);
        Linkify.addLinks(sp, Linkify.EMAIL_ADDRESSES);
        Linkify.addLinks(sp, Patterns.WEB_URL, null, new Linkify.MatchFilter() {
            private final String[] ignorePrefixes = {"png", "jpg", "sh", "sub", "guess"};

            @Override
            public boolean acceptMatch(final CharSequence s, final int start, final int end) {
                final String[] parts = s.subSequence(start, end).toString().split("\\.");
                if (parts.length == 2)
                    for (String prefix : ignorePrefixes)
                        if (prefix.equals(parts[1].toLowerCase())) return false;

                return true;
            }
        }, null);
        return sp;
    }

    /**
     * A null context gives null, because fromHtml(String) returns null for null input; otherwise
     * the resource is formatted with formatArgs before the HTML is parsed.
     */
    public static Spanned fromHtml(Context context, @StringRes int stringResId, Object... formatArgs) {
        return fromHtml(context == null ? null : context.getString(stringResId, formatArgs));
    }

    /**
     * Works on a copy and removes every ClickableSpan, which includes URLSpan and
     * UrlSpanWithListener, while the characters stay as they are.
     */
    public static CharSequence removeLinks(final CharSequence text) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (ClickableSpan span : sb.getSpans(0, text.length(), ClickableSpan.class))
            sb.removeSpan(span);
        return sb;
    }

    public static CharSequence setClickListenersOnLinks(final CharSequence text, UrlSpanWithListener.OnClickListener listener, Integer linkColor, boolean onlyP5DLinks) {
        return setClickListenersOnLinks(text, listener, linkColor, onlyP5DLinks, false);
    }

    public static void setHtmlWithLinks(Activity activity, TextView tv, @StringRes int resourceId) {
        setHtmlWithLinks(activity, tv, resourceId, false);
    }

    /**
     * Link clicking plus LinkMovementMethod make ClickableSpans react to taps, and an auto-link
     * mask of 0 keeps setText from adding links of its own on top of the given spans.
     */
    public static void setTextWithLinks(final TextView view, CharSequence... messages) {
        view.setLinksClickable(true);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setAutoLinkMask(0);
        // Several messages are joined with their spans kept, a single message is set as it is, and
        // an empty argument list clears the view by setting null.
        if (messages.length > 1) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (CharSequence s : messages) sb.append(s);
            view.setText(sb);
        } else view.setText(messages.length == 0 ? null : messages[0]);
    }

    /**
     * On API 24 (N) and later the legacy-mode flag is passed; older versions use the
     * single-argument call, which parses in that same legacy way.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return null;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(html);
        }
    }

    public static CharSequence setClickListenersOnLinks(final String text, UrlSpanWithListener.OnClickListener listener, Integer linkColor, boolean onlyP5DLinks) {
        return setClickListenersOnLinks(text, listener, linkColor, onlyP5DLinks, false);
    }

    /**
     * Links in the resource's HTML open through OpenLink with the given activity. A null colour
     * leaves the colour to UrlSpanWithListener's own rule, and false for onlyP5DLinks means every
     * URLSpan is replaced.
     */
    public static void setHtmlWithLinks(Activity activity, TextView tv, @StringRes int resourceId, boolean useLinkColorAsText) {
        setTextWithLinks(
                tv,
                setClickListenersOnLinks(
                        tv.getContext().getString(resourceId),
                        (linkUrl) -> OpenLink.INSTANCE.open(activity, linkUrl),
                        null,
                        false,
                        useLinkColorAsText
                )
        );
    }

    public static CharSequence setClickListenersOnLinks(final String text, UrlSpanWithListener.OnClickListener listener, Integer linkColor, boolean onlyP5DLinks, boolean useLinkColorAsText) {
        return setClickListenersOnLinks(fromHtml(text), listener, linkColor, onlyP5DLinks, useLinkColorAsText);
    }

    public static CharSequence setClickListenersOnLinks(final CharSequence text, UrlSpanWithListener.OnClickListener listener, Integer linkColor, boolean onlyP5DLinks, boolean useLinkColorAsText) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (URLSpan span : sb.getSpans(0, text.length(), URLSpan.class)) {
            if (!onlyP5DLinks || (span.getURL() != null && span.getURL().startsWith("p5d://"))) {
                sb.setSpan(new UrlSpanWithListener(span.getURL(), listener, linkColor, useLinkColorAsText), sb.getSpanStart(span), sb.getSpanEnd(span), sb.getSpanFlags(span));
                sb.removeSpan(span);
            }
        }
        return sb;
    }
}
