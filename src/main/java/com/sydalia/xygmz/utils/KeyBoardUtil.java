/*
 * Hides the soft keyboard through the system input method service, which is fetched once at
 * construction.
 */
package com.sydalia.xygmz.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    private final InputMethodManager mInputMethodManager;

    public KeyBoardUtil(Context context) {
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // pass.
        if (view == null) view = activity.getWindow().getDecorView();
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
