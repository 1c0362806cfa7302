/*
 * Robolectric tests that drive MainActivity's Record screen through its real views, touch events
 * and services, and then check what ends up on disk, in the database, in preferences and in the
 * started intents. The record helper is the shared starting point: it clears preferences, taps
 * record, and waits until the last-item date is written before it returns today's clip file. The
 * recording, overlay and replacement tests build on that. touchReachesCamera is how the tests find
 * where an emoji sits: a touch that gets through to the camera means no emoji covers that point.
 * gesture and ev make the synthetic finger events, and isRed and seconds read the clip back
 * through an external ffmpeg process and an MP4 box parser.
 */
package melnorel.webs.onesecondeveryday;

import android.app.Notification;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import melnorel.webs.onesecondeveryday.TouchGestures.MoveGestureDetector;
import melnorel.webs.onesecondeveryday.TouchGestures.RotateGestureDetector;
import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.Views.EmojisView;
import melnorel.webs.onesecondeveryday.data.AppDatabase;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * The Record tab as MainActivity opens it: recording, flip, emojis and their gestures,
 * permissions, licences and the FFmpeg overlay job.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with its own freshly launched
     * activity and emoji overlay.
     */
    private MainActivity mActivity = TestSupport.launch().get();
    private EmojisView mEmojis = mActivity.findViewById(R.id.emojis_container);
    /** Touch actions the camera under the emoji overlay received. */
    private final List<Integer> mCameraTouches = new ArrayList<>();

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /** Taps record, checks the progress ring, waits for the clip and its row's insert. */
    private File record() throws Exception {
        // Clearing the preferences first makes the wait below end only when this recording writes
        // the date; in the replace test, the key left by the first recording would otherwise end
        // the wait at once.
        SharedPreferences prefs = mActivity.getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY, 0);
        prefs.edit().clear().commit();
        view(R.id.record_button).performClick();
        // While recording, the progress ring takes the record button's place, and the two swap
        // back when the wait ends.
        assertEquals(View.VISIBLE, view(R.id.circular_progress_bar).getVisibility());
        assertEquals(View.GONE, view(R.id.record_button).getVisibility());
        TestSupport.waitFor(() -> prefs.contains(CONST_KEYS.SHARED_PREF_LAST_ITEM_DATE_KEY));
        assertEquals(View.VISIBLE, view(R.id.record_button).getVisibility());
        assertEquals(View.GONE, view(R.id.circular_progress_bar).getVisibility());
        // The stored date is the start-of-today value from Utils, and the clip's file name is
        // derived from that same value on the next line.
        assertEquals(Utils.GET_MS_OF_TODAY(), prefs.getLong(CONST_KEYS.SHARED_PREF_LAST_ITEM_DATE_KEY, 0));
        File clip = Utils.GET_VIDEO_FILE_CONVENTION(mActivity, Utils.GET_MS_OF_TODAY());
        // More than 10000 bytes shows the file holds encoded video. In the replace test this check
        // also fails if the second recording left the 3-byte "old" text in place.
        assertTrue(clip.length() > 10000);
        return clip;
    }

    @Test
    public void recordStoresTodaysClipAndRowAndAgainReplacesThem() throws Exception {
        // The first clip is overwritten with junk, so the second record() call can only pass if
        // recording again rewrites today's file.
        File clip = record();
        try (FileWriter w = new FileWriter(clip)) {
            w.write("old");
        }
        record();
        LiveData<List<ItemVideo>> rows = AppDatabase.getDatabase(mActivity).itemVideoDao().getAllItemVideosAfter();
        // A LiveData query runs only while it has an active observer, so an empty observer is
        // attached before waiting for a value.
        rows.observeForever(r -> { });
        TestSupport.waitFor(() -> rows.getValue() != null);
        // Two recordings on one day still leave a single row, keyed by today's date and pointing
        // at the same path.
        assertEquals(1, rows.getValue().size());
        assertEquals(Utils.GET_MS_OF_TODAY(), rows.getValue().get(0).getDateAndId());
        assertEquals(clip.getPath(), rows.getValue().get(0).getVideoPath());
    }

    @Test
    public void controlsFitTheScreenAndFlipAlternatesFacing() {
        int screen = mActivity.getWindow().getDecorView().getWidth();
        // The checks below assume a 320 px wide window.
        assertEquals(320, screen);
        // Each id is the filled part of a control; its parent group is the whole control, and the
        // group's last child is the word under it.
        for (int id : new int[] {R.id.switch_cameras, R.id.add_emojis, R.id.record_button, R.id.info_button}) {
            View fill = view(id);
            ViewGroup control = (ViewGroup) fill.getParent();
            TextView word = (TextView) control.getChildAt(control.getChildCount() - 1);
            // Wrap and match widths are negative constants, so max picks whichever of the two has
            // a fixed size.
            int wanted = Math.max(fill.getLayoutParams().width, control.getLayoutParams().width);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            assertEquals(word.getText() + " whole", wanted, control.getWidth());
            // The control must lie entirely inside the 0..320 span, and its word must not wrap
            // onto a second line.
            assertTrue(word.getText() + " on screen", at[0] >= 0 && at[0] + wanted <= screen);
            assertEquals(1, word.getLineCount());
        }
        CameraView camera = (CameraView) view(R.id.camera);
        // Two taps go to front and then back again, so the second assert also shows that the
        // camera started facing back.
        view(R.id.switch_cameras).performClick();
        assertEquals(Facing.FRONT, camera.getFacing());
        view(R.id.switch_cameras).performClick();
        assertEquals(Facing.BACK, camera.getFacing());
    }

    @Test
    public void emojiSheetOffers68AndTapAddsThatEmojiAndCloses() {
        // With no emoji yet, the point the new emoji will cover still lets touches through to the
        // camera.
        assertTrue(touchReachesCamera(200, 200));
        view(R.id.add_emojis).performClick();
        TestSupport.idle();
        DialogFragment sheet = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("Add Emojis");
        RecyclerView grid = sheet.getDialog().findViewById(R.id.all_emojis_recycler_view);
        assertEquals(68, grid.getAdapter().getItemCount());
        // Adapter position 5 is the sixth cell, and the check at the end of the test ties it to
        // ic_emoji_6.
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.thumbnail).performClick();
        TestSupport.idle();
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("Add Emojis"));
        // A fifth of 200 dp around (200, 200).
        assertFalse(touchReachesCamera(219, 219));
        // The emoji spans 180 to 220 on each axis, so (219, 219) is just inside and (221, 200) is
        // just past the right edge.
        assertTrue(touchReachesCamera(221, 200));
        // Legacy graphics draw no pixels, so the drawable's source is read instead.
        Object emoji = ((List<?>) getField(mEmojis, "listOfEmojis")).get(0);
        // listOfEmojis and mDelegateDrawable are private, so they are read by reflection.
        assertEquals(R.drawable.ic_emoji_6, shadowOf((Drawable) getField(emoji, "mDelegateDrawable")).getCreatedFromResId());
    }

    @Test
    public void gesturesMoveScaleAndTurnTheTouchedEmoji() {
        // Adds the emoji directly, without the sheet; the gestures below expect it centred at
        // (200, 200), as in the sheet test.
        mActivity.addEmoji(R.drawable.ic_emoji_1);
        // A gesture on the emoji that ends in a cancel leaves no emoji picked for the next touch.
        mEmojis.dispatchTouchEvent(ev(ACTION_DOWN, 200, 200));
        mEmojis.dispatchTouchEvent(ev(MotionEvent.ACTION_CANCEL, 200, 200));
        // (50, 50) is far from the emoji, so the camera would miss this touch only if the
        // cancelled pick were still held and the overlay took the touch.
        assertTrue(touchReachesCamera(50, 50));
        // A one-finger drag moves the emoji by (60, -50), so its old centre is clear afterwards
        // and (260, 150) is covered.
        gesture(new float[] {200, 200}, new float[] {260, 150});
        assertTrue(touchReachesCamera(200, 200));
        assertFalse(touchReachesCamera(260, 150));
        // Pinching far apart stops at full size: 100 px each side of (260, 150).
        gesture(new float[] {250, 150, 270, 150}, new float[] {-1740, 150, 2260, 150});
        // At full size the left edge is 260 - 100 = 160 and the top is 150 - 100 = 50, so each
        // pair puts one point a pixel inside an edge and one a pixel outside.
        assertFalse(touchReachesCamera(161, 150));
        assertTrue(touchReachesCamera(159, 150));
        assertFalse(touchReachesCamera(260, 51));
        assertTrue(touchReachesCamera(260, 49));
        // A quarter turn clockwise around the emoji.
        gesture(new float[] {210, 150, 310, 150}, new float[] {260, 100, 260, 200});
        // The cast to List<Float> is unchecked; the first entry belongs to the only emoji on the
        // overlay.
        assertEquals(90f, ((List<Float>) getField(mEmojis, "mRotationDegreesList")).get(0), 0.01f);
        // Pinching together stops at 0.05: 5 px each side; the focus (2260) stays, so the emoji does too.
        gesture(new float[] {170, 150, 4350, 150}, new float[] {2170, 150, 2350, 150});
        // With 5 px on each side of 260, the right edge is 265, so 264 is covered and 266 passes
        // through.
        assertFalse(touchReachesCamera(264, 150));
        assertTrue(touchReachesCamera(266, 150));
    }

    @Test
    public void infoOpensLicences() {
        view(R.id.info_button).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        // The info button starts the licences menu activity, which is then built from that same
        // intent to check that it shows its title.
        assertEquals(OssLicensesMenuActivity.class.getName(), started.getComponent().getClassName());
        OssLicensesMenuActivity licences = Robolectric.buildActivity(OssLicensesMenuActivity.class, started).setup().get();
        TextView title = (TextView) ((ViewGroup) licences.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Open source licenses", title.getText().toString());
        // Checks that the title is laid out with a real size and is visible, not only that the
        // view exists.
        assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
    }

    @Test
    public void refusedPermissionIsAskedForAgainUntilGrantedOrNeverToBeAskedAgain() {
        String[] all = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA};
        ShadowActivity shadow = shadowOf(mActivity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // At launch the activity asks for all four permissions in this order, so the last result
        // passed to answer is always CAMERA's.
        assertEquals(Arrays.asList(all), Arrays.asList(first.requestedPermissions));
        shadowOf(mActivity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Results use the platform values 0 for granted and -1 for refused. With the rationale
        // shown, a refused camera makes the activity ask again with a new request.
        answer(first, 0, 0, 0, -1);
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(Arrays.asList(all), Arrays.asList(again.requestedPermissions));
        // Refused with "never ask again": the system would refuse every new request at once.
        shadowOf(mActivity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answer(again, 0, 0, 0, -1);
        // The same request object means the activity made no new request after a refusal without a
        // rationale.
        assertSame(again, shadow.getLastRequestedPermission());
        shadowOf(mActivity.getApplication()).grantPermissions(all);
        // Once everything is granted, answering the request triggers no further request either.
        answer(again, 0, 0, 0, 0);
        assertSame(again, shadow.getLastRequestedPermission());
    }

    /** The system's answer to a permission request, handed to the activity the way Android does. */
    private void answer(ShadowActivity.PermissionsRequest request, int... results) {
        // The extras carry the names and results under the keys the platform's permission result
        // uses.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // -1 is RESULT_OK, and the "@android:requestPermissions:" who-string sends the result to
        // the activity's permission callback instead of onActivityResult.
        shadowOf(mActivity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1, data);
    }

    @Test
    public void recordingStartsOverlayJobThatBurnsThePngIntoTheClip() throws Exception {
        // The test expects an ffmpeg build and FFMPEG_SUPPORTED to be true; isRed below also runs
        // an ffmpeg binary from the path.
        assertTrue(CONST_KEYS.FFMPEG_SUPPORTED);
        // Legacy graphics draw nothing, so a red block stands for a drawn emoji; the job stretches
        // the 320x470 overlay over the 1280x720 clip, the block's centre (100, 100) to (400, 153).
        Bitmap overlay = mEmojis.getBitmap();
        // The red block covers 80..119 on both axes of the overlay, about x 320..479 and y
        // 136..202 once stretched over the clip.
        for (int x = 80; x < 120; x++) {
            for (int y = 80; y < 120; y++) {
                overlay.setPixel(x, y, Color.RED);
            }
        }
        File clip = record();
        // Recording starts the overlay job as a service. Its intent carries today's clip as the
        // only path and the saved overlay PNG as the bitmap path.
        Intent intent = shadowOf(mActivity.getApplication()).getNextStartedService();
        assertEquals(CONST_KEYS.ACTION.KEY_START_FOREGROUND_SERVICE_VIDEO_GENERATION, intent.getAction());
        assertEquals(Collections.singletonList(clip.getPath()), intent.getStringArrayListExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATHS));
        File png = new File(intent.getStringExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATH_BITMAP));
        assertTrue(png.getPath().endsWith("Overlay/OneSecondADay.png") && png.exists());
        // Before the job runs, the block's spot in the clip is not red, so any red seen later
        // comes from the job.
        assertFalse(isRed(clip, 400, 153));
        // The duration is kept so the test can show later that the job changed the picture but not
        // the length.
        double seconds = seconds(clip);

        // The service is built from the intent the activity started and given one start command
        // with flags 0 and start id 1.
        ShadowService service = shadowOf(Robolectric.buildService(ForegroundServiceVideoManagement.class, intent)
                .create().startCommand(0, 1).get());
        assertEquals(101, service.getLastForegroundNotificationId());
        // One main-thread task at a time, so each progress update is seen before the job ends.
        int progress = 0;
        // The job gets at most two minutes; the assert after the loop tells a finished job from a
        // timeout.
        long end = System.currentTimeMillis() + 120000;
        while (!service.isStoppedBySelf() && System.currentTimeMillis() < end) {
            // When the main looper has nothing queued, the test sleeps briefly so background work
            // can post its next task.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Notification n = service.getLastForegroundNotification();
            if (n != null) {
                // Keeps the highest progress seen, since a later notification may carry a lower or
                // missing value.
                progress = Math.max(progress, n.extras.getInt(Notification.EXTRA_PROGRESS));
                // Every update keeps id 101, so progress replaces the one foreground notification
                // rather than adding new ones.
                assertEquals(101, service.getLastForegroundNotificationId());
            }
        }
        assertTrue(service.isStoppedBySelf());
        // Progress must reach at least 90 before the service stops itself.
        assertTrue("progress " + progress, progress >= 90);
        assertTrue(isRed(clip, 400, 153));
        // x 600 maps back to 600 * 320 / 1280 = 150 on the overlay, past the block's edge at 119,
        // so that point must stay unchanged.
        assertFalse(isRed(clip, 600, 153));
        assertEquals(seconds, seconds(clip), 0.1);
        // Once the job ends, no OneSecondADay.mp4 is left in the overlay's folder.
        assertFalse(new File(png.getParent(), "OneSecondADay.mp4").exists());
    }

    @Test
    public void detectorsReportDeltasSinceTheLastEvent() {
        // Each callback appends its delta here, so the final strings record the order and the
        // values of every report.
        StringBuilder moves = new StringBuilder();
        StringBuilder turns = new StringBuilder();
        MoveGestureDetector move = new MoveGestureDetector(RuntimeEnvironment.getApplication(),
                new MoveGestureDetector.SimpleOnMoveGestureListener() {
                    @Override
                    public boolean onMove(MoveGestureDetector d) {
                        PointF p = d.getFocusDelta();
                        moves.append(String.format("%.0f,%.0f ", p.x, p.y));
                        return true;
                    }
                });
        RotateGestureDetector rotate = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
                new RotateGestureDetector.SimpleOnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector d) {
                        turns.append(String.format("%.0f ", d.getRotationDegreesDelta()));
                        return true;
                    }
                });
        // Landing and lifting fingers shift the focus and the line without a reported delta;
        // the turn crosses 180 degrees both ways.
        MotionEvent[] events = {ev(ACTION_DOWN, 0, 0), ev(ACTION_MOVE, 10, 0),
                ev(ACTION_POINTER_DOWN | 0x100, 10, 0, 110, 0), ev(ACTION_MOVE, 10, 0, 110, 100),
                ev(ACTION_MOVE, 10, 0, -90, 100), ev(ACTION_MOVE, 10, 0, -90, -100),
                ev(ACTION_MOVE, 10, 0, -90, 100), ev(ACTION_POINTER_UP, 10, 0, -90, 100),
                ev(ACTION_MOVE, -80, 100), ev(ACTION_UP, -80, 100)};
        // Every event goes to both detectors in order, the way a view would pass the same stream
        // to each.
        for (MotionEvent e : events) {
            move.onTouchEvent(e);
            rotate.onTouchEvent(e);
        }
        // The focus moves (0,0) to (10,0); the second finger lands, moving the focus to (60,0)
        // unreported; then it goes (60,50), (-40,50), (-40,-50), (-40,50). Plain POINTER_UP lifts
        // pointer index 0, so (-90,100) is left, and the move to (-80,100) gives 10,0.
        assertEquals("10,0 0,50 -100,0 0,-100 0,100 10,0 ", moves.toString());
        // The finger-to-finger line goes (100,0), (100,100), (-100,100), (-100,-100), (-100,100);
        // the two steps across the negative x axis come out as 90 degrees in size, not 270.
        assertEquals("-45 -90 -90 90 ", turns.toString());
    }

    /**
     * A tap on the overlay at (x, y) in its own coordinates, sent through the window, which lays
     * the overlay below the action bar; true when the camera under it got the touch down.
     */
    private boolean touchReachesCamera(float x, float y) {
        // The listener is installed again on each probe; List.add returns true, so the camera
        // consumes the touch it receives.
        mCameraTouches.clear();
        view(R.id.camera).setOnTouchListener((v, e) -> mCameraTouches.add(e.getActionMasked()));
        int[] at = new int[2];
        mEmojis.getLocationOnScreen(at);
        // The overlay sits below the action bar, so a positive top offset is what shows the shift
        // below is needed.
        assertTrue(at[1] > 0);
        View window = mActivity.getWindow().getDecorView();
        // The tap is sent through the whole window at the overlay's screen offset, so the overlay
        // can take the touch before the camera sees it.
        window.dispatchTouchEvent(ev(ACTION_DOWN, x + at[0], y + at[1]));
        window.dispatchTouchEvent(ev(ACTION_UP, x + at[0], y + at[1]));
        // Only the down counts, since a view that consumes the down also receives the rest of that
        // gesture.
        return mCameraTouches.contains(ACTION_DOWN);
    }

    /**
     * One finger (x, y) or two (x0, y0, x1, y1) go down at from, the first one first, move to
     * to in ten even steps and lift, the first one last.
     */
    private void gesture(float[] from, float[] to) {
        // The clone is moved step by step, while from stays unchanged as the start of every step.
        float[] p = from.clone();
        mEmojis.dispatchTouchEvent(ev(ACTION_DOWN, p[0], p[1]));
        if (p.length == 4) {
            // 0x100 puts pointer index 1 in the action's index bits, so this is the second finger
            // landing.
            mEmojis.dispatchTouchEvent(ev(ACTION_POINTER_DOWN | 0x100, p));
        }
        for (int s = 1; s <= 10; s++) {
            for (int i = 0; i < p.length; i++) {
                // Linear steps in float arithmetic; for example, x going from 200 to 260 is at 206
                // after step 1 and at 260 after step 10.
                p[i] = from[i] + (to[i] - from[i]) * s / 10;
            }
            mEmojis.dispatchTouchEvent(ev(ACTION_MOVE, p));
        }
        if (p.length == 4) {
            // The second finger lifts first, so the final UP belongs to the first finger at its
            // end point.
            mEmojis.dispatchTouchEvent(ev(ACTION_POINTER_UP | 0x100, p));
        }
        mEmojis.dispatchTouchEvent(ev(ACTION_UP, p[0], p[1]));
    }

    /** A touch event of one pointer per coordinate pair, pointer ids 0, 1. */
    private static MotionEvent ev(int action, float... xy) {
        // Each coordinate pair becomes one pointer, with ids 0, 1 in argument order; with an odd
        // count, the last value is ignored.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The platform signature: down and event times 0, no meta or button state, precision 1,
        // and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Whether the first frame is red at (x, y), read with ffmpeg. */
    private static boolean isRed(File clip, int x, int y) throws Exception {
        // ffmpeg converts the first frame to 8-bit RGB, crops a 2x2 block whose top-left corner is
        // (x, y), and writes the raw bytes to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", clip.getPath(), "-vf", "format=rgb24,crop=2:2:" + x + ":" + y,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = new byte[3];
        // Only the first pixel's three bytes are read; readFully fails if ffmpeg writes fewer.
        new DataInputStream(p.getInputStream()).readFully(rgb);
        p.waitFor();
        // Java bytes are signed, so each is masked to 0..255 before comparing; red means R above
        // 200 with G and B below 60.
        return (rgb[0] & 0xff) > 200 && (rgb[1] & 0xff) < 60 && (rgb[2] & 0xff) < 60;
    }

    private static double seconds(File clip) throws Exception {
        try (IsoFile iso = new IsoFile(clip.getPath())) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Duration is in timescale units, so for example 30000 at a timescale of 1000 gives
            // 30.0 seconds.
            return (double) header.getDuration() / header.getTimescale();
        }
    }
}
