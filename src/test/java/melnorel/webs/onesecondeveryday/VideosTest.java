/*
 * Drives the Videos tab of MainActivity over real clips: launchWithClips resets the app, copies
 * one ffmpeg clip to each day's conventional path and inserts the rows in the background, then
 * waits until every insert reports done. openVideos selects the tab and polls until the card pager
 * has the expected count and a built first card; card reads fragment views through the pager's
 * adapter. playable registers a clip with ShadowMediaPlayer and collects the players made
 * afterwards. The tests cover card order and dates, drag paging that moves the background pager
 * too, tap to play and stop, the first-play hint, delete and share.
 */
package melnorel.webs.onesecondeveryday;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnorel.webs.onesecondeveryday.MyAdapters.CardFragmentPagerAdapter;
import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.data.AppDatabase;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Videos tab (job 10) as MainActivity shows it, over real clips stored for three days.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Ascending ids; cards are expected newest first, so position i shows IDS[2 - i].
     */
    static final long[] IDS = {1546300800000L, 1546387200000L, 1546732800000L};
    /**
     * Static so that ffmpeg runs once for all tests of this class: a 1 s clip without sound.
     */
    private static File sClip;

    /** Starts the app and stores a real clip (made once with ffmpeg) and its row for each day. */
    static MainActivity launchWithClips(long... ids) throws Exception {
        if (sClip == null) {
            sClip = TestSupport.makeClip(File.createTempFile("clip", ".mp4"), "320x240", 1, false);
        }
        // launch clears the database singleton and FFmpeg flag, so each test starts from an empty
        // store.
        MainActivity a = TestSupport.launch().get();
        // A one-element array, so that the lambda can count completions despite Java's
        // effectively-final rule.
        final int[] done = {0};
        for (long id : ids) {
            // The copy lands at the path the app derives from the id, so each row has a real file.
            Files.copy(sClip.toPath(), file(a, id).toPath());
            // The insert runs off the main thread; its callback counts one completion per id.
            DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(a, null, id, null, () -> done[0]++);
        }
        // Idles the main looper until all inserts have reported, or fails after 60 s.
        TestSupport.waitFor(() -> done[0] == ids.length);
        return a;
    }

    static File file(Context ctx, long id) {
        // The same naming ToolsTest checks: Cache/OneSecondADay plus the id.
        return Utils.GET_VIDEO_FILE_CONVENTION(ctx, id);
    }

    static String date(Context ctx, long id) {
        // The locale's date format; the test compares each card's date text with this.
        return DateFormat.getDateFormat(ctx).format(new Date(id));
    }

    /** The number of stored rows, read straight from the database. */
    static int rows(Context ctx) {
        // Raw SQL on the open helper counts rows without the app's own queries; try-with-resources
        // closes the cursor.
        try (Cursor c = AppDatabase.getDatabase(ctx).getOpenHelper().getReadableDatabase().query("SELECT * FROM ItemVideo")) {
            return c.getCount();
        }
    }

    /** Selects the Videos tab and waits for its cards. */
    private static void openVideos(MainActivity a, int count) throws Exception {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.list_videos_item);
        // Both checks are needed: a matching count does not mean the first card's fragment view
        // exists yet.
        TestSupport.waitFor(() -> card(a, 0) != null && pager(a, R.id.view_pager).getAdapter().getCount() == count);
    }

    private static ViewPager pager(MainActivity a, int id) {
        return a.findViewById(id);
    }

    /** The view of the card at a position, once the pager has made it. */
    private static View card(MainActivity a, int position) {
        ViewPager p = pager(a, R.id.view_pager);
        // Returns null while the pager or the position is missing, so waitFor conditions can poll
        // before the tab is built.
        return p == null || p.getAdapter().getCount() <= position ? null
                : ((CardFragmentPagerAdapter) p.getAdapter()).getItem(position).getView();
    }

    /** Registers the clip with the player shadow and returns the players made from now on. */
    static List<MediaPlayer> playable(Context ctx, long id) {
        // The shadow player needs media info registered for a data source: here a 1000 ms duration
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(ctx, id).getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The listener replaces any earlier one, so the list holds only players made after this
        // call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void cardsNewestFirstWithDatesOverBackgroundsThatPageWithADrag() throws Exception {
        MainActivity a = launchWithClips(IDS);
        openVideos(a, 3);
        ViewPager cards = pager(a, R.id.view_pager);
        ViewPager backs = pager(a, R.id.view_pager_background);
        assertEquals(3, backs.getAdapter().getCount());
        // A Glide Request stored as the view's tag shows that an image load was started for it.
        assertTrue(backs.getChildAt(0).findViewById(R.id.background_image).getTag() instanceof Request);
        for (int i = 2; i >= 0; i--) {
            // Walking from the last position back to 0 also leaves the pager at position 0 for the
            // drag below.
            cards.setCurrentItem(i, false);
            TestSupport.idle();
            assertEquals(date(a, IDS[2 - i]), ((TextView) card(a, i).findViewById(R.id.date)).getText().toString());
            assertTrue(card(a, i).findViewById(R.id.image_video).getTag() instanceof Request);
        }
        // A drag to the left on the cards reaches the backgrounds too, and both page on.
        long t = SystemClock.uptimeMillis();
        float y = cards.getHeight() / 2f;
        // The drag runs from x 280 to 40 in steps of 24 px over 110 ms, a 240 px swipe to the
        // left.
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, y, 0));
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 280 - 24 * i, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 40, y, 0));
        TestSupport.idle();
        assertEquals(1, cards.getCurrentItem());
        // Both pagers moved from 0 to 1 though only the cards received the touches.
        assertEquals(1, backs.getCurrentItem());
    }

    @Test
    public void tapPlaysClipMutedAndLoopingInPlaceAndTapAgainShowsThumbnail() throws Exception {
        MainActivity a = launchWithClips(IDS);
        openVideos(a, 3);
        // Card 0 is the newest clip, IDS[2], so that is the one registered.
        List<MediaPlayer> players = playable(a, IDS[2]);
        View image = card(a, 0).findViewById(R.id.image_video);
        View video = card(a, 0).findViewById(R.id.textureOnSizeVideoView);
        image.performClick();
        TestSupport.idle();
        // The first player made after the tap is the card's player.
        MediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        // A summed volume of 0 means both channels are silent.
        assertEquals(0f, shadowOf(player).getLeftVolume() + shadowOf(player).getRightVolume(), 0f);
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void hintOnFirstShownClipUntilSomeClipIsPlayed() throws Exception {
        MainActivity a = launchWithClips(IDS);
        BottomNavigationView navigation = a.findViewById(R.id.navigation);
        // Each pass switches to the record tab and back, so the Videos tab is shown afresh three
        // times.
        for (int shown = 0; shown < 3; shown++) {
            ShadowToast.reset();
            navigation.setSelectedItemId(R.id.record_item);
            TestSupport.idle();
            openVideos(a, 3);
            // Shown on the newest card until a play; none on the next card.
            boolean hint = shown < 2;
            assertEquals(hint ? View.VISIBLE : View.GONE, card(a, 0).findViewById(R.id.touchme).getVisibility());
            // With no toast since the reset, the latest toast text is null.
            assertEquals(hint ? "Click to play video" : null, ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, card(a, 1).findViewById(R.id.touchme).getVisibility());
            if (shown == 1) {
                // The play is on card 1, not the hinted card, and still clears the hint.
                playable(a, IDS[1]);
                card(a, 1).findViewById(R.id.image_video).performClick();
                TestSupport.idle();
                // After a play the first-play preference holds -2.
                assertEquals(-2, a.getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY, 0)
                        .getLong(CONST_KEYS.SHARED_PREF_FIRST_VIDEO_PLAY_KEY, 0));
            }
        }
    }

    @Test
    public void deleteOnCardRemovesFileRowAndCard() throws Exception {
        MainActivity a = launchWithClips(IDS);
        openVideos(a, 3);
        card(a, 0).findViewById(R.id.delete).performClick();
        // Waits for the pager to drop to two cards and rebuild the first one.
        TestSupport.waitFor(() -> card(a, 0) != null && pager(a, R.id.view_pager).getAdapter().getCount() == 2);
        assertFalse(file(a, IDS[2]).exists());
        assertEquals(2, rows(a));
        assertEquals(2, pager(a, R.id.view_pager_background).getAdapter().getCount());
        // The newest remaining clip, IDS[1], now leads.
        assertEquals(date(a, IDS[1]), ((TextView) card(a, 0).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void shareStartsChooserOfSendMultipleWithProviderUri() throws Exception {
        MainActivity a = launchWithClips(IDS[0]);
        openVideos(a, 1);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "some.messenger";
        app.activityInfo.name = "some.messenger.Share";
        // One activity accepting ACTION_SEND_MULTIPLE of any type, so the share has a target to
        // offer.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), app);
        card(a, 0).findViewById(R.id.share).performClick();
        // Robolectric records the started intent instead of launching it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri stream = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", stream.getScheme());
        // The clip is shared as a content URI from this FileProvider authority, not as a file
        // path.
        assertEquals("melnorel.webs.onesecondeveryday.ShareFileProvider", stream.getAuthority());
        // The URI path ends with the clip's own file name.
        assertTrue(stream.getPath().endsWith(file(a, IDS[0]).getName()));
    }
}
