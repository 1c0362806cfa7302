/*
 * Tests the Produce tab. It covers the date pickers that set the range, and producing either by
 * joining clips in the fragment or through the foreground service with ffmpeg. It also covers the
 * progress figures parsed from ffmpeg lines and relayed by broadcast, sharing through a
 * FileProvider, saving a copy into a chosen folder, and the error toasts. store writes a real clip
 * for a past day and inserts its row with a null path. openProduce selects the tab and waits until
 * listOfPaths has the expected count, and the static CONST_KEYS.FFMPEG_SUPPORTED flag chooses
 * which merge path runs.
 */
package melnorel.webs.onesecondeveryday;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 17: the Produce tab's range, both merges with their progress, play, share and save. */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {

    /**
     * The action of the service's progress broadcasts. EXTRA is the percentage extra, and the same
     * name with ".message" or ".finish" appended gives the other two extras.
     */
    private static final String UI = "com.webs.melnorel.onesecondeveryday.ui.update.foreground.service";
    private static final String EXTRA = "com.webs.melnorel.onesecondeveryday.extras.progress";

    @Test
    public void pickedDatesSetLabelsAndRangeOfNextProduce() throws Exception {
        MainActivity a = TestSupport.launch().get();
        // Set before producing, so the merge runs in the fragment without ffmpeg.
        CONST_KEYS.FFMPEG_SUPPORTED = false;
        store(a, 3, "320x240", 1, true);
        File twoDaysAgo = store(a, 2, "320x240", 2, true);
        store(a, 1, "320x240", 1, true);
        ProduceFragment produce = openProduce(a, 3);
        DateFormat format = android.text.format.DateFormat.getDateFormat(a);
        // The from label starts at a fixed default instant, and the to label starts at today.
        assertEquals(format.format(new Date(1514761200000L)), text(a, R.id.from_date_from_produce));
        assertEquals(format.format(new Date()), text(a, R.id.to_date_from_produce));

        // Setting both ends to two days ago narrows the range to one day, so listOfPaths must
        // shrink to that day's single path.
        pick(a, R.id.from_date_from_produce, day(2));
        pick(a, R.id.to_date_from_produce, day(2));
        assertEquals(format.format(new Date(day(2))), text(a, R.id.from_date_from_produce));
        assertEquals(format.format(new Date(day(2))), text(a, R.id.to_date_from_produce));
        TestSupport.waitFor(() -> produce.listOfPaths.equals(Collections.singletonList(twoDaysAgo.getPath())));
        // The result must be about 2.0 s of video, the length of that one clip alone.
        assertEquals(2.0, seconds(produceAndWait(a), "vide"), 0.05);
    }

    @Test
    public void produceWithoutFfmpegJoinsClipsOldestFirstAndPlaysResult() throws Exception {
        MainActivity a = TestSupport.launch().get();
        CONST_KEYS.FFMPEG_SUPPORTED = false;
        store(a, 3, "320x240", 1, true);
        store(a, 2, "320x240", 2, true);
        store(a, 1, "320x240", 3, true);
        openProduce(a, 3);
        File result = produceAndWait(a);
        // In this mode the progress bar's maximum must be 5.
        assertEquals(5, ((ProgressBar) a.findViewById(R.id.circular_progress_bar_from_produce)).getMax());
        assertProgress(a, "100%", "");
        assertPlays(a, result);
        // The clip lengths add up: 1 + 2 + 3 gives 6 s of video.
        assertEquals(6.0, seconds(result, "vide"), 0.05);
        // Each clip starts with its only key frame: 1 s, then 2 s, then 3 s at 30 frames a second.
        for (Track track : MovieCreator.build(result.getPath()).getTracks()) {
            if (track.getHandler().equals("vide")) {
                // Sync samples are numbered from 1. The second clip starts after 30 frames, at 31,
                // and the third after 30 + 60 frames, at 91.
                assertArrayEquals(new long[]{1, 31, 91}, track.getSyncSamples());
            }
        }
    }

    @Test
    public void produceWithFfmpegMergesSizesAndSilenceInService() throws Exception {
        MainActivity a = TestSupport.launch().get();
        // The flag starts true after launch, so this merge goes through the service.
        assertTrue(CONST_KEYS.FFMPEG_SUPPORTED);
        // The portrait clips make the minimum 180x320. The landscape clip, which has no sound,
        // takes the day whose path the service's map yields first: seeding, it would give 160x120.
        Map<String, Integer> order = new HashMap<>();
        // The map is keyed by the three days' conventional paths. Its iteration order, not the day
        // order, decides which day gets the landscape clip.
        for (int d = 3; d >= 1; d--) {
            order.put(Utils.GET_VIDEO_FILE_CONVENTION(a, day(d)).getPath(), d);
        }
        // The day of the first value in the map's iteration order.
        int landscape = order.values().iterator().next();
        String[] portrait = {"240x320", "180x400"};
        int next = 0;
        List<String> paths = new ArrayList<>();
        for (int d = 3; d >= 1; d--) {
            // Days run from 3 down to 1, so paths lists the clips oldest first. The landscape day
            // is recorded without sound, and the portrait days take the two portrait sizes in
            // turn.
            paths.add(store(a, d, d == landscape ? "160x120" : portrait[next++], 1, d != landscape).getPath());
        }
        openProduce(a, 3);
        a.findViewById(R.id.produce_from_produce).performClick();
        // Producing must start the service rather than merge in the fragment, so the test waits
        // for the started-service intent.
        TestSupport.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedService() != null);
        Intent merge = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals("com.webs.melnorel.onesecondeveryday.start.foreground.service.merge", merge.getAction());
        // The service receives the paths oldest first, in the same order as the stored list.
        assertEquals(paths, merge.getStringArrayListExtra("com.webs.melnorel.onesecondeveryday.extras.paths"));
        ForegroundServiceVideoManagement service = Robolectric.buildService(ForegroundServiceVideoManagement.class, merge)
                .create().startCommand(0, 1).get();
        // The percentage view hides once the merge has finished.
        TestSupport.waitFor(() -> a.findViewById(R.id.progress_percent_from_produce).getVisibility() == View.GONE);

        // Keeps only the UI progress broadcasts, in the order they were sent.
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(a.getApplication()).getBroadcastIntents()) {
            if (UI.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        assertEquals("Preparing in progress...", sent.get(0).getStringExtra(EXTRA + ".message"));
        // ffmpeg's last time ends near the total, a little short of it (97 %) or past it, by the clips' order.
        assertTrue(sent.get(sent.size() - 2).getIntExtra(EXTRA, 0) >= 95);
        // The last broadcast must be the finish flag.
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra(EXTRA + ".finish", false));
        // The screen shows the last progress of at most 100 % (the final time may pass the total).
        Intent shown = null;
        for (Intent intent : sent) {
            // Keeps the latest broadcast whose percentage is at most 100. The default of 101 also
            // skips intents that carry no percentage.
            shown = intent.getIntExtra(EXTRA, 101) <= 100 ? intent : shown;
        }
        assertProgress(a, shown.getIntExtra(EXTRA, 0) + "%", shown.getStringExtra(EXTRA + ".message"));
        // The service ran in the foreground with notification id 202.
        assertEquals(202, shadowOf(service).getLastForegroundNotificationId());

        File result = Utils.GET_VIDEO_FILE_SHARE(a, false);
        assertPlays(a, result);
        for (Track track : MovieCreator.build(result.getPath()).getTracks()) {
            if (track.getHandler().equals("vide")) {
                // The result takes the smallest size among the portrait clips, 180x320.
                assertEquals(180, (int) track.getTrackMetaData().getWidth());
                assertEquals(320, (int) track.getTrackMetaData().getHeight());
            }
        }
        // Three one-second clips give about 3.0 s of video.
        assertEquals(3.0, seconds(result, "vide"), 0.1);
        // concat pads each clip's sound with silence to its picture, all but the last clip's.
        assertEquals(landscape == 1 ? 2.1 : 3.0, seconds(result, "soun"), 0.1);
    }

    @Test
    public void ffmpegLinesBecomePercentagesThatTheReceiverRelays() throws Exception {
        MainActivity a = TestSupport.launch().get();
        openProduce(a, 0);
        // The service is created without a start intent. Its notification builder is set by hand
        // because the parsed progress also updates the notification checked below, and reflection
        // opens the private parser.
        ForegroundServiceVideoManagement service = Robolectric.buildService(ForegroundServiceVideoManagement.class).create().get();
        service.mNotificationBuilder = new NotificationCompat.Builder(service, "test");
        Method line = ForegroundServiceVideoManagement.class.getDeclaredMethod("updateFFMPEGProgress", String.class, boolean.class);
        line.setAccessible(true);
        // Duration lines are summed and N/A adds nothing, giving 10.04 + 60.00 = 70.04 s. A time
        // of 35.02 s is then 50 %, shown with the Producing message.
        line.invoke(service, "  Duration: 00:00:10.04, start: 0.000000, bitrate: 7805 kb/s", false);
        line.invoke(service, "  Duration: 00:01:00.00, start: 0.000000, bitrate: 255 kb/s", false);
        line.invoke(service, "  Duration: N/A, start: 0.000000, bitrate: 705 kb/s", false);
        line.invoke(service, "frame=  49 fps=0.0 q=-1.0 size=  709kB time=00:00:35.02 bitrate=3514.2kbits/s speed=1.97x", false);
        assertProgress(a, "50%", "Producing in progress...");
        assertEquals(50, shadowOf(service).getLastForegroundNotification().extras.getInt(Notification.EXTRA_PROGRESS));
        // 69.00 of 70.04 s is about 98.5 %, shown as 98 % with the Saving message.
        line.invoke(service, "frame= 300 fps=0.0 q=-1.0 size= 4709kB time=00:01:09.00 bitrate=3514.2kbits/s speed=1.97x", false);
        assertProgress(a, "98%", "Saving in progress...");

        // A percentage over 100 is not relayed, so the label keeps 98 % and its message.
        a.sendBroadcast(new Intent(UI).putExtra(EXTRA, 150).putExtra(EXTRA + ".message", "over"));
        assertProgress(a, "98%", "Saving in progress...");
        // A finish broadcast hides the message view and does not show its 40 % value.
        a.sendBroadcast(new Intent(UI).putExtra(EXTRA, 40).putExtra(EXTRA + ".finish", true));
        assertProgress(a, "98%", "Saving in progress...");
        assertEquals(View.GONE, a.findViewById(R.id.progress_message).getVisibility());
    }

    @Test
    public void shareStartsChooserWithProviderUri() throws Exception {
        MainActivity a = TestSupport.launch().get();
        openProduce(a, 0);
        // Writes four bytes to the result file for the Produce screen's share and save buttons to
        // find.
        Files.write(Utils.GET_VIDEO_FILE_SHARE(a, true).toPath(), "clip".getBytes());
        // Registers a handler for ACTION_SEND_MULTIPLE of any type, so the chooser has a target to
        // start.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), new ResolveInfo());
        a.findViewById(R.id.share_from_produce).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The stream URI goes through the FileProvider authority, and reading it back through the
        // resolver must return the same four bytes.
        assertEquals("melnorel.webs.onesecondeveryday.ShareFileProvider", stream.getAuthority());
        byte[] shared = new byte[4];
        assertEquals(4, a.getContentResolver().openInputStream(stream).read(shared));
        assertEquals("clip", new String(shared));
    }

    @Test
    public void saveCopiesResultIntoChosenFolderNamedByRange() throws Exception {
        MainActivity a = TestSupport.launch().get();
        openProduce(a, 0);
        Files.write(Utils.GET_VIDEO_FILE_SHARE(a, true).toPath(), "clip".getBytes());
        // The time before the click, so the milliseconds in the saved file's name can be bounded.
        long before = System.currentTimeMillis();
        a.findViewById(R.id.save_from_produce).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The folder chooser's title is the movie folder.
        assertEquals(Utils.MOVIE_FOLDER(), shadowOf(chooser).getTitle().toString());
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The expected name is the two date labels with "/" turned into "-", each followed by "_",
        // then the save time in milliseconds and ".mp4".
        String name = text(a, R.id.from_date_from_produce).replace("/", "-") + "_"
                + text(a, R.id.to_date_from_produce).replace("/", "-") + "_";
        File[] saved = new File(Utils.MOVIE_FOLDER()).listFiles((dir, n) -> n.startsWith(name) && n.endsWith(".mp4"));
        assertEquals(1, saved.length);
        long millis = Long.parseLong(saved[0].getName().substring(name.length()).replace(".mp4", ""));
        // The number in the name must lie between the click and now.
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        assertEquals("clip", new String(Files.readAllBytes(saved[0].toPath())));
        // The result gone by the time the folder is chosen: the user is told it was not saved.
        a.findViewById(R.id.save_from_produce).performClick();
        // The result is deleted while the chooser is still open, so confirming finds no file to
        // copy.
        Utils.GET_VIDEO_FILE_SHARE(a, false).delete();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("The video could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mergeWithoutFfmpegOfAMissingClipLeavesNoResultAndSaysSo() throws Exception {
        MainActivity a = TestSupport.launch().get();
        // The row stays while its file is deleted, so the range holds one path that no longer
        // exists.
        assertTrue(store(a, 1, "320x240", 1, true).delete());
        openProduce(a, 1);
        // Set after the tab opens, and still before producing, so the fragment's own merge runs.
        CONST_KEYS.FFMPEG_SUPPORTED = false;
        // A failed merge must leave no result file and must show a toast.
        assertFalse(produceAndWait(a).exists());
        assertEquals("The video could not be produced", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndSaveWithoutResultAskToProduceFirst() throws Exception {
        MainActivity a = TestSupport.launch().get();
        openProduce(a, 0);
        a.findViewById(R.id.share_from_produce).performClick();
        a.findViewById(R.id.save_from_produce).performClick();
        // Each button shows its own toast, and no folder chooser is opened.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please produce a video before", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Local midnight the given number of days ago. */
    private static long day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Goes back the given number of calendar days from now before converting to milliseconds.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return Utils.GET_MS_OF_CALENDAR(day);
    }

    /** Records a clip of that day at its conventional path with Debian's ffmpeg and stores its row. */
    private static File store(MainActivity a, int daysAgo, String size, int seconds, boolean sound) throws Exception {
        File clip = Utils.GET_VIDEO_FILE_CONVENTION(a, day(daysAgo));
        TestSupport.makeClip(clip, size, seconds, sound);
        // The row is inserted with a null path, so it refers to the conventional file written just
        // above.
        DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(a, null, day(daysAgo), null, null);
        return clip;
    }

    /** Opens the Produce tab once the given number of clips is in its range. */
    private static ProduceFragment openProduce(MainActivity a, int clips) throws Exception {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.produce_item);
        TestSupport.idle();
        ProduceFragment produce = (ProduceFragment) a.getSupportFragmentManager().findFragmentByTag(ProduceFragment.TAG);
        // Blocks until the fragment's range query has returned exactly the expected number of
        // paths.
        TestSupport.waitFor(() -> produce.listOfPaths.size() == clips);
        return produce;
    }

    private static void pick(MainActivity a, int label, long date) {
        a.findViewById(label).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        // Calendar months are 0-based, which is what DatePickerDialog.updateDate expects.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button applies the date to the label and to the range.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        TestSupport.idle();
    }

    /** Produce without FFmpeg: the progress views show until the merge is done. */
    private static File produceAndWait(MainActivity a) throws Exception {
        View bar = a.findViewById(R.id.circular_progress_bar_from_produce);
        a.findViewById(R.id.produce_from_produce).performClick();
        // The bar is visible right after the click, which shows the merge finishes later, not
        // within the click.
        assertEquals(View.VISIBLE, bar.getVisibility());
        TestSupport.waitFor(() -> bar.getVisibility() == View.GONE);
        return Utils.GET_VIDEO_FILE_SHARE(a, false);
    }

    /** The produced file is set on the VideoView, which starts once prepared. */
    private static void assertPlays(MainActivity a, File result) {
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.produced_video_from_produce));
        assertEquals(result.getPath(), video.getVideoPath());
        // The listener is called with a null player. After it, the view's state must be START.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    private static void assertProgress(MainActivity a, String percent, String message) {
        // Idles the looper first, so pending broadcasts reach the views before they are read.
        TestSupport.idle();
        assertEquals(percent, text(a, R.id.progress_percent_from_produce));
        assertEquals(message, text(a, R.id.progress_message));
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The length in seconds of the file's track of that kind, read with mp4parser. */
    private static double seconds(File file, String handler) throws Exception {
        double seconds = 0;
        for (Track track : MovieCreator.build(file.getPath()).getTracks()) {
            if (track.getHandler().equals(handler)) {
                // The last track with that handler wins, and the result is 0 if the file has no
                // such track.
                seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            }
        }
        return seconds;
    }
}
