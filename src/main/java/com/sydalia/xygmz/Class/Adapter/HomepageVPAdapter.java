/*
 * Supplies ViewPager2 with pages from a fragment list held by reference, so the add, change and
 * delete methods also alter the caller's list. Page identity comes from each fragment's "id"
 * argument, and ViewPager2 checks it through containsItem when deciding which fragment states to
 * keep.
 */
package com.sydalia.xygmz.Class.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class HomepageVPAdapter extends FragmentStateAdapter {
    private List<Fragment> mFragments;

    /**
     * These methods only mutate the list; no change notification is sent to the adapter here.
     */
    public void addFragment(Fragment fragment){
        mFragments.add (fragment);
    }

    public void changeFragment(int index,Fragment fragment){
        mFragments.set(index,fragment);
    }

    public void deleteFragment(int index){
        mFragments.remove(index);
    }

    public HomepageVPAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
        super(fragmentActivity);
        mFragments=fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Every fragment must carry arguments, or requireArguments throws IllegalStateException; a
        // missing "id" key yields 0.
        return mFragments.get(position).requireArguments().getInt("id");
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan over the current positions, so the cost grows with the page count.
        for (int i = 0; i < mFragments.size(); i++) {
            if (getItemId(i) == itemId) return true;
        }
        return false;
    }
}
