/*
 * Callbacks from a RangeSeekBarView, each given the view, an int index and a float value: on
 * creation and at seek start, during seeking and at stop.
 */
package melnorel.webs.onesecondeveryday.Interfaces;

import melnorel.webs.onesecondeveryday.Views.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);
    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);
    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);
    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
