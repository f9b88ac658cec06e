/*
 * Drives chapter reading through the bodyWebView's injected object and checks the page text that
 * BodyActivity loads in response. Each test starts a fresh activity and calls the callbacks the
 * page itself would call. It then reads back the last loaded page or javascript: URL; both readers
 * idle the main looper first, so posted work has already run. Moves, swipes, drags and the saved
 * place are checked against chapter titles and against the mode, pageset, scrollset and
 * defaultVerse fields of the generated script.
 */
package com.dradarix.kkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChapterTest extends AppTest {

    @Test
    public void readsGenesisOneInScrollMode() {
        start();
        String page = page(R.id.bodyWebView);
        assertTrue(page.contains("mode: \"scroll\""));
        assertTrue(page.contains("title: \"창세기 1장\""));
        assertTrue(page.contains("lines.push(\"<span class='little_word'>창세기</span> 1장 1절 견본 구절 <span class='italic_little_word'>물</span> 저녁.\");"));
        assertTrue(page.contains("lines.push(\"창세기 1장 5절 견본 구절 빛 저녁.\");"));
        // The page must stop after verse 5, which is also where the copy test in VerseActionTest
        // finds this chapter's end.
        assertFalse(page.contains("1장 6절"));
        // On the first chapter of book 1 only the back direction is blocked, and 200 is the drag
        // value a fresh start shows, the same default the settings page shows.
        assertTrue(page.contains("noback: true, nonext: false"));
        assertTrue(page.contains("dragging: 200"));
    }

    @Test
    public void readsPsalmsWithHebrewLinesAndBookHeadingsThroughTheIndex() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        // Saving indexing_type "1" moves the active marker to the second index entry, as the index
        // assertion below shows.
        js.saveOptionCallbackHandler("indexing_type", "1");
        js.moveChapterCallbackHandler(19, 119);
        String page = page(R.id.bodyWebView);
        assertTrue(page.contains("title: \"시 편 119편\""));
        // Splitting on a marker gives one more piece than there are matches, hence the minus one:
        // 22 Hebrew heading lines.
        assertEquals(22, page.split("hbr119_lines.push").length - 1);
        assertTrue(page.contains("hbr119_lines.push(\"<span class='hbr_word'>א</span>&nbsp;<span class='gothic_word'>알렙</span>\");"));
        // Every "hbr119_lines.push" also contains "lines.push", so its 22 matches are taken off:
        // 198 matches give 199 pieces, and 199 - 1 - 22 = 176 verse lines.
        assertEquals(176, page.split("lines.push").length - 1 - 22);
        assertTrue(page.contains("index: [\"\", \"active\"], indexChecked: [\"\", \"checked\"]"));
        js.moveChapterCallbackHandler(19, 42);
        // Chapter 42 gets a line before its title and chapter 3 a subtitle span after it, each
        // joined with <br>.
        assertTrue(page(R.id.bodyWebView).contains("title: \"제2권<br>시 편 42편\""));
        js.moveChapterCallbackHandler(19, 3);
        assertTrue(page(R.id.bodyWebView).contains("title: \"시 편 3편<br><span class='gothic_word'>견본 표제: 3편</span>\""));
    }

    @Test
    public void pageModeOpensThePreviousChapterAtItsLastPage() {
        start();
        // Page mode is chosen through the manual's first-choice callback before any chapter is
        // opened.
        this.<BodyActivity.ManualJSObject>js(R.id.manualWebView).noOpenAtIntroCallbackHandler(UserDatabase.READING_TYPE_PAGE, 1);
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        js.moveChapterCallbackHandler(1, 2);
        // With "pagebase" the previous chapter, chapter 1, must come back with pageset -1 rather
        // than a start position.
        js.prevChapterCallbackHandler("pagebase");
        String page = page(R.id.bodyWebView);
        assertTrue(page.contains("mode: \"page\""));
        assertTrue(page.contains("title: \"창세기 1장\""));
        assertTrue(page.contains("pageset: -1"));
    }

    @Test
    public void movesAcrossBooksAndNotBeforeGenesisOne() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        // At chapter 1 of book 1 a backward swipe sends no javascript: URL at all, so url()
        // returns null.
        js.swipeCall(-1);
        assertNull(url(R.id.bodyWebView));
        js.swipeCall(1);
        assertEquals("javascript:swipeAction('창세기', 2)", url(R.id.bodyWebView));
        js.moveChapterWithNameCallbackHandler("창세기", 50);
        // From chapter 50 of book 1, next opens chapter 1 of book 2 and prev returns to chapter
        // 50, so moves cross book boundaries both ways.
        js.nextChapterCallbackHandler("");
        assertTrue(page(R.id.bodyWebView).contains("title: \"출애굽기 1장\""));
        js.prevChapterCallbackHandler("");
        assertTrue(page(R.id.bodyWebView).contains("title: \"창세기 50장\""));
    }

    @Test
    public void dragOfTwoStepsOpensThatChapterOnRelease() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        // Each drag step of 1 adds one chapter to the target, so two steps from chapter 1 show
        // chapter 3, and the release opens it.
        js.initSwipDragEventCallbackHandler();
        js.draggingCall(1);
        js.draggingCall(1);
        assertEquals("javascript:draggingAction('창세기', 3)", url(R.id.bodyWebView));
        js.dragEndCall();
        assertTrue(page(R.id.bodyWebView).contains("title: \"창세기 3장\""));
        js.initSwipDragEventCallbackHandler();
        js.draggingCall(1);
        // Steps of +1 and -1 cancel out, so the release only closes the gesture and loads no
        // chapter.
        js.draggingCall(-1);
        js.dragEndCall();
        assertEquals("javascript:closeGestureAction()", url(R.id.bodyWebView));
    }

    @Test
    public void keepsThePlaceAcrossPauseAndANewStart() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        js.moveChapterCallbackHandler(23, 7);
        js.changeScrollOrPageCallbackHandler(345);
        // start() destroys the running activity and builds a new one on the same files dir, so
        // chapter 7 of book 23 and offset 345 must come back from storage.
        start();
        String page = page(R.id.bodyWebView);
        assertTrue(page.contains("title: \"이사야 7장\""));
        assertTrue(page.contains("scrollset: 345"));
    }

    @Test
    public void backAsksToQuitAndOkFinishes() throws InterruptedException {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        // The callback runs off the main thread and is joined before idling, so anything it posts
        // is already queued when idle() runs it and shows the dialog.
        Thread bridge = new Thread(() -> js.callBackCheckBackButton(1)); // as the WebView's bridge thread calls it
        bridge.start();
        bridge.join();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
