/*
 * Hosts the bottom-navigation screens in one fragment container and sets up app-wide pieces at
 * start-up: the FFmpeg support flag, mobile ads, a daily reminder alarm and a rating prompt. Tab
 * taps go through loadFragmentByTag, which reuses a fragment the FragmentManager already holds, or
 * a cached instance, before creating one. Progress broadcasts from the foreground video service
 * reach the registered receiver and are passed on to the cached ProduceFragment. Emoji choices are
 * passed on to the cached CameraViewFragment. A gallery pick returned to onActivityResult opens
 * AddOneSecondVideoFromGallery on the back stack.
 */
package melnorel.webs.onesecondeveryday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import melnorel.webs.onesecondeveryday.Fragments.AddOneSecondVideoFromGallery;
import melnorel.webs.onesecondeveryday.Fragments.PagerItemVideosFragment;
import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;

import nl.bravobit.ffmpeg.FFmpeg;

public class MainActivity extends AppCompatActivity implements ToAddEmojiIdListener {
    private String currentFragmentTag = ListVideosFragment.TAG;


    /**
     * Cached fragments that loadFragmentByTag creates once and then reuses; the receiver and
     * addEmoji forward to these references and do nothing while they are null.
     */
    private CameraViewFragment cameraViewRecordFragment;
    private ProduceFragment produceFragment;
    private SettingsFragment settingsFragment;
    private PagerItemVideosFragment pagerItemVideosFragment;

    /**
     * Relays merge progress to ProduceFragment. Missing extras fall back to progress 0, finish
     * false and an empty message, so the fragment never gets null text. A finish flag wins over
     * any progress value; otherwise progress is treated as a percentage, e.g. progress 40 becomes
     * updateProgress(100, 40, message) and shows 40%.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS, 0);
            boolean finish = intent.getBooleanExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS_FINISH, false);
            String message = intent.getStringExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PROGRESS_MESSAGE);
            if (message == null) {
                message = "";
            }
            // Broadcasts that arrive before the produce tab was ever created are dropped, as are
            // progress values above 100.
            if (produceFragment != null && progress <= 100) {
                if (finish) {
                    produceFragment.finishMerging();
                } else {
                    produceFragment.updateProgress(100, progress, message);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout can use vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_main);

        // Publishes FFmpeg availability through the shared CONST_KEYS flag; this code only ever
        // sets it to true.
        if (FFmpeg.getInstance(MainActivity.this).isSupported()) {
            // ffmpeg is supported
            CONST_KEYS.FFMPEG_SUPPORTED = true;
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        BottomNavigationView navigationView = findViewById(R.id.navigation);
        // The listener is attached before the record item is selected, so the selection fires it
        // and the camera screen loads at start-up.
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigationView.setSelectedItemId(R.id.record_item);

        IntentFilter filter = new IntentFilter();
        filter.addAction(CONST_KEYS.ACTION.KEY_UI_UPDATE_FOREGROUND_SERVICE);
        // Stays registered for the activity's lifetime and is unregistered in onDestroy.
        registerReceiver(receiver, filter);

        // Runs on every launch; 86,400,000 ms still fits in an int. Each launch replaces the
        // pending alarm, so the reminder always falls a day after the latest launch.
        scheduleNotification(1000 * 60 * 60 * 24);//24 hours

        showRatingDialog();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.list_videos_item:
                    currentFragmentTag = PagerItemVideosFragment.TAG;
                    loadFragmentByTag(PagerItemVideosFragment.TAG);
                    return true;
                case R.id.produce_item:
                    currentFragmentTag = ProduceFragment.TAG;
                    loadFragmentByTag(ProduceFragment.TAG);
                    return true;
                case R.id.record_item:
                    currentFragmentTag = CameraViewFragment.TAG;
                    loadFragmentByTag(CameraViewFragment.TAG);
                    return true;
            }
            return false;
        }
    };

    /**
     * Shows the fragment for a tag and returns it; for an unknown tag it returns null and changes
     * nothing. A fragment already registered under the tag is reused first. Otherwise produce,
     * camera and settings reuse their cached field, while pager and gallery fragments are always
     * new. replace stores the tag so the next lookup finds the same instance, and tab switches are
     * not added to the back stack.
     */
    private Fragment loadFragmentByTag(String Tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(Tag);
        if (fragment == null) {
            switch (Tag) {
                case PagerItemVideosFragment.TAG:
                    pagerItemVideosFragment = new PagerItemVideosFragment();
                    fragment = pagerItemVideosFragment;
                    break;
                case ProduceFragment.TAG:
                    if (produceFragment == null) {
                        produceFragment = new ProduceFragment();
                    }
                    fragment = produceFragment;
                    break;
                case CameraViewFragment.TAG:
                    if (cameraViewRecordFragment == null) {
                        cameraViewRecordFragment = new CameraViewFragment();
                    }
                    fragment = cameraViewRecordFragment;
                    break;
                case "SETTINGS-FRAGMENT-UNIQUE-TAG":
                    if (settingsFragment == null) {
                        settingsFragment = new SettingsFragment();
                    }
                    fragment = settingsFragment;
                    break;
                case AddOneSecondVideoFromGallery.TAG:
                    fragment = new AddOneSecondVideoFromGallery();
                    break;
            }
        }
        if (fragment != null) {
            // A camera fragment found through the FragmentManager may not be the cached one, so
            // the field is refreshed to keep addEmoji aimed at the visible instance.
            if (fragment instanceof CameraViewFragment) {
                cameraViewRecordFragment = (CameraViewFragment) fragment;
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, Tag)
                    .commit();
        }
        return fragment;
    }

