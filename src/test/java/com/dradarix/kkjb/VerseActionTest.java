/*
 * Checks the per-verse actions of the chapter view: location marks, highlights, memos, copying,
 * recording and playback. Marks are added through the body page's callbacks, and the chapter is
 * then reopened so the loaded page lists them as pushes onto fast_l_icon_lines, fast_h_lines and
 * fast_m_icon_lines. Playback runs against Robolectric's shadow media player and text-to-speech.
 * Media info or an exception is registered for a recording path before it is played.
 */
package com.dradarix.kkjb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VerseActionTest extends AppTest {

    @Test
    public void locationMarksAreShownAndFollowedAcrossChaptersAndBooks() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        js.addMarkingCallbackHandler("location", "add", 1, 1, 3);
        js.addMarkingCallbackHandler("location", "add", 2, 5, 2);
        // The chapter is reloaded so that the newly added marks appear in its page.
        js.moveChapterCallbackHandler(1, 1);
        assertTrue(page(R.id.bodyWebView).contains("fast_l_icon_lines.push(3);"));
        // Next from verse 3 of chapter 1 jumps to the following mark, book 2 chapter 5 verse 2,
        // and prev from there returns to verse 3 of chapter 1.
        js.moveLocationMarkCallbackHandler("next", 3);
        String page = page(R.id.bodyWebView);
        assertTrue(page.contains("title: \"출애굽기 5장\"") && page.contains("defaultVerse: 2"));
        js.moveLocationMarkCallbackHandler("prev", 2);
        page = page(R.id.bodyWebView);
        assertTrue(page.contains("title: \"창세기 1장\"") && page.contains("defaultVerse: 3"));
        // No mark lies before verse 3 of book 1 chapter 1, so only a message is sent and no
        // chapter loads.
        js.moveLocationMarkCallbackHandler("prev", 3);
        assertEquals("javascript:mMsg('뒷쪽으로 마킹한 구절이 없습니다.')", url(R.id.bodyWebView));
        js.addMarkingCallbackHandler("location", "del", 1, 1, 3);
        js.moveChapterCallbackHandler(1, 1);
        assertFalse(page(R.id.bodyWebView).contains("fast_l_icon_lines.push("));
    }

    @Test
    public void highlightsAndMemosAreKeptAndShown() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        js.addMarkingCallbackHandler("highlight", "add", 1, 1, 4);
        // The memo holds single quotes and a newline, so escaping is checked on the way back.
        js.saveMemoCallbackHandler("save", 1, 1, 2, "첫 줄 '빛'\n둘째 줄");
        js.moveChapterCallbackHandler(1, 1);
        String page = page(R.id.bodyWebView);
        assertTrue(page.contains("fast_h_lines.push(4);") && page.contains("fast_m_icon_lines.push(2);"));
        js.loadMemoCallbackHandler(1, 1, 2);
        // On load the quotes are backslash-escaped for the JavaScript string, and the newline
        // becomes <br>.
        assertEquals("javascript:refreshMemoContents('첫 줄 \\'빛\\'<br>둘째 줄')", url(R.id.bodyWebView));
        js.saveMemoCallbackHandler("remove", 1, 1, 2, "");
        js.addMarkingCallbackHandler("highlight", "del", 1, 1, 4);
        js.moveChapterCallbackHandler(1, 1);
        page = page(R.id.bodyWebView);
        assertFalse(page.contains("fast_h_lines.push(") || page.contains("fast_m_icon_lines.push("));
    }

    @Test
    public void copiesVersesWithTheirReferenceAndStopsAtTheChaptersEnd() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        js.copyCallbackHandler(1, 1, 2, 2);
        assertEquals("창세기 1장 2절 견본 구절 땅 저녁.\n창세기 1장 3절 견본 구절 불 저녁.\n창세기 1:2-3",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("javascript:mCopyMsg('2절부터 3절까지 복사되었습니다(2)')", url(R.id.bodyWebView));
        // From verse 4 with 5, the copy ends at verse 5, the chapter's last, and the message still
        // reports 2.
        js.copyCallbackHandler(1, 1, 4, 5);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("빛 저녁.\n창세기 1:4-5"));
        assertEquals("javascript:mCopyMsg('4절부터 5절까지 복사되었습니다(2)')", url(R.id.bodyWebView));
    }

    @Test
    public void recordsThenPlaysOnToTheNextVerse() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        // Permission to record audio is already requested during start, before any recording.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        js.recordVerseCallbackHandler(1, 1, 1, true);
        js.recordVerseCallbackHandler(1, 1, 1, false);
        // Starting and then stopping a recording of verse 1 leaves a directory for book 1 chapter
        // 1 under the external cache dir.
        File dir = new File(activity.getExternalCacheDir(), "kkjbrec/1/1");
        assertTrue(dir.isDirectory());
        // Verse 1's recording lasts 100 ms and verse 2's lasts 10000 ms, so idling 200 ms finishes
        // only the first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/1.3gp"), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/2.3gp"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        js.playVerseCallbackHandler(1, 1, 1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Played with true, the end of verse 1 makes the activity ask the page to activate verse
        // 2.
        assertEquals("javascript:activateNextVerse(2)", url(R.id.bodyWebView));
        js.playVerseCallbackHandler(1, 1, 2, false);
    }

    @Test
    public void withoutARecordingPlaySpeaksTheVerseOnceSpeechIsReady() {
        start();
        BodyActivity.JsObject js = js(R.id.bodyWebView);
        String path = activity.getExternalCacheDir() + "/kkjbrec/1/1/3.3gp";
        // Setting verse 3's path as the data source throws IOException, so no recording can play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("no recording"));
        js.playVerseCallbackHandler(1, 1, 3, true);
        // Before onInit reports success, play ends at once with endPlayCallRun(1).
        assertEquals("javascript:endPlayCallRun(1)", url(R.id.bodyWebView));
        activity.onInit(TextToSpeech.SUCCESS);
        js.playVerseCallbackHandler(1, 1, 3, true);
        // After onInit(SUCCESS), the same call speaks the verse with its reference.
        assertEquals("창세기 1장 3절 견본 구절 불 저녁.", shadowOf(activity.myTTS).getLastSpokenText());
    }
}
