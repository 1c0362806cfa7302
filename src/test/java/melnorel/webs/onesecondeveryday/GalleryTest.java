/*
 * Walks through adding a clip from the gallery. The test selects the Videos tab, presses the add
 * button and answers the picker with a generated clip file. It then saves or cancels on the trim
 * screen, which it finds by fragment tag. A saved clip is checked in the file at the conventional
 * path for the source file's day, by track lengths and decoded frames, and in the rows the pager
 * shows. While dragging on the RangeSeekBarView, the range label is checked. Helpers find views by
 * type and text and replay a press, move and release gesture.
 */
package melnorel.webs.onesecondeveryday;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Calendar;

import melnorel.webs.onesecondeveryday.Fragments.PagerItemVideosFragment;
import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.Views.RangeSeekBarView;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a clip added from the gallery through the picker and the trim screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The fragment tag of the trim screen, looked up to tell whether that screen is still showing.
     */
    private static final String TAG = "AddOneSecondVideoFromGallery";

    @Test
    public void pickedClipIsTrimmedAndStoredAsItsDaysClip() throws Exception {
        MainActivity a = TestSupport.launch().get();
        // Three days back, so the stored day can only come from the source file's modification
        // time and not from today.
        long lastModified = System.currentTimeMillis() - 3 * 86400000L;
        View trimmer = openTrimmer(a, lastModified, 1);
        // Saving is complete once the trim screen is gone and the pager shows exactly one card.
        find(trimmer, Button.class, "Save").performClick();
        TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(TAG) == null
                && cards(a).size() == 1);

        // Truncates the modification time to local midnight of its day, which should be the stored
        // row's key and the name of its file.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(lastModified);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        File clip = Utils.GET_VIDEO_FILE_CONVENTION(a, day.getTimeInMillis());
        for (Track track : MovieCreator.build(clip.getPath()).getTracks()) {
            // A track's duration divided by its timescale gives seconds, so each track must be
            // longer than zero and at most 2 s, the widest range the label allows.
            double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            assertTrue(seconds > 0 && seconds <= 2.0);
        }
        // The video track must decode to exactly 30 frames, and at least one audio frame must
        // decode, which shows the sound was kept.
        assertEquals(30, TestSupport.decodedFrames(clip, "v"));
        assertTrue(TestSupport.decodedFrames(clip, "a") > 0);
        ItemVideo row = cards(a).get(0);
        assertEquals(day.getTimeInMillis(), row.getDateAndId());
        assertEquals(clip.getPath(), row.getVideoPath());
    }

    @Test
    public void rangeNeverPassesMaximumAndCancelStoresNothing() throws Exception {
        MainActivity a = TestSupport.launch().get();
        // A five-second source dated today.
        View trimmer = openTrimmer(a, System.currentTimeMillis(), 5);
        TextView label = find(trimmer, TextView.class, null);
        RangeSeekBarView bar = find(trimmer, RangeSeekBarView.class, null);
        // The label shows the total length and then the start and end of the selection. It begins
        // at 0.0 to 2.0 s, already the widest range allowed.
        assertEquals("5.0 s: 0.0 s - 2.0 s", label.getText().toString());
        // Dragging from 40 % of the width to the right edge pushes the range to the end while
        // keeping its 2 s width: 5.0 − 2.0 gives 3.0 to 5.0 s.
        drag(bar, bar.getWidth() * 0.4f, bar.getWidth());
        assertEquals("5.0 s: 3.0 s - 5.0 s", label.getText().toString());
        // Dragging from 60 % to the left edge brings the range back to 0.0 to 2.0 s.
        drag(bar, bar.getWidth() * 0.6f, 0);
        assertEquals("5.0 s: 0.0 s - 2.0 s", label.getText().toString());

        find(trimmer, Button.class, "Cancel").performClick();
        TestSupport.idle();
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag(TAG));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(PagerItemVideosFragment.TAG));
        // The folder that would hold today's clip has no entries, so cancelling wrote no file at
        // all.
        assertEquals(0, Utils.GET_VIDEO_FILE_CONVENTION(a, Utils.GET_MS_OF_TODAY()).getParentFile().list().length);
    }

    /**
     * Videos tab, + button, then the picker's answer: a real clip of the given seconds last modified
     * at the given time. Returns the trim screen's view.
     */
    private static View openTrimmer(MainActivity a, long lastModified, int seconds) throws Exception {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.list_videos_item);
        TestSupport.idle();
        // The add button must start a chooser for a result instead of adding anything directly.
        a.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // 101 is the request code that the result below must carry back to the activity.
        assertEquals(101, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        // A real 320x240 clip with sound of the requested length, so that the trimming and the
        // later track checks have actual media to work on.
        File source = TestSupport.makeClip(new File(a.getCacheDir(), "source.mp4"), "320x240", seconds, true);
        assertTrue(source.setLastModified(lastModified));
        // Plays the picker's answer: RESULT_OK with the source's file URI as data, delivered for
        // the same intent that was started.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        TestSupport.idle();
        Fragment trim = a.getSupportFragmentManager().findFragmentByTag(TAG);
        // The trim screen is added on the back stack, as its single entry.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        return trim.getView();
    }

    /** The clips the Videos tab's pager shows. */
    private static java.util.List<ItemVideo> cards(MainActivity a) {
        PagerItemVideosFragment pager = (PagerItemVideosFragment) a.getSupportFragmentManager()
                .findFragmentByTag(PagerItemVideosFragment.TAG);
        // Returns an empty list while the pager or its view does not exist yet, so waitFor
        // conditions can poll before the tab is built.
        return pager == null || pager.getView() == null ? java.util.Collections.<ItemVideo>emptyList() : pager.getAllItemVideos();
    }

    private static void drag(View bar, float fromX, float toX) {
        // All three events share one down time and are spaced 50 ms apart, which makes a single
        // gesture.
        long t = SystemClock.uptimeMillis();
        // The vertical centre of the bar, so the touches land on it.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The first view of the type under root, with that text when text is given. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Text is only compared when given, and then the match is cast to TextView. A text may
        // therefore be passed only for TextView types such as Button.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Searches depth-first, taking children in order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches. The callers use the result directly, so a missing
        // view shows up as a NullPointerException.
        return null;
    }
}