    /**
     * Schedules one NotificationPublisher broadcast delay ms from now on the elapsed-time clock,
     * which keeps counting during sleep and wakes the device when the alarm is due. Request code 0
     * with FLAG_UPDATE_CURRENT yields an equal PendingIntent on every call, and set replaces any
     * alarm holding an equal one, so only one reminder is ever pending.
     */
    private void scheduleNotification(int delay) {
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // video picked from the gallery
            if (requestCode == PagerItemVideosFragment.VIDEO_PICKER_REQUEST) {
                Uri path = data.getData();
                if (path != null) {
                    // The picked video's Uri travels as a fragment argument under PATH_VIDEO.
                    // Unlike tab switches, this screen goes on the back stack, so Back returns to
                    // the previous fragment.
                    AddOneSecondVideoFromGallery f = new AddOneSecondVideoFromGallery();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(AddOneSecondVideoFromGallery.PATH_VIDEO, path);
                    f.setArguments(bundle);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, f, AddOneSecondVideoFromGallery.TAG)
                            .addToBackStack(null)
                            .commit();
                }
            }
        }
    }

    /**
     * Removes the shared produced-video file if it exists; the result of delete is ignored.
     */
    private void deleteCacheFile() {
        File file = Utils.GET_VIDEO_FILE_SHARE(getApplicationContext(), false);
        if (file.exists()) {
            file.delete();
        }
    }

    private void showRatingDialog() {
        final RatingDialog ratingDialog = new RatingDialog.Builder(MainActivity.this)
                .session(5)
                .title("How would you rate OneSecondEveryDay?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.colorAccent)
                .negativeButtonTextColor(R.color.grey_500)
                .ratingBarColor(R.color.ancient_date)
                .playstoreUrl("https://play.google.com/store/apps/details?id=melnorel.webs.onesecondeveryday")
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {

                    }
                })
                .build();
        ratingDialog.show();
    }

    @Override
    public void addEmoji(int emojiId) {
        // Emoji picks that arrive while no camera fragment exists are ignored.
        if (cameraViewRecordFragment != null) {
            cameraViewRecordFragment.addEmoji(emojiId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
