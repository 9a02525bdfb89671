/*
 * Detects the soft keyboard opening and closing by checking the activity content view's height on
 * every global layout pass. The largest height seen counts as the full height. A drop below it
 * reports one shown event with the difference as the keyboard size, and a return to full height
 * reports one closed event. The keyboardShown flag blocks repeats until the state flips, and
 * destroy removes the layout listener.
 */
package com.lorlalin.wifipass.f_util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's content view, which the window resizes (adjustResize) when the soft
 * keyboard opens: a content view shorter than its full height means the keyboard is shown.
 */
public class KeyboardWatcher {

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardClosed();
    }

    private final View rootView;
    private OnKeyboardToggleListener listener;
    private int fullHeight;
    private boolean keyboardShown = false;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = rootView.getHeight();
            // Full height only grows, so a height of 0 read in the constructor before layout is
            // replaced on the first real pass. Example: with full height 1000, a height of 700
            // reports shown 300, and a later 680 reports nothing.
            fullHeight = Math.max(fullHeight, height);
            if (height < fullHeight && !keyboardShown) {
                keyboardShown = true;
                if (listener != null) {
                    listener.onKeyboardShown(fullHeight - height);
                }
            } else if (height == fullHeight && keyboardShown) {
                keyboardShown = false;
                if (listener != null) {
                    listener.onKeyboardClosed();
                }
            }
        }
    };

    public KeyboardWatcher(Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
        fullHeight = rootView.getHeight();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(OnKeyboardToggleListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
