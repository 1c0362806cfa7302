/*
 * Feeds a ViewPager one CardFragment per ItemVideo and exposes each card's CardView through
 * CardPagerAdapter. setVideos copies the given list, rebuilds the fragment list and notifies the
 * pager. instantiateItem then swaps in the instance the pager actually attached, which may be a
 * restored one.
 */
package melnorel.webs.onesecondeveryday.MyAdapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import melnorel.webs.onesecondeveryday.Fragments.CardFragment;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardPagerAdapter {

    private List<CardFragment> fragments = new ArrayList<>();
    private float baseElevation;
    private List<ItemVideo> mVideos;


    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation) {
        super(fm);
        this.baseElevation = baseElevation;
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return fragments.get(position).getCardView();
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
        // FragmentStatePagerAdapter may return a restored fragment rather than the one from
        // getItem, so the stored entry is replaced, keeping getCardViewAt on the attached
        // instance.
        fragments.set(position, (CardFragment)fragment);
        return fragment;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page after
        // notifyDataSetChanged, so a new list is always shown.
        return PagerAdapter.POSITION_NONE;
    }

    private void addCardFragment(ItemVideo itemVideo) {
        fragments.add(CardFragment.getInstance(itemVideo));
    }

    /**
     * The input list is copied, so later changes to the caller's list do not reach the adapter
     * until it is passed in again.
     */
    public void setVideos(List<ItemVideo> list) {
        fragments = new ArrayList<>();
        mVideos = new ArrayList<>();
        mVideos.addAll(list);
        for (ItemVideo i: mVideos) {
            addCardFragment(i);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own copy, which is null until setVideos has run.
     */
    public List<ItemVideo> getVideos() {
        return mVideos;
    }


    @Override
    public float getPageWidth(int position) {
        // At 0.9 of the pager width, part of the neighbouring page stays visible.
        return(0.9f);
    }
}
