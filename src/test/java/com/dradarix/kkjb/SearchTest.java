/*
 * Runs searches through searchWebView's injected object. It checks the hit count, which comes back
 * as a completeSearch URL, and the result page loaded into searchResultWebView. Paging and opening
 * a result go through the result page's own injected object, and opening a result lands in the
 * chapter view.
 */
package com.dradarix.kkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;

public class SearchTest extends AppTest {

    @Test
    public void anyWordFindsMoreThanAllWordsAndResultsCarryTheFontSpans() {
        start();
        BodyActivity.SearchJsObject js = js(R.id.searchWebView);
        js.fireSearchCallbackHandler(1, 0, 0, 2, new String[] {"빛", "아침"});
        assertEquals("javascript:completeSearch(379)", url(R.id.searchWebView));
        // With the same words, a fourth argument of 1 instead of 2 raises the count from 379 to
        // 2742. The result page below is built from this last search.
        js.fireSearchCallbackHandler(1, 0, 0, 1, new String[] {"빛", "아침"});
        assertEquals("javascript:completeSearch(2742)", url(R.id.searchWebView));
        String results = page(R.id.searchResultWebView);
        assertTrue(results.contains("<div class='col s12' data-bbname='창세기' data-chap='1' data-ver='5'><h6>창세기 1:5</h6>"));
        // Result text keeps the span markup of the verse, such as the italic and bold spans.
        assertTrue(results.contains("<p class='normal_word'><span class='italic_little_word'>창세기</span> 3장 2절 견본 구절 <span class='bold_gothic_word'>땅</span> 아침.</p>"));
        // The first page is shown, and the pager's first block reaches page 5.
        assertTrue(results.contains("showPage(1)") && results.contains("<div id='page5' class='row'>"));
    }

    @Test
    public void searchesOneChapterOfOneBook() {
        start();
        BodyActivity.SearchJsObject js = js(R.id.searchWebView);
        // Narrowed this way, the search finds 2 verses, chapter 3 verses 1 and 5 of book 43. Both
        // fit on one page, so both pager arrows are disabled.
        js.fireSearchCallbackHandler(3, 43, 3, 1, new String[] {"빛", "물"});
        assertEquals("javascript:completeSearch(2)", url(R.id.searchWebView));
        String results = page(R.id.searchResultWebView);
        assertTrue(results.contains("data-bbname='요한복음' data-chap='3' data-ver='1'"));
        assertTrue(results.contains("data-bbname='요한복음' data-chap='3' data-ver='5'"));
        assertTrue(results.contains("<li class=\"disabled\"><a id=\"backward\"") && results.contains("<li class=\"disabled\"><a id=\"forward\""));
    }

    @Test
    public void paginatesForwardAndBack() {
        start();
        this.<BodyActivity.SearchJsObject>js(R.id.searchWebView).fireSearchCallbackHandler(1, 0, 0, 2, new String[] {"빛", "아침"});
        BodyActivity.SearchResultJsObject js = js(R.id.searchResultWebView);
        // Going forward moves to the next block, where the active link labelled 6 carries data-lnk
        // 1, and enables the backward arrow.
        js.goNextPaginationCallbackHandler();
        String results = page(R.id.searchResultWebView);
        assertTrue(results.contains("<li class='active'><a data-lnk='1' href='#!'>6</a></li>"));
        assertTrue(results.contains("<li class=\"waves-effect\"><a id=\"backward\""));
        // Going back returns to the first block, with page 5 active and shown and the backward
        // arrow disabled again.
        js.goBackPaginationCallbackHandler();
        results = page(R.id.searchResultWebView);
        assertTrue(results.contains("<li class='active'><a data-lnk='5' href='#!'>5</a></li>") && results.contains("showPage(5)"));
        assertTrue(results.contains("<li class=\"disabled\"><a id=\"backward\""));
    }

    @Test
    public void openingAResultShowsItsVerseInTheChapter() {
        start();
        this.<BodyActivity.JsObject>js(R.id.bodyWebView).openSearchCallbackHandler();
        // The visibility change from openSearchCallbackHandler is posted, hence the idle before it
        // is checked.
        idle();
        assertEquals(View.VISIBLE, view(R.id.searchWebView).getVisibility());
        this.<BodyActivity.SearchResultJsObject>js(R.id.searchResultWebView).moveToVerseCallbackHandler("요한복음", 3, 5);
        String page = page(R.id.bodyWebView);
        assertTrue(page.contains("title: \"요한복음 3장\"") && page.contains("defaultVerse: 5"));
        assertEquals(View.VISIBLE, view(R.id.bodyWebView).getVisibility());
    }
}
