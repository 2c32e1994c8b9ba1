/*
 * Splits a search string into trimmed, non-empty words, treating underscores, quotes, hyphens and
 * basic punctuation as separators. When validate is set, a query is rejected with an empty array
 * unless some word is all digits or at least three characters long.
 */
package com.obrera.library.services.search;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchQueryParser {
    private final List<String> words = new ArrayList<>();
    /**
     * Matches "42" or "tab" but not "ab".
     */
    private final Pattern pattern = Pattern.compile("^([0-9]+|.{3,})$");

    private boolean isValid(String[] query) {
        for (String word : query)
            if(pattern.matcher(word).matches())
                return true;
        return false;
    }

    private String prepareWord(String word) {
        return word.trim();
    }

    private String[] queryToParts(String query) {
        // For example, "foo-bar, 12" becomes "foo bar  12". Splitting on each single whitespace
        // character then leaves empty parts, which parse drops.
        return query
                .replaceAll("[_\"\\-;:,.]+", " ")
                .split("\\s");
    }

    public String[] parse(String query, boolean validate) {
        // The words list is shared per instance, so locking on it keeps concurrent parse calls
        // from mixing their results.
        synchronized (words) {
            String[] parts = queryToParts(query);

            words.clear();

            for (String part : parts) {
                part = prepareWord(part);

                if (!part.isEmpty())
                    words.add(part);
            }

            String[] queryWords = words.toArray(new String[]{});

            // With validate set, a query of only short non-numeric words such as "a b" returns an
            // empty array.
            if (validate && !isValid(queryWords))
                return new String[]{};

            return queryWords;
        }
    }
}
