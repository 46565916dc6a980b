/*
 * Static toast helpers: a plain short toast, and a long toast that is cancelled on the main looper
 * after a given delay.
 */
package com.sydalia.xygmz.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void shortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示time毫秒后取消的Toast
     */
    public static void customTimeToast(Context context, String message, long time) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
        // The cancel is posted to the main looper, so a time of 500 hides the long toast after
        // half a second.
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, time);
    }
}
