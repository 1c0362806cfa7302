/*
 * Feeds a ViewPager one BackgroundPagerItemFragment per ItemVideo. setItems rebuilds the fragment
 * list from a copy of the given items and notifies the pager. instantiateItem stores whichever
 * instance the pager attaches, which may be a restored one.
 */
package melnorel.webs.onesecondeveryday.MyAdapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import melnorel.webs.onesecondeveryday.Fragments.BackgroundPagerItemFragment;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

public class CardFragmentPagerBackgroundAdapter extends FragmentStatePagerAdapter {

    private List<BackgroundPagerItemFragment> fragments = new ArrayList<>();
    private BackgroundPagerItemFragment mCurrentFragment = null;
    private List<ItemVideo> mVideos;


    public CardFragmentPagerBackgroundAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Replaces the stored fragment with the one FragmentStatePagerAdapter returned, which may
        // be a restored instance rather than the one getItem created.
        fragments.set(position, (BackgroundPagerItemFragment)fragment);
        return fragment;
    }
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE forces every page to be recreated on notifyDataSetChanged, so a
        // new item list replaces all pages.
        return PagerAdapter.POSITION_NONE;
    }

    private void addCardFragment(ItemVideo itemVideo) {
        fragments.add(BackgroundPagerItemFragment.getInstance(itemVideo));
    }

    /**
     * Builds a fresh list of fragments, one per copied item and in the same order, so the page
     * count matches the list size.
     */
    public void setItems(List<ItemVideo> list) {
        fragments = new ArrayList<>();
        mVideos = new ArrayList<>();
        mVideos.addAll(list);
        for (ItemVideo i: mVideos) {
            addCardFragment(i);
        }

        notifyDataSetChanged();
    }
}
