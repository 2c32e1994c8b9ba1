/*
 * Holds the item names and category ids found by a search. The no-argument constructor gives an
 * empty result with a total of 0.
 */
package com.obrera.library.services.search;

public class SearchResults {
    private final String[] items;
    private final long[] categories;

    public SearchResults() {
        this(new String[0], new long[0]);
    }

    public long[] getCategories() {
        return categories;
    }

    public String[] getItems() {
        return items;
    }

    /**
     * Counts items and categories together, so 3 items and 2 categories give 5.
     */
    public int getTotal() {
        return items.length + categories.length;
    }

    public SearchResults (String[] items, long[] categories) {
        this.items = items;
        this.categories = categories;
    }
}
