/*
 * Exercises Tools' Utils and VideoEditing helpers on real files under the app's files dir: path
 * conventions, byte and file copies, bitmap resizing and PNG saving, calendar-day arithmetic and
 * MP4 rotation. Clips come from TestSupport.makeClip, so ffmpeg and ffprobe must be on the path.
 * Each expected path is built from mBase, so each test also checks where a helper writes. The
 * rotation test keeps an untouched copy of the clip and compares it sample by sample with the
 * rotated file.
 */
package melnorel.webs.onesecondeveryday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.Tools.VideoEditing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The file, bitmap, date and video helpers of Tools on real files. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Every Utils path is expected under this folder of the Robolectric app's files dir.
     */
    private final File mBase = new File(mContext.getFilesDir(), "One Second EveryDay");

    @Test
    public void pathsLieUnderTheAppFolderAndShareOverlayDropEarlierResults() throws Exception {
        // The id goes straight into the name, so 42 gives Cache/OneSecondADay42.mp4.
        assertEquals(new File(mBase, "Cache/OneSecondADay42.mp4"), Utils.GET_VIDEO_FILE_CONVENTION(mContext, 42));
        File share = Utils.GET_VIDEO_FILE_SHARE(mContext, false);
        assertEquals(new File(mBase, "Share/OneSecondADay.mp4"), share);
        // Asking for the share path with false does not create the Share folder.
        assertFalse(share.getParentFile().exists());
        // With true and no file present, the same path still comes back.
        assertEquals(share, Utils.GET_VIDEO_FILE_SHARE(mContext, true));
        assertTrue(share.createNewFile());
        // With false an existing share file is left in place; the call with true below deletes it.
        assertEquals(share, Utils.GET_VIDEO_FILE_SHARE(mContext, false));
        assertTrue(share.exists());
        Utils.GET_VIDEO_FILE_SHARE(mContext, true);
        assertFalse(share.exists());
        File overlay = new File(mBase, "Overlay/OneSecondADay.mp4");
        assertEquals(overlay, Utils.GET_VIDEO_FILE_OVERLAY(mContext));
        assertTrue(overlay.createNewFile());
        // The overlay getter deletes whatever file already sits at its path.
        Utils.GET_VIDEO_FILE_OVERLAY(mContext);
        assertFalse(overlay.exists());
    }

    @Test
    public void bytesRoundTripAndCopy() throws Exception {
        File clip = clip("bytes.mp4");
        byte[] bytes = Files.readAllBytes(clip.toPath());
        // VIDEO_FILE_TO_BYTE returns the whole content, and null for a missing file (checked at
        // the end).
        assertArrayEquals(bytes, Utils.VIDEO_FILE_TO_BYTE(clip.getPath()));
        // BYTE_ARRAY_TO_VIDEO_FILE writes the bytes to the given path and returns that file.
        File back = Utils.BYTE_ARRAY_TO_VIDEO_FILE(bytes, new File(mBase, "back.mp4").getPath());
        assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
        File copy = new File(mBase, "copy.mp4");
        Utils.COPY_FILE(clip, copy);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertNull(Utils.VIDEO_FILE_TO_BYTE(new File(mBase, "missing.mp4").getPath()));
    }

    @Test
    public void bitmapsResizeDrawAndSaveAsPng() throws Exception {
        // A 200x100 source comes out exactly 100x100, so the aspect ratio is not kept.
        Bitmap resized = Utils.GET_RESIZED_BITMAP(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(Arrays.asList(100, 100), Arrays.asList(resized.getWidth(), resized.getHeight()));
        // An immutable bitmap at its own size comes back as itself, and stays usable.
        Bitmap same = Bitmap.createBitmap(new int[20 * 10], 20, 10, Bitmap.Config.ARGB_8888);
        assertFalse(Utils.GET_RESIZED_BITMAP(same, 20, 10).isRecycled());
        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_delete);
        // DRAWABLE_TO_BITMAP sizes the bitmap to the drawable's intrinsic width and height.
        Bitmap drawn = Utils.DRAWABLE_TO_BITMAP(icon);
        assertEquals(icon.getIntrinsicWidth(), drawn.getWidth());
        assertEquals(icon.getIntrinsicHeight(), drawn.getHeight());
        String png = Utils.SAVE_BITMAP_AS_PNG_CACHE(mContext, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        // The PNG always goes to the same Overlay path, returned as a path string.
        assertEquals(new File(mBase, "Overlay/OneSecondADay.png").getPath(), png);
        // Decoding the saved bytes proves the file is a readable image of the original 30x20 size.
        Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(new File(png).toPath())));
        assertEquals(Arrays.asList(30, 20), Arrays.asList(decoded.getWidth(), decoded.getHeight()));
    }

    @Test
    public void datesCompareCalendarDaysAndTruncateToLocalMidnight() {
        // Built in the default time zone, so this is local midnight of that day.
        long midnight = new GregorianCalendar(2020, Calendar.MARCH, 5).getTimeInMillis();
        // Two minutes apart but on either side of midnight, so not the same day.
        assertFalse(Utils.SAME_DAY(midnight - 60000, midnight + 60000));
        // 86340000 ms is 23 h 59 min, still within the same calendar day.
        assertTrue(Utils.SAME_DAY(midnight, midnight + 86340000));
        // 15:42:07 is truncated back to that day's midnight.
        assertEquals(midnight, Utils.GET_MS_OF_CALENDAR(new GregorianCalendar(2020, Calendar.MARCH, 5, 15, 42, 7)));
        Calendar today = Calendar.getInstance();
        assertEquals(new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis(), Utils.GET_MS_OF_TODAY());
    }

    @Test
    public void rotateKeepsSamplesInAValidMp4WithTheMatrixOfTheAskedAngle() throws Exception {
        assertEquals(Matrix.ROTATE_0, VideoEditing.MATRIX_FROM_ORIENTATION(0));
        assertEquals(Matrix.ROTATE_90, VideoEditing.MATRIX_FROM_ORIENTATION(90));
        assertEquals(Matrix.ROTATE_180, VideoEditing.MATRIX_FROM_ORIENTATION(180));
        assertEquals(Matrix.ROTATE_270, VideoEditing.MATRIX_FROM_ORIENTATION(270));
        // Any angle other than 0, 90, 180 and 270, such as 45, maps to no rotation.
        assertEquals(Matrix.ROTATE_0, VideoEditing.MATRIX_FROM_ORIENTATION(45));
        File clip = clip("rotate.mp4");
        File original = new File(mBase, "original.mp4");
        // The untouched copy is the reference for the rotated file.
        Utils.COPY_FILE(clip, original);
        // ROTATE_VIDEO rewrites the file at the given path in place.
        VideoEditing.ROTATE_VIDEO(clip.getPath(), 90);

        // 2 s at 30 fps gives 60 decoded video frames.
        assertEquals(60, TestSupport.decodedFrames(clip, "v"));
        // Without the edit list the encoder's priming frame of sound is played too.
        assertTrue(TestSupport.decodedFrames(clip, "a") >= TestSupport.decodedFrames(original, "a"));
        Movie before = MovieCreator.build(original.getPath());
        Movie after = MovieCreator.build(clip.getPath());
        // The clip has a video and an audio track, and both must survive.
        assertEquals(2, after.getTracks().size());
        for (int i = 0; i < 2; i++) {
            Track a = before.getTracks().get(i);
            Track b = after.getTracks().get(i);
            assertEquals(a.getDuration(), b.getDuration());
            assertEquals(a.getSamples().size(), b.getSamples().size());
            for (int s = 0; s < a.getSamples().size(); s++) {
                // Equal durations, counts and sample bytes mean the rotation changed headers only.
                assertEquals(a.getSamples().get(s).asByteBuffer(), b.getSamples().get(s).asByteBuffer());
            }
        }
        IsoFile iso = new IsoFile(clip.getPath());
        for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
            // Every track header carries the matrix of the requested angle.
            assertEquals(Matrix.ROTATE_90, track.getTrackHeaderBox().getMatrix());
        }
        // Closed before the next rotation rewrites the same file.
        iso.close();
        // A second rotation replaces the matrix rather than adding to it: 90 then 180 gives
        // ROTATE_180, not 270.
        VideoEditing.ROTATE_VIDEO(clip.getPath(), 180);
        iso = new IsoFile(clip.getPath());
        for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
            assertEquals(Matrix.ROTATE_180, track.getTrackHeaderBox().getMatrix());
        }
        iso.close();
    }

    /** A 2 s 320x240 H.264 clip with AAC sound made by ffmpeg. */
    private File clip(String name) throws Exception {
        File out = new File(mBase, name);
        // mBase may not exist yet in a fresh files dir.
        out.getParentFile().mkdirs();
        return TestSupport.makeClip(out, "320x240", 2, true);
    }
}
