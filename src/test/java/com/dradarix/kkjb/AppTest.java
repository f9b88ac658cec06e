package com.dradarix.kkjb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts BodyActivity as Android does and reaches its WebViews as their pages do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ActivityController<BodyActivity> controller;
    BodyActivity activity;

    /** Starts BodyActivity (again, after a stop: the files dir stays) and runs what it posted. */
    BodyActivity start() {
        // A second start takes the first activity through pause, stop and destroy. The files dir
        // is not cleared, so saved state reaches the new activity.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(BodyActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    WebView view(int id) {
        return (WebView) activity.findViewById(id);
    }

    /** The injectedObject of a WebView, as its page calls it. */
    @SuppressWarnings("unchecked")
    <T> T js(int id) {
        // The cast is unchecked. T must match the object registered on that view, or the
        // assignment throws ClassCastException.
        return (T) shadowOf(view(id)).getJavascriptInterface("injectedObject");
    }

    /** The page last loaded into a WebView, as BodyActivity filled it. */
    String page(int id) {
        // Callbacks post their loads, so idle first or the previous page is read.
        idle();
        return shadowOf(view(id)).getLastLoadDataWithBaseURL().data;
    }

    /** The javascript: URL last sent to a WebView. */
    String url(int id) {
        idle();
        return shadowOf(view(id)).getLastLoadedUrl();
    }

    UserDatabase user() {
        // Opens the same file the activity writes, so assertions read what was persisted.
        return new UserDatabase(new File(activity.getFilesDir(), "kkjbuser.sqlite").getPath());
    }
}
