package com.dradarix.kkjb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app: BodyActivity launched in Robolectric as Android launches it on a fresh install.
 * The page each WebView last loaded goes to target/screens/(view).html. Run it with the README's
 * start command; the ordinary test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The MAIN/LAUNCHER intent is the one the home screen sends, so BodyActivity starts as it
        // would on a fresh install.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        BodyActivity activity = Robolectric.buildActivity(BodyActivity.class, launch).setup().get();
        // setup() returns with posted work still queued. Idling the main looper runs it, so the
        // pages are loaded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        File screens = new File("target/screens");
        screens.mkdirs();
        String[] views = {"bodyWebView", "searchWebView", "searchResultWebView", "introductionWebView",
                "manualWebView", "settingWebView", "wiredWebView"};
        for (String view : views) {
            // Each id is looked up by its field name, so the file names match the view names.
            int id = R.id.class.getField(view).getInt(null);
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL();
            // A view that never had data loaded has no last page, so no file is written for it.
            if (page != null) {
                Files.write(new File(screens, view + ".html").toPath(), page.data.getBytes(StandardCharsets.UTF_8));
                System.out.println("target/screens/" + view + ".html");
            }
        }
    }
}
