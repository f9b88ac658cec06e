/*
 * Checks what a fresh install leaves behind: a copied scripture database, a new user database
 * placed at chapter 1 of book 1, and the manual shown over a hidden chapter view. Also checks that
 * opening a chapter with a memo leaves no cursor unclosed.
 */
package com.dradarix.kkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

public class StartTest extends AppTest {

    @Test
    public void freshInstallCopiesDatabaseCreatesUserDbAndShowsManual() {
        start();
        assertTrue(new File(activity.getFilesDir(), "scripturebody.sqlite").length() > 0);
        assertEquals("시 편", activity.queryBookName(19));
        assertEquals("창세기", user().getLastBookName());
        assertEquals(1, (int) user().getLastChapter());
        assertEquals("file:///android_asset/bible_html/", shadowOf(view(R.id.bodyWebView)).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(View.VISIBLE, view(R.id.manualWebView).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.bodyWebView).getVisibility());
    }

    @Test
    public void startAndAChapterWithMarksLeaveNoCursorOpen() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        js.saveMemoCallbackHandler("save", 1, 1, 2, "메모");
        js.moveChapterCallbackHandler(1, 1);
        idle();
        // ShadowCloseGuard collects resources dropped without being closed, and none of its errors
        // may name a Cursor.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }
}
