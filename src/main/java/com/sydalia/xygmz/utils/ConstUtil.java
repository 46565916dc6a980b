/*
 * Holds integer codes: activity callback codes in the 10000 range and fragment codes in the 5000
 * range, all distinct.
 */
package com.sydalia.xygmz.utils;

public class ConstUtil {
    // Activity的调用回调传递码
    public static int LOGOUT = 10000;
    public static int LOGOFF = 10001;
    public static int OPEN_VIP = 10002;
    // Fragment的接收接口码
    public static int CLASSIFY_CHANGE = 5000;
    public static int EDIT_CHANGE = 5001;
    public static int CALENDAR_CHANGE = 5002;

}
