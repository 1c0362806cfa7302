package melnorel.webs.onesecondeveryday.MyAdapters;

import android.support.v7.widget.CardView;

/**
 * Lets callers read the card at each page and its base elevation to scale card elevation per page.
 */
public interface CardPagerAdapter {

    /**
     * The base factor for the elevation before applying the multiplier.
     */
    float getBaseElevation();

    /**
     * Gets the {@link CardView} at the given position, or null if no {@link CardView}
     * is available.
     */
    CardView getCardViewAt(int position);



    /**
     * Gets the number of items in this data set i.e. the number of the {@link android.support.v4.view.ViewPager} pages.
     */
    int getCount();

    /**
     * The final elevation factor.
     */
    int MAX_ELEVATION_FACTOR = 8;
}
