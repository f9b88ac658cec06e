/*
 * Checks the first-run manual, the menu pages opened from the chapter view, and the activity's
 * stream-to-string reader. The first choices must be stored: a second start goes straight to the
 * chapter and never loads the manual.
 */
package com.dradarix.kkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ManualTest extends AppTest {

    @Test
    public void firstChoicesAreSavedAndTheNextStartOpensTheChapter() {
        start();
        assertTrue(page(R.id.manualWebView).contains("<div id=\"first\" class=\"active\">"));
        this.<BodyActivity.ManualJSObject>js(R.id.manualWebView).noOpenAtIntroCallbackHandler(UserDatabase.READING_TYPE_PAGE, UserDatabase.FONT_SIZE_SMALL);
        String chapter = page(R.id.bodyWebView);
        assertTrue(chapter.contains("mode: \"page\"") && chapter.contains("size-s"));
        assertEquals(View.VISIBLE, view(R.id.bodyWebView).getVisibility());
        start();
        assertTrue(page(R.id.bodyWebView).contains("size-s"));
        assertEquals(View.VISIBLE, view(R.id.bodyWebView).getVisibility());
        // A null last load means the second start never filled manualWebView at all.
        assertNull(shadowOf(view(R.id.manualWebView)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void menuOpensTheGuideAndTheReadingAids() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        js.openManualCallbackHandler();
        // Opened from the menu, the manual's first section is no longer marked active as it is on
        // a fresh start.
        assertTrue(page(R.id.manualWebView).contains("<div id=\"first\" class=\"\">"));
        js.openIntroductionCallbackHandler();
        assertTrue(page(R.id.introductionWebView).contains("<h1>소개</h1>"));
        assertEquals(View.VISIBLE, view(R.id.introductionWebView).getVisibility());
        js.openAboutCallbackHandler();
        assertTrue(page(R.id.introductionWebView).contains("견본"));
        this.<BodyActivity.IntroductionJsObject>js(R.id.introductionWebView).goBackMainCallbackHandler();
        // The return to the chapter view is posted, so the looper runs before visibility is read.
        idle();
        assertEquals(View.VISIBLE, view(R.id.bodyWebView).getVisibility());
    }

    @Test
    public void pagesLongerThanOneBufferKeepTheirKoreanText() {
        start();
        // 2000 copies of 가, three UTF-8 bytes each, make 6000 bytes; the text must come back
        // equal, so characters split between reads must still decode whole.
        String text = new String(new char[2000]).replace('\0', '가');
        assertEquals(text, activity.loadStringFromFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }
}
