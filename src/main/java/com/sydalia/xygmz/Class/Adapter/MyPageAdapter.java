/*
 * Same list-backed pager adapter as MainVPAdapter, adding no behaviour of its own.
 */
package com.sydalia.xygmz.Class.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class MyPageAdapter extends MainVPAdapter {

    public MyPageAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
