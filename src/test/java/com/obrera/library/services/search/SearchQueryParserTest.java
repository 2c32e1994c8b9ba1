/*
 * Checks that the parser splits a query at spaces and punctuation, drops the empty parts, and
 * gives an empty array for a query with no valid word only when validation is asked for.
 */
package com.obrera.library.services.search;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SearchQueryParserTest {

	private final SearchQueryParser parser = new SearchQueryParser();

	@Test
	public void punctuationSplitsWordsAndEmptyPartsAreDropped() {
		assertArrayEquals(new String[]{"hd", "tv", "lamp"}, parser.parse("hd-tv,lamp", true));
		assertArrayEquals(new String[]{"red", "sofa"}, parser.parse("  red   sofa. ", true));
	}

	@Test
	public void queryWithoutOneValidWordIsRejectedOnlyWhenValidating() {
		assertArrayEquals(new String[]{}, parser.parse("ab cd", true));
		assertArrayEquals(new String[]{"ab", "cd"}, parser.parse("ab cd", false));
		// The words "ab" and "cd" alone fail validation, but adding "12" lets both words through.
		assertArrayEquals(new String[]{"ab", "12"}, parser.parse("ab 12", true));
	}
}
