/*
 * Caches formatters per locale, with shared instances for plain numbers, percentages, date-time,
 * date-only and two-digit time parts. get() looks up the current default locale, builds a
 * formatter on first use and returns that same one later. create() builds a fresh formatter each
 * time and leaves the cache untouched.
 */
package com.obrera.library.services.utility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Provider;

public class FormatterCache<T> implements Provider<T> {
    /**
     * Ignores the locale argument and clones the default-locale number instance with grouping off,
     * so 12345 formats as "12345".
     */
    static final FormatterCache<NumberFormat> NUMBER = new FormatterCache<>(locale -> {
        final NumberFormat nf = (NumberFormat) NumberFormat.getNumberInstance().clone();
        nf.setGroupingUsed(false);
        return nf;
    });
    static final FormatterCache<NumberFormat> PERCENT = new FormatterCache<>(locale -> NumberFormat.getPercentInstance(locale));
    static final FormatterCache<SimpleDateFormat> DATE = new FormatterCache<>(locale -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale));
    static final FormatterCache<SimpleDateFormat> DATE_WITHOUT_TIME = new FormatterCache<>(locale -> new SimpleDateFormat("yyyy-MM-dd", locale));
    /**
     * One DecimalFormat is returned for every locale; it pads to two digits, so 5 formats as "05".
     */
    static final FormatterCache<DecimalFormat> TIMESTRING = new FormatterCache<>(new DecimalFormat("00"));

    private final Map<Locale, T> map = new HashMap<>();
    private final Factory<T> factory;

    private FormatterCache(Factory<T> factory) {
        this.factory = factory;
    }

    private FormatterCache(final T staticInstance) {
        this(locale -> staticInstance);
    }

    public T create() {
        return create(Locale.getDefault());
    }

    @Override
    public T get() {
        // The lock covers both lookup and insertion, so one locale gets a single cached formatter
        // even with concurrent callers; that instance is then handed to every caller for that
        // locale.
        synchronized (map) {
            final Locale locale = Locale.getDefault();
            if (!map.containsKey(locale)) map.put(locale, create(locale));
            return map.get(locale);
        }
    }

    private T create(final Locale locale) {
        return factory.create(locale);
    }

    interface Factory<T> {
        T create(Locale locale);
    }
}
