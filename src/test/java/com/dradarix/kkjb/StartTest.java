package com.dradarix.kkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallCopiesDatabaseCreatesUserDbAndShowsManual() {
        ActivityController<BodyActivity> c = Robolectric.buildActivity(BodyActivity.class).setup();
        BodyActivity a = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(new File(a.getFilesDir(), "scripturebody.sqlite").length() > 0);
        assertEquals("시 편", a.queryBookName(19));
        UserDatabase user = new UserDatabase(new File(a.getFilesDir(), "kkjbuser.sqlite").getPath());
        assertEquals("창세기", user.getLastBookName());
        assertEquals(1, (int) user.getLastChapter());
        WebView body = (WebView) a.findViewById(R.id.bodyWebView);
        assertEquals("file:///android_asset/bible_html/", shadowOf(body).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(View.VISIBLE, a.findViewById(R.id.manualWebView).getVisibility());
        assertEquals(View.INVISIBLE, body.getVisibility());
    }
}
