/*
 * Tests the list screen over three stored clips from VideosTest.launchWithClips. It checks that
 * rows appear newest first and that a row whose file is gone is dropped. It also covers swiping,
 * with its painted background and undo snackbar, tapping to play and stop, and the delete button.
 * openList puts the fragment in the container and waits until every row is bound, dateAt reads a
 * row's date label, and VideosTest.rows and VideosTest.file count database rows and locate clip
 * files.
 */
package melnorel.webs.onesecondeveryday;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static melnorel.webs.onesecondeveryday.VideosTest.IDS;
import static melnorel.webs.onesecondeveryday.VideosTest.date;
import static melnorel.webs.onesecondeveryday.VideosTest.file;
import static melnorel.webs.onesecondeveryday.VideosTest.launchWithClips;
import static melnorel.webs.onesecondeveryday.VideosTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screen (job 11), hosted in MainActivity's container, over real clips.
 */
@RunWith(RobolectricTestRunner.class)
public class ListVideosTest {

    /** Puts the list screen in the container and waits until it shows that many rows. */
    private static RecyclerView openList(MainActivity a, int count) throws Exception {
        // commitNow makes the fragment's views exist synchronously, so the RecyclerView can be
        // found on the next line.
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ListVideosFragment(), ListVideosFragment.TAG).commitNow();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Also waits for the last position's holder, so every row is bound before dateAt reads any
        // of them.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        return list;
    }

    private static String dateAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.date)).getText().toString();
    }

    @Test
    public void rowsNewestFirstAndRowWithoutFileDropped() throws Exception {
        MainActivity a = launchWithClips(IDS);
        // The middle clip's file is removed before the list opens. The assertions below expect
        // IDS[2] first and IDS[0] second, newest first.
        assertTrue(file(a, IDS[1]).delete());
        RecyclerView list = openList(a, 2);
        assertEquals(date(a, IDS[2]), dateAt(list, 0));
        assertEquals(date(a, IDS[0]), dateAt(list, 1));
        // The row without a file must also leave the database, not just the screen, so the row
        // count falls to 2.
        TestSupport.waitFor(() -> rows(a) == 2);
    }

    @Test
    public void swipeRemovesRowBehindUndoAndDeletesItOnlyWhenNotUndone() throws Exception {
        MainActivity a = launchWithClips(IDS);
        RecyclerView list = openList(a, 3);
        // Reflection reads ItemTouchHelper's private mCallback to reach the swipe callback
        // installed as the list's first item decoration.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(0));
        // While dragged, the row uncovers a strip with the delete icon in another colour than the strip's.
        final int[] strip = new int[1];
        // A canvas that records the colour of the last rectangle drawn, which is the uncovered
        // strip.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                strip[0] = paint.getColor();
            }
        };
        // An offset of −150 px in the active swipe state makes the callback paint the strip and
        // the icon as though row 0 were being dragged left.
        swipe.onChildDraw(canvas, list, list.findViewHolderForAdapterPosition(0), -150, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        XmlResourceParser icon = a.getResources().getXml(R.drawable.ic_delete);
        // Skips through the drawable's XML to its first path element.
        while (icon.next() != XmlPullParser.START_TAG || !"path".equals(icon.getName())) {
        }
        // The strip's own colour is the fallback value, so an icon with no fillColor attribute
        // also fails this check.
        assertNotEquals(strip[0], icon.getAttributeIntValue("http://schemas.android.com/apk/res/android", "fillColor", strip[0]));
        assertNotEquals(0, strip[0]);
        // The icon must be drawn as a 32 by 32 bitmap.
        assertTrue(shadowOf(canvas).getDescription().contains("Bitmap (32 x 32) at"));

        // A left swipe on row 0 (IDS[2]) takes it off the list at once and shows a snackbar naming
        // its date.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        TestSupport.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(date(a, IDS[2]) + " removed from List", ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        TextView undo = a.findViewById(R.id.snackbar_action);
        assertEquals("UNDO", undo.getText().toString());
        undo.performClick();
        // Five seconds of main-looper time lets the snackbar finish. After undo the row is back at
        // the top, and the database never lost it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(date(a, IDS[2]), dateAt(list, 0));
        assertEquals(3, rows(a));

        // A right swipe on row 1 (IDS[1]) hides the row at once, but the database keeps all three
        // rows until the snackbar's time has passed.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        TestSupport.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, rows(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only when the snackbar ends unanswered are the row and its file deleted, while the other
        // clips' files remain.
        TestSupport.waitFor(() -> rows(a) == 2);
        assertFalse(file(a, IDS[1]).exists());
        assertTrue(file(a, IDS[2]).exists());
    }

    @Test
    public void tapPlaysRowAndTapAgainStopsIt() throws Exception {
        MainActivity a = launchWithClips(IDS);
        RecyclerView list = openList(a, 3);
        // The media players for the newest clip, IDS[2], which sits in row 0.
        List<MediaPlayer> players = VideosTest.playable(a, IDS[2]);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the thumbnail starts playback. Tapping the video surface that then plays stops
        // it.
        row.findViewById(R.id.image_video).performClick();
        TestSupport.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        row.findViewById(R.id.textureOnSizeVideoView).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void deleteButtonRemovesFileRowAndLine() throws Exception {
        MainActivity a = launchWithClips(IDS);
        RecyclerView list = openList(a, 3);
        // The delete button acts without undo: the row, its file and its database line all go at
        // once.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(file(a, IDS[2]).exists());
        assertEquals(2, rows(a));
    }
}
