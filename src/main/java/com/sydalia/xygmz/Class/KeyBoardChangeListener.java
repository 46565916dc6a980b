/*
 * Detects the soft keyboard by listening to global layout passes of the activity's decor view and
 * comparing the visible frame with the root height. Only changes between shown and hidden are
 * reported to the optional listener.
 */
package com.sydalia.xygmz.Class;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyBoardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mDecorView;
    private KeyBoardListener mKeyBoardListener;
    /**
     * Last reported state. It starts as hidden, so a first layout with the keyboard already up is
     * reported as shown.
     */
    private boolean isShow = false;

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyBoardChangeListener(Activity activity) {
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = mDecorView.getRootView().getHeight();
        // The height hidden below the visible frame counts as a keyboard only when it exceeds a
        // quarter of the root height. On a 2000px root, 500px does not count but 501px does.
        int keyboardHeight = screenHeight - rect.bottom;
        boolean show = keyboardHeight > screenHeight / 4;
        if (show != isShow) {
            isShow = show;
            if (mKeyBoardListener != null)
                mKeyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }
}
