/*
 * Lists marks in wiredWebView. mark() fills the user database through the body page with three
 * location marks, one highlight and one memo. Each test then opens the matching list and queries
 * it with fireSearchCallbackHandler. Results come back as javascript: URLs whose HTML carries a
 * result count and each verse's data attributes, and entries can be removed, edited or opened in
 * the chapter view.
 */
package com.dradarix.kkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;

public class WiredTest extends AppTest {

    BodyActivity.JsObject body;
    BodyActivity.WiredJsObject wired;

    /**
     * Each call starts a new activity first, so the injected objects and marks belong to that
     * instance.
     */
    void mark() {
        start();
        body = js(R.id.bodyWebView);
        wired = js(R.id.wiredWebView);
        body.addMarkingCallbackHandler("location", "add", 1, 1, 3);
        body.addMarkingCallbackHandler("location", "add", 19, 23, 1);
        body.addMarkingCallbackHandler("location", "add", 66, 22, 5);
        body.addMarkingCallbackHandler("highlight", "add", 40, 5, 3);
        body.saveMemoCallbackHandler("save", 19, 23, 2, "'목자' 이야기를\n다시 읽어 볼 것, 다음 주에");
    }

    @Test
    public void listsLocationMarksOverTheBibleABookAndAChapterAndRemovesOne() {
        mark();
        body.openWiredViewLocationCallbackHandler();
        String page = page(R.id.wiredWebView);
        assertTrue(page.contains("src=\"images/ic_location.png\"> 위치마킹 모두보기"));
        // (1, 0, 0) counts all 3 location marks, and (2, 19, 0) only the one at book 19 chapter 23
        // verse 1.
        wired.fireSearchCallbackHandler(1, 0, 0);
        assertTrue(url(R.id.wiredWebView).contains("결과 목록(3)"));
        wired.fireSearchCallbackHandler(2, 19, 0);
        assertTrue(url(R.id.wiredWebView).contains("결과 목록(1)"));
        assertTrue(url(R.id.wiredWebView).contains("data-bbnm=\"시 편\" data-chap=\"23\" data-ver=\"1\""));
        wired.fireSearchCallbackHandler(2, 1, 2);
        assertTrue(url(R.id.wiredWebView).contains("결과 목록(0)"));
        // After the mark at chapter 1 verse 3 of the first book is removed, the (2, 0, 0) query
        // counts 1.
        wired.removeOnDBCallbackHandler("창세기", 1, 3);
        wired.fireSearchCallbackHandler(2, 0, 0);
        assertTrue(url(R.id.wiredWebView).contains("결과 목록(1)"));
    }

    @Test
    public void listsHighlightsByTestament() {
        mark();
        body.openWiredViewHighlightCallbackHandler();
        assertTrue(page(R.id.wiredWebView).contains("하이라이트 모두보기"));
        // The only highlight is at book 40 chapter 5 verse 3: (2, 0, 0) finds none, while (3, 0,
        // 5) lists it.
        wired.fireSearchCallbackHandler(2, 0, 0);
        assertTrue(url(R.id.wiredWebView).contains("결과 목록(0)"));
        wired.fireSearchCallbackHandler(3, 0, 5);
        assertTrue(url(R.id.wiredWebView).contains("data-bbnm=\"마태복음\" data-chap=\"5\" data-ver=\"3\""));
    }

    @Test
    public void editsAMemoWithItsShortenedPreview() {
        mark();
        body.openWiredViewMemoCallbackHandler();
        wired.fireSearchCallbackHandler(1, 0, 0);
        String list = url(R.id.wiredWebView);
        // The preview turns quotes into &#39;, joins the memo's two lines, and is cut off with
        // "...".
        assertTrue(list.contains("<div class=\"memo-preview\">&#39;목자&#39; 이야기를 다시 읽어 ...</div>"));
        assertTrue(list.contains("images/ic_s_edit.png"));
        wired.loadMemoCallbackHandler("시 편", 23, 2);
        // Loading returns the full text, escaped for JavaScript with <br> for the newline, plus
        // the book name, chapter and verse.
        assertEquals("javascript:refreshMemoContents('\\'목자\\' 이야기를<br>다시 읽어 볼 것, 다음 주에', '시 편', 23, 2)", url(R.id.wiredWebView));
        wired.saveMemoCallbackHandler("save", "시 편", 23, 2, "짧은 '메모'");
        // Saving answers with an in-line refresh of the listed entry, not a reload of the whole
        // list.
        assertEquals("javascript:refreshMemoContentsInLine('짧은 \\'메모\\'', '시 편', 23, 2)", url(R.id.wiredWebView));
        wired.saveMemoCallbackHandler("remove", "시 편", 23, 2, "");
        wired.fireSearchCallbackHandler(1, 0, 0);
        assertTrue(url(R.id.wiredWebView).contains("결과 목록(0)"));
    }

    @Test
    public void movesToAListedVerse() {
        mark();
        body.openWiredViewLocationCallbackHandler();
        wired.moveToVerseCallbackHandler("요한계시록", 22, 5);
        String page = page(R.id.bodyWebView);
        // Book 66 chapter 22 opens at verse 5 with nonext true, and the chapter view is shown
        // again.
        assertTrue(page.contains("title: \"요한계시록 22장\"") && page.contains("defaultVerse: 5") && page.contains("nonext: true"));
        assertEquals(View.VISIBLE, view(R.id.bodyWebView).getVisibility());
    }
}
