/*
 * Runs FFmpeg jobs inside a foreground service, started by intent actions. One job lays an image
 * over a single clip and puts the result in place of that clip. The other joins several clips into
 * one shared file. A merge runs as a chain: MergeVideos resets the per-merge state,
 * computeMinMergeDimensions probes each clip in turn for its size and audio, and the last probe
 * calls commitMerging, which builds the scale, pad and concat filter graph. While FFmpeg runs, its
 * log lines go to updateFFMPEGProgress, which keeps running totals in the duration fields and
 * turns them into a percentage for the notification and a UI broadcast.
 */
package melnorel.webs.onesecondeveryday;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class ForegroundServiceVideoManagement extends Service {

    public static final String LOG_TAG = "ForegroundServiceVideo";
    NotificationCompat.Builder mNotificationBuilder = null;
    /**
     * Sum, in hundredths of a second, of every Duration line FFmpeg has logged. It is only ever
     * added to in this class, so with several inputs it becomes the total length of all of them.
     */
    long totalDurationInCentiSeconds = 0;
    /**
     * Latest encoding position from a time= line, in hundredths of a second. Each such line
     * overwrites it.
     */
    long currectDuration = 0;
    /**
     * Reset to false when a merge starts. A probe sets it to true as soon as any clip reports an
     * audio stream.
     */
    boolean containNullAudio = false;
    /**
     * Set when any probed clip is narrower than it is tall. commitMerging then takes its minimum
     * size only from portrait clips.
     */
    boolean containPortraitMode = false;
    float currentProgress = 0;
    /**
     * Maps each clip path to the width and height strings read by the probe. 99999 is used when a
     * value could not be parsed. Duplicate paths share one entry.
     */
    Map<String, Pair<String, String>> widthHeightToMerge;
    /**
     * Maps each clip path to whether the probe saw an audio stream. commitMerging uses it to
     * choose each segment's audio label in the concat graph.
     */
    Map<String, Boolean> audioToMerge;

    public ForegroundServiceVideoManagement() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    @Override
    public void onCreate() {
        // The channel id created here must match the one passed to the builder in initNotif, or
        // notifications on O and later have no channel. Calling createNotificationChannel again
        // with the same values does nothing.
        super.onCreate();

        // If >= O we need to create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel(CONST_KEYS.NOTIFICATION_ID.CHANEL_FOREGROUND_SERVICE_VIDEO_MANAGEMENT, "Foreground Service Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Create books chanel");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //If messed up reccord Intents stops processing
        if (intent == null) {
            // START_STICKY below lets the system restart the service with a null intent. That
            // restart ends here without doing any work.
            return Service.START_NOT_STICKY;
        }

        //Processing start service intent
        if (intent.getAction().equals(CONST_KEYS.ACTION.KEY_START_FOREGROUND_SERVICE_VIDEO_GENERATION)) {
            Log.i(LOG_TAG, "Received Start Foreground Intent ");
            //Assign notification that user live when app is closed
            initNotif(true);
            // The creation notification uses id 101 and the merge notification uses 202. Calling
            // startForeground again with one of these ids updates that notification in place.
            startForeground(CONST_KEYS.NOTIFICATION_ID.FOREGROUND_SERVICE_VIDEO_GENRATION,
                    mNotificationBuilder.build());

            ArrayList<String> paths = intent
                    .getStringArrayListExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATHS);

            String pathBitmap = intent
                    .getStringExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATH_BITMAP);

            // The paths extra must hold at least one entry. Only the first path is processed, and
            // the output is later renamed over it.
            creatingVideo(paths.get(0), pathBitmap);
        } else if (intent.getAction().equals(CONST_KEYS.ACTION.KEY_START_FOREGROUND_SERVICE_MERGE)) {
            Log.i(LOG_TAG, "Received Start Foreground Intent ");
            //Assign notification that user live when app is closed
            initNotif(false);
            startForeground(CONST_KEYS.NOTIFICATION_ID.FOREGROUND_SERVICE_MERGE,
                    mNotificationBuilder.build());

            ArrayList<String> paths = intent
                    .getStringArrayListExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATHS);

            // The list must not be empty, because probing starts at index 0 and commitMerging
            // builds one filter segment per entry.
            MergeVideos(paths);


        } else if (intent.getAction().equals(CONST_KEYS.ACTION.KEY_UPDATE_FOREGROUND_SERVICE)) {
            // Applies a progress value sent from outside to the notification id named in the
            // extras, so the builder from an earlier start action must still exist.
            Log.i(LOG_TAG, "Received Update Foreground Intent ");
            //Update the progress of the notification
            updateNotificationProgress(
                    intent.getIntExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS, 0),
                    intent.getIntExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS_NOTIFICATION_ID, 0));
        } else if (intent.getAction().
                equals(CONST_KEYS.ACTION.KEY_STOP_FOREGROUND_SERVICE)) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            // Clearing the builder means any later progress update needs a fresh start action,
            // which runs initNotif again.
            mNotificationBuilder = null;
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;

    }

    /**
     * Writes to a separate output file and renames it over the input only in onSuccess, so a
     * failed run leaves the original clip as it was.
     */
    private void creatingVideo(final String pathInput, String pathBitmap) {
        FFmpeg ffmpeg = FFmpeg.getInstance(getApplicationContext());

        final String pathOutput = Utils.GET_VIDEO_FILE_OVERLAY(getApplicationContext()).getPath();

        List<String> cmd = new ArrayList<>();
        cmd.add("-i");
        cmd.add(pathInput);
        cmd.add("-i");
        cmd.add(pathBitmap);
        cmd.add("-filter_complex");
        // Input 1 (the image) is scaled by scale2ref to the width of input 0 (the video), and -1
        // keeps the image's aspect ratio. The result is drawn over the video at the top-left
        // corner. -c:a copy passes the audio through without re-encoding.
        cmd.add("[1][0]scale2ref=iw:-1[scaled][ref];[ref][scaled]overlay=x=0:y=0");
        cmd.add("-c:a");
        cmd.add("copy");
        cmd.add(pathOutput);

        // Overlay the bitmap on the video
        ffmpeg.execute(cmd.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                Log.d("FFMPEG", "Start");
            }

            @Override
            public void onProgress(String message) {
                Log.d("FFMPEG", "onProgress: " + message);
                // This job also feeds the shared duration fields; its progress goes to its own
                // creation notification 101.
                updateFFMPEGProgress(message, true);

            }

            @Override
            public void onFailure(String message) {
                Log.d("FFMPEG", "onFailure : " + message);

            }

            @Override
            public void onSuccess(String message) {
                Log.d("FFMPEG", "onSuccess : " + message);
                // Replace the input file by the output file

                File inputFile = new File(pathInput);
                File oututFile = new File(pathOutput);
                // The output takes over the input's path, so code that holds that path now sees
                // the overlaid clip.
                oututFile.renameTo(inputFile);

            }

            @Override
            public void onFinish() {
                Log.d("FFMPEG", "onFinish");
                // onFinish runs after either outcome, so the service stops whether the overlay
                // succeeded or failed.
                stopForeground(true);
                stopSelf();
            }
        });


    }


    /**
     * Get width and heigth for all videos clip used for merging. This methods are recalled to browse
     * for all videos cipts.
     * At the end when index reaches the last element of the input array list, we proceed to commit merge.
     *
     * @param index
     * @param paths
     */
    private void computeMinMergeDimensions(final int index, final ArrayList<String> paths) {
        FFmpeg ffmpeg = FFmpeg.getInstance(getApplicationContext());
        List<String> cmd = new ArrayList<>();
        cmd.add("-i");
        cmd.add(paths.get(index));
        // Each clip is first marked as having no audio. An Audio line in the probe output flips it
        // to true.
        audioToMerge.put(paths.get(index), false);

        // query the video information
        ffmpeg.execute(cmd.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
            // Each call creates its own handler, so w and h belong to this clip alone.
            String w = "";
            String h = "";

            @Override
            public void onStart() {
                Log.d("FFMPEG", "Start");
            }

            @Override
            public void onProgress(String message) {
                Log.d("FFMPEG", "onProgress: " + message);
                // Example: "Stream #0:0: Video: h264, yuv420p, 1920x1080, 17000 kb/s" is cut at
                // "kb/s". The second-last comma field is " 1920x1080". Splitting it on a space
                // gives "1920x1080", and splitting that on x gives w=1920 and h=1080. Lines of any
                // other shape leave w and h unchanged.
                if (message.contains("Stream") && message.contains("Video")) {
                    String[] kbs = message.split("kb/s");
                    if (kbs.length > 0) {
                        String[] sizes = kbs[0].split(",");
                        if (sizes.length >= 2) {
                            String[] wAndh = sizes[sizes.length - 2].split(" ");
                            if (wAndh.length > 1) {
                                String[] widthAndHeight = wAndh[1].split("x");
                                if (widthAndHeight.length > 1) {
                                    w = widthAndHeight[0];
                                    h = widthAndHeight[1];
                                }
                            }
                        }
                    }
                }
                // Mark the clip as having an audio stream
                if (message.contains("Audio") ) {
                    audioToMerge.put(paths.get(index), true);
                    containNullAudio = true;
                }
            }

            @Override
            public void onFailure(String message) {
                Log.d("FFMPEG", "onFailure : " + message);

            }

            @Override
            public void onSuccess(String message) {
                Log.d("FFMPEG", "onSuccess : " + message);
            }

            @Override
            public void onFinish() {
                Log.d("FFMPEG", "onFinish");
                // A clip whose size line was not matched gets 99999 for both sides. That is above
                // any real size, so it never lowers the minimum in commitMerging unless it is the
                // pair that seeds the minimum.
                if (w.isEmpty()) {
                    w = "99999";
                }

                if (h.isEmpty()) {
                    h = "99999";
                }
                widthHeightToMerge.put(paths.get(index), new Pair<String, String>(w, h));
                // Here only strictly narrower-than-tall clips count as portrait. commitMerging's
                // own test also treats square clips as portrait (w <= h).
                if (Integer.parseInt(w) < Integer.parseInt(h)) {
                    containPortraitMode = true;
                }
                // Probes run one after another: each onFinish starts the next index, and the last
                // one starts the merge. This order guarantees both maps are filled before
                // commitMerging reads them.
                if (index == paths.size() - 1) {
                    commitMerging(paths);
                } else {
                    computeMinMergeDimensions(index + 1, paths);
                }
            }
        });

    }

    private void MergeVideos(final ArrayList<String> paths) {
        // Sends a progress broadcast before any probing, then clears the maps and the audio flag
        // so no entries from an earlier merge are left.
        updateProgress(false);
        widthHeightToMerge = new HashMap<>();
        audioToMerge = new HashMap<>();
        containNullAudio = false;
        computeMinMergeDimensions(0, paths);

    }

    private void commitMerging(final ArrayList<String> paths) {
        FFmpeg ffmpeg = FFmpeg.getInstance(getApplicationContext());
        String pathOutput;
        Collection<Pair<String, String>> widthHeightToMergeValues = widthHeightToMerge.values();
        // If nothing was probed, the method returns without running FFmpeg.
        if (widthHeightToMergeValues.size() == 0) {
            return;
        }

        // The first pair the HashMap yields that counts for the minimum (see below) seeds it.
        // HashMap order is not list order, so that pair is not necessarily the first clip's.
        Iterator<Pair<String, String>> iterator = widthHeightToMergeValues.iterator();
        boolean isFirst = true;
        String minWidth = "";
        String minHeight = "";
        while (iterator.hasNext()) {
            Pair<String, String> pair = iterator.next();
            if (isFirst && (!containPortraitMode || Integer.parseInt(pair.first) <= Integer.parseInt(pair.second))) {
                minWidth = pair.first;
                minHeight = pair.second;
                isFirst = false;
            } else {
                String itW = pair.first;
                String itH = pair.second;
                boolean isItPortraitMode = false;
                if (Integer.parseInt(itW) <= Integer.parseInt(itH)) {
                    isItPortraitMode = true;
                }
                // If any clip is portrait, only portrait pairs can lower the minimum; otherwise
                // only landscape pairs can. Example: 1080x1920, 720x1280 and 1920x1080 give
                // 720x1280, because the landscape clip is skipped.
                if (containPortraitMode) {
                    if (isItPortraitMode) {

                        if (Integer.parseInt(itW) < Integer.parseInt(minWidth)) {
                            minWidth = itW;
                        }

                        if (Integer.parseInt(itH) < Integer.parseInt(minHeight)) {
                            minHeight = itH;
                        }
                    }
                } else {
                    if (!isItPortraitMode) {

                        if (Integer.parseInt(itW) < Integer.parseInt(minWidth)) {
                            minWidth = itW;
                        }

                        if (Integer.parseInt(itH) < Integer.parseInt(minHeight)) {
                            minHeight = itH;
                        }
                    }
                }
            }
        }

        pathOutput = Utils.GET_VIDEO_FILE_SHARE(getApplicationContext(), true).getPath();

        List<String> cmd = new ArrayList<>();
        String str_inv = "";
        // Inputs are added in list order, so input index i in the filter graph is paths.get(i).
        for (int i = 0; i < paths.size(); i++) {
            cmd.add("-i");
            cmd.add(paths.get(i));
        }
        // Input paths.size(): a short silent track for the clips without sound; concat pads
        // their segments' audio with silence to the video's length.
        cmd.addAll(Arrays.asList("-f", "lavfi", "-t", "0.1", "-i", "anullsrc"));


        cmd.add("-filter_complex");

        // Scale and pad every clip to the computed dimensions, then concat them
        String str_cmd = "";
        for (int i = 0; i < paths.size(); i++) {
            Pair pair = widthHeightToMerge.get(paths.get(i));
            if (pair != null) {
                String itW = (String) pair.first;

                // Each clip is scaled by min(W/iw, H/ih) to fit the target box W x H without
                // distortion. The comma inside min() is escaped as \, so the filter parser does
                // not read it as a filter separator. Example: 1920x1080 into 720x1280 uses factor
                // 0.375 and becomes 720x405.
                str_cmd += "[" + i + ":v]"
                        + "scale=iw*min(" + minWidth + "/iw" + "\\,"
                        + minHeight + "/ih):ih*min(" + minWidth + "/iw"
                        + "\\," + minHeight + "/ih):" + "force_original_aspect_ratio="
                        + (Integer.parseInt(itW) > Integer.parseInt(minWidth) ?"decrease":"increase")+ ","
                        + "pad=" + minWidth + ":" + minHeight + ":" + "("
                        + minWidth + "-iw*min(" + minWidth + "/iw" + "\\,"
                        + minHeight + "/ih))/2:(" + minHeight + "-ih*min("
                        + minWidth + "/iw" + "\\," + minHeight
                        + "/ih))/2,setsar=1[inv" + i + "];";

                str_inv += "[inv" + i + "]";
                // The segment takes its own [i:a] stream if the probe saw audio. Otherwise it
                // takes the silent input, index paths.size().
                str_inv += (audioToMerge.get(paths.get(i)) ? ("[" + i + ":a]") : ("[" + paths.size() + ":a]"));

            }

        }

        str_cmd += str_inv;
        // Concat takes its inputs as pairs in segment order, one video label then one audio label
        // each. That is why str_inv alternates [invI] with an audio label.
        str_cmd += "concat=n=" + paths.size() + ":v=1:a=1[v][a]";

        cmd.add(str_cmd);
        cmd.add("-map");
        cmd.add("[v]");
        cmd.add("-map");
        cmd.add("[a]");
        cmd.add("-metadata:s:v");
        // Sets the output video stream's rotation tag to 0.
        cmd.add("rotate=0");

        cmd.add(pathOutput);

        ffmpeg.execute(cmd.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                Log.d("FFMPEG", "Start");
            }

            @Override
            public void onProgress(String message) {
                Log.d("FFMPEG", "onProgress: " + message);
                updateFFMPEGProgress(message, false);
            }

            @Override
            public void onFailure(String message) {
                Log.d("FFMPEG", "onFailure : " + message);
                // A partial output must not be played, shared or saved as the result.
                new File(pathOutput).delete();
                Toast.makeText(getApplicationContext(), "The video could not be produced", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String message) {
                Log.d("FFMPEG", "onSuccess : " + message);
            }

            @Override
            public void onFinish() {
                Log.d("FFMPEG", "onFinish");

                // The finish flag tells the UI the merge is over. It is sent from onFinish, so it
                // arrives whether the run succeeded or failed; after a failure there is no output.
                Intent intent = new Intent();
                intent.setAction(CONST_KEYS.ACTION.KEY_UI_UPDATE_FOREGROUND_SERVICE);
                intent.putExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS_FINISH, true);
                sendBroadcast(intent);

                stopForeground(true);
                stopSelf();
            }
        });

    }


    private void updateNotificationProgress(int progress, int id) {
        // Requires a builder from initNotif. A determinate bar with max 100 means progress is a
        // whole percentage.
        mNotificationBuilder.setProgress(100, progress, false);
        // Becuase the ID is used to uniquely identify the Notification, 
        // if you call startForeground() with the same ID 
        // that was already used for a notification, 
        // the notification is updated.
        startForeground(id, mNotificationBuilder.build());

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /*
            Builds the notification on the "Service Chanel Video Management" channel.
        */
    private void initNotif(boolean isCreationVideoNotif) {

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);


        mNotificationBuilder =
                // If >= O, we have to use a chanel even if 
                // we use mNotificationBuilder = new NotificationCompat.
                // If < O, this line is useless
                new NotificationCompat.Builder(this, CONST_KEYS.NOTIFICATION_ID.CHANEL_FOREGROUND_SERVICE_VIDEO_MANAGEMENT);



        /* Intent that starts an Activity if the user clics on notif. Action is use to know whinch notif
         */
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // The two notification kinds differ only in action. Because action is part of intent
        // equality, the two PendingIntents stay distinct even with the same request code 0.
        notificationIntent.setAction(isCreationVideoNotif ? CONST_KEYS.ACTION.KEY_MAIN_ACTION_VIDEO_GENERATION :
                CONST_KEYS.ACTION.KEY_MAIN_ACTION_MERGE);
        // Start the activity in a new task, clearing any existing task
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // setOngoing keeps the notification from being swiped away while the job runs.
        // setOnlyAlertOnce keeps the repeated progress updates from sounding or vibrating again.
        mNotificationBuilder
                //The auto cancel flag causes the notification to automatically disappear when the user presses it in the panel.
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(isCreationVideoNotif ? "Creation of Video" :
                        "Merging Videos")
                .setContentTitle(isCreationVideoNotif ? "Creation of Video" :
                        "Merging Videos")
                .setContentText(isCreationVideoNotif ? "Creation in progress..." :
                        "Merging in progress...")
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
                .setContentInfo("Info");

    }

    /***
     * This methode get messages sent by ffmpeg. It adds up the durations reported by ffmpeg
     * into the total duration. It gets current time of the encoding too. With the 2 values it computes the
     * prgress value using duration. And Finally it send to UI broadcast (merges only), and update
     * notification progression too.
     *
     * @param message
     * @param isCreationVideo true for the overlay job, which updates notification 101 alone
     */

    private void updateFFMPEGProgress(String message, boolean isCreationVideo) {
        if (message.contains("Duration")) {     //Duration: 00: 00: 10.
            //.04, start: 0.000000, bitrate: 7805 kb / s
            String durationTemp = message.replaceAll("[^0-9]+", ";");
            String[] dur = durationTemp.split(";");
            if (dur.length >= 5) {
                //Total Duration
                totalDurationInCentiSeconds += Long.parseLong(dur[1]) * 100 * 60 * 60;
                totalDurationInCentiSeconds += Long.parseLong(dur[2]) * 100 * 60;
                totalDurationInCentiSeconds += Long.parseLong(dur[3]) * 100;
                totalDurationInCentiSeconds += Long.parseLong(dur[4]);
            }

        } else if (message.contains("frame") && message.contains("time")) {
            //frame=   49 fps=0.0 q=-1.0 size=     709kB time=00: 00: 01.65 bitrate=3514.2kbits / s speed=1.97x
            // frame=    3 fps=0.0 q=-1.0 size=     389kB time=00: 00: 00.10 bitrate=31831.1kbits / s
            String currentDurationTemp = message.substring(message.indexOf("time"), message.length() - 1).replaceAll("[^0-9]+", ";");
            String[] currentDur = currentDurationTemp.split(";");

            if (currentDur.length >= 5) {
                //Current Duration
                currectDuration = 0;
                currectDuration += Long.parseLong(currentDur[1]) * 100 * 60 * 60;
                currectDuration += Long.parseLong(currentDur[2]) * 100 * 60;
                currectDuration += Long.parseLong(currentDur[3]) * 100;
                currectDuration += Long.parseLong(currentDur[4]);

                updateProgress(isCreationVideo);
            }
        }
    }


    /***
     * Get Current and total duration to compute percentage progression. Send broadcast too.
     *
     */
    private void updateProgress(boolean isCreationVideo) {

        Log.d("FFMPEG", "Update Prgress : TotalDuration=" + totalDurationInCentiSeconds +
                "; currentDuration=" + currectDuration);

        if (totalDurationInCentiSeconds != 0) {
            // If no duration has been seen yet, the previous percentage is kept and there is no
            // division by zero. Example: 165 / 1004 * 100 is about 16.4, which is sent as 16.
            currentProgress = ((float) currectDuration / (float) totalDurationInCentiSeconds)
                    * (float) 100;
        }

        if (!isCreationVideo) {
            Intent intent = new Intent();
            intent.setAction(CONST_KEYS.ACTION.KEY_UI_UPDATE_FOREGROUND_SERVICE);
            intent.putExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS, (int) currentProgress);
            // Message choice: exactly 0 means preparing, 98 or more means saving, and anything in
            // between means producing.
            if (currentProgress == 0) {
                intent.putExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS_MESSAGE,
                        "Preparing in progress...");
            } else if (currentProgress >= 98) {
                intent.putExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS_MESSAGE,
                        "Saving in progress...");
            } else {
                intent.putExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS_MESSAGE,
                        "Producing in progress...");
            }
            sendBroadcast(intent);
        }
        // The flag picks the notification id: true updates the creation notification 101, false
        // updates the merge notification 202.
        updateNotificationProgress((int) currentProgress, isCreationVideo
                ? CONST_KEYS.NOTIFICATION_ID.FOREGROUND_SERVICE_VIDEO_GENRATION : CONST_KEYS.NOTIFICATION_ID.FOREGROUND_SERVICE_MERGE);
    }


}
