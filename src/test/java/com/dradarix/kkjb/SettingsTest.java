/*
 * Opens the settings page from the chapter view and checks that it shows a fresh user's values. It
 * then saves new values and checks three things: the chapter reloads with them, the user database
 * stores them, and a new start shows them again in both the chapter and the settings page.
 */
package com.dradarix.kkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest extends AppTest {

    @Test
    public void showsTheSavedValuesAndSavingReloadsTheChapterAndLasts() {
        start();
        this.<BodyActivity.JsObject>js(R.id.bodyWebView).openSettingsCallbackHandler();
        String page = page(R.id.settingWebView);
        assertTrue(page.contains("value=\"1\" checked> 스크롤") && page.contains("value=\"0\" checked> 선택 상자"));
        assertTrue(page.contains("value=\"1\" checked> 보통") && page.contains("value=\"0\" checked> 흰 바탕"));
        assertTrue(page.contains("value=\"200\""));
        // Of these values, 300 comes back as the dragging value. The others show up as page mode,
        // a large font, a black background and the active second index entry.
        this.<BodyActivity.SettingJsObject>js(R.id.settingWebView).saveSettingCallbackHandler(0, 1, 300, 2, 1);
        String chapter = page(R.id.bodyWebView);
        assertTrue(chapter.contains("mode: \"page\"") && chapter.contains("<body class=\"size-l\">"));
        assertTrue(chapter.contains("--fg: white; --bg: black") && chapter.contains("dragging: 300"));
        assertTrue(chapter.contains("index: [\"\", \"active\"]"));
        UserDatabase user = user();
        assertEquals(UserDatabase.READING_TYPE_PAGE, user.getReadingType());
        assertEquals(300, (int) user.getDragging());
        assertEquals(UserDatabase.BLACK_WHITE_FALSE, user.getWhiteBlackType());
        start();
        chapter = page(R.id.bodyWebView);
        assertTrue(chapter.contains("mode: \"page\"") && chapter.contains("size-l") && chapter.contains("dragging: 300"));
        this.<BodyActivity.JsObject>js(R.id.bodyWebView).openSettingsCallbackHandler();
        page = page(R.id.settingWebView);
        assertTrue(page.contains("value=\"0\" checked> 페이지") && page.contains("value=\"1\" checked> 버튼"));
        assertTrue(page.contains("value=\"2\" checked> 크게") && page.contains("value=\"1\" checked> 검은 바탕"));
    }
}
