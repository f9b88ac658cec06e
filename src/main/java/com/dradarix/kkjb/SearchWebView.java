/*
 * A WebView that passes every key event to the normal handling unchanged and also writes an info
 * log line when the Enter key is released; the four constructors forward directly to the matching
 * WebView constructors.
 */
package com.dradarix.kkjb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

public class SearchWebView extends WebView {

    public SearchWebView(Context context) {
        super(context);
    }

    public SearchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchWebView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public SearchWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass result is captured first, so the logging never changes whether the event
        // counts as handled.
        boolean bubble = super.dispatchKeyEvent(event);

        if(event.getAction() == KeyEvent.ACTION_UP){
            if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                Log.i("keyboard ", "hey its @@@@");
            }
        }
        return bubble;
    }
}
