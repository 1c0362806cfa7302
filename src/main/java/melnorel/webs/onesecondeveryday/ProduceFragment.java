/*
 * Lets the user pick a date range, merge the recorded clips in it into one video, then watch,
 * share or save a copy. The view model supplies the ItemVideo list for fromDate..toDate, and the
 * observer turns it into listOfPaths. produce hands those paths to VideoMergerAsynchronously, with
 * this fragment as the ProduceInterface callback. Progress callbacks, from the merger or relayed
 * by MainActivity's receiver, update the progress views and show the interstitial once it has
 * loaded. finishMerging hides the progress views and plays the output file. The fragment also acts
 * as the MediaController's player, with every control gated on the prepared flag.
 */
package melnorel.webs.onesecondeveryday;

import android.app.DatePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.Tools.VideoMergerAsynchronously;
import melnorel.webs.onesecondeveryday.ViewModels.ProduceFragmentViewModel;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

public class ProduceFragment extends Fragment implements ProduceInterface, MediaController.MediaPlayerControl {

    public static final String TAG = "PRODUCE-FRAGMENT";

    ImageView saveButton;
    VideoView videoView;
    ImageView produceButton;
    ImageView shareButton;
    TextView fromDateTV;
    TextView toDateTV;
    /**
     * Range bounds in epoch milliseconds; onCreateView sets them and the date pickers change them.
     */
    long fromDate = 0;
    long toDate = 0;

    /**
     * Clip paths for the current range, replaced on each view-model emission; produce merges
     * whatever list was delivered last.
     */
    ArrayList<String> listOfPaths;

    ProduceFragmentViewModel viewModel;

    private ProgressBar progressBar;
    private TextView progressTV;
    private TextView messageTV;

    private InterstitialAd mInterstitialAd;

    MediaController videoController;

    /**
     * Limits the interstitial to one showing per load: set when it is shown, cleared in onAdClosed
     * together with a reload.
     */
    private boolean adIsShown = false;

    /**
     * Progress is shown as current*100/max percent; produce starts with one step per clip plus
     * two.
     */
    private int maxProgressValue = 100;
    private int currentProgressValue = 0;

    public ProduceFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.produce_fragment_layout, container, false);
        listOfPaths = new ArrayList<>();

        viewModel = ViewModelProviders.of(this).get(ProduceFragmentViewModel.class);

        fromDate = 1514761200000L; //the first day 2018
        toDate = Calendar.getInstance().getTimeInMillis();

        // init runs before getItemsVideo is observed, so the first emission covers the initial
        // range.
        viewModel.init(getContext(), fromDate, toDate);


        videoView = view.findViewById(R.id.produced_video_from_produce);

        saveButton = view.findViewById(R.id.save_from_produce);


        videoController = new MediaController(getActivity());
        videoController.setMediaPlayer(this);
        videoController.setAnchorView(videoView);
        videoController.setEnabled(true);
        // Taps toggle the controller only once the produced video is prepared; before that they do
        // nothing.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoController != null && prepared) {
                    if (videoController.isShowing()) {
                        videoController.hide();
                    } else {
                        videoController.show();
                    }
                }
            }
        });

        // Observed with the fragment as lifecycle owner, so updates stop when it is destroyed.
        viewModel.getItemsVideo().observe(this, itemVideosObserver);

        produceButton = view.findViewById(R.id.produce_from_produce);
        shareButton = view.findViewById(R.id.share_from_produce);

        produceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                produce();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same output file that finishMerging plays; if it is absent, the user
                // is told to produce first.
                File file = Utils.GET_VIDEO_FILE_SHARE(getContext().getApplicationContext(), false);
                if (file.exists()) {
                    Utils.SHARE_VIDEO_FILE(getContext(), file.getPath());
                } else {
                    Toast.makeText(getContext(), "Please produce a video before", Toast.LENGTH_LONG).show();
                }
            }
        });

        fromDateTV = view.findViewById(R.id.from_date_from_produce);
        toDateTV = view.findViewById(R.id.to_date_from_produce);

        updateDatesTV();

        fromDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(false);
            }
        });

        toDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });

        progressBar = view.findViewById(R.id.circular_progress_bar_from_produce);
        progressTV = view.findViewById(R.id.progress_percent_from_produce);
        messageTV = view.findViewById(R.id.progress_message);

        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Cleared so the next progress callback can show the newly requested ad.
                adIsShown = false;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFile();
            }
        });

        // With no foreground merge running, nothing will report completion, so the progress views
        // are hidden and any earlier output loads at once. While a merge runs, they stay visible
        // for the receiver to update.
        if (!Utils.isServiceRunningInForeground(getContext(), ForegroundServiceVideoManagement.class)) {
            finishMerging();
        }

        return view;
    }

    /**
     * Copies the produced file into a folder the user picks, named from_to_millis.mp4. Slashes in
     * the displayed dates become dashes because they would otherwise act as path separators, and
     * the current millis keep repeated saves distinct.
     */
    private void saveFile() {

        String file = Utils.GET_VIDEO_FILE_SHARE(getContext().getApplicationContext(), false).getPath();
        final File videoToSave = new File(file);
        if (videoToSave.exists()) {
            new ChooserDialog().with(getActivity())
                    .withFilter(true, false)
                    .withStartFile(Utils.MOVIE_FOLDER())
                    .withChosenListener(new ChooserDialog.Result() {
                        @Override
                        public void onChoosePath(String path, File pathFile) {
                            String from = fromDateTV.getText().toString();
                            String to = toDateTV.getText().toString();
                            String nameSuffix = from.replace("/", "-") + "_" + to.replace("/", "-") + "_" + Calendar.getInstance().getTimeInMillis();
                            String outputPath = path + "/" + nameSuffix + ".mp4";
                            try {
                                Utils.COPY_FILE(videoToSave, new File(outputPath));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "The video could not be saved", Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .build()
                    .show();

        } else {
            Toast.makeText(getContext(), "Please produce a video before", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a date picker preset to the from bound (false) or the to bound (true). A new from date
     * is moved to the start of its day. A new to date keeps the current time of day, since only
     * year, month and day are overwritten. Either way the labels refresh, and the view model is
     * re-initialised and observed for the new range.
     */
    private void showDatePicker(final boolean fromOrTo) {
        DatePickerDialog.OnDateSetListener dateListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,
                                          int year,
                                          int monthOfYear,
                                          int dayOfMonth) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (!fromOrTo) {//from date
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            fromDate = cal.getTimeInMillis();
                        } else {//to date
                            toDate = cal.getTimeInMillis();
                        }
                        updateDatesTV();
                        if (viewModel != null) {
                            viewModel.init(getContext(), fromDate, toDate);
                            viewModel.getItemsVideo().observe(ProduceFragment.this, itemVideosObserver);
                        }
                    }
                };
        Calendar calendar = Calendar.getInstance();
        if (!fromOrTo) {
            calendar.setTimeInMillis(fromDate);
        } else {
            calendar.setTimeInMillis(toDate);
        }
        new DatePickerDialog(getContext(), dateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateDatesTV() {
        Date date = new Date();
        date.setTime(fromDate);
        // Uses the device's locale date format, the same text saveFile later turns into file
        // names.
        DateFormat df = android.text.format.DateFormat.getDateFormat(getContext());
        String newDateString = df.format(date);
        fromDateTV.setText(newDateString);
        Date date2 = new Date();
        date2.setTime(toDate);
        String newDateString2 = df.format(date2);
        toDateTV.setText(newDateString2);
    }

    /**
     * Rebuilds listOfPaths from each emitted list in emission order, one video path per ItemVideo.
     */
    private Observer<List<ItemVideo>> itemVideosObserver = new Observer<List<ItemVideo>>() {
        @Override
        public void onChanged(@Nullable List<ItemVideo> itemVideos) {
            listOfPaths.clear();
            listOfPaths = new ArrayList<>();
            for (ItemVideo item : itemVideos) {
                listOfPaths.add(item.getVideoPath());
            }
        }
    };

    /**
     * Removes the previous output so a stale video cannot be shared, saved or played while a new
     * merge runs.
     */
    private void deleteCacheFile() {
        File file = Utils.GET_VIDEO_FILE_SHARE(getContext().getApplicationContext(), false);
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Order matters: the old output is removed and progress reset before merging starts. The ad
     * request goes out now so the ad can appear on the first progress callback after it loads.
     */
    private void produce() {
        deleteCacheFile();

        showProgressBarLayout();

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        VideoMergerAsynchronously.MERGE_VIDEOS(getContext(), listOfPaths, this);
    }

    private void showProgressBarLayout() {
        // One step per clip plus two, e.g. 3 clips give max 5. An empty list still gives 2, so the
        // percentage never divides by zero here.
        maxProgressValue = listOfPaths.size() + 2;
        progressBar.setMax(maxProgressValue);
        currentProgressValue = 0;
        updateProgressText("");
    }

    private void hideProgressBarLayout() {
        progressTV.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        messageTV.setVisibility(View.GONE);

    }

    private void updateProgressText(String message) {
        progressTV.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageTV.setVisibility(View.VISIBLE);
        // Float maths, then truncation: 2 of 5 steps gives (2*100f)/5 = 40%. A max of 0 from
        // updateProgress does not throw, because float division by zero yields infinity or NaN.
        int percent = (int) ((currentProgressValue * 100f) / maxProgressValue);
        progressTV.setText(percent + "%");
        messageTV.setText(message);
        progressBar.setProgress(currentProgressValue);
    }

    @Override
    public void updateProgressByOne() {
        // The interstitial appears at the first progress report after it has loaded, and at most
        // once until it is closed.
        if (mInterstitialAd.isLoaded() && !adIsShown) {
            adIsShown = true;
            mInterstitialAd.show();
        }
        currentProgressValue++;
        updateProgressText("");
    }

    @Override
    public void updateProgress(long max, long progress, String message) {
        if (mInterstitialAd.isLoaded() && !adIsShown) {
            adIsShown = true;
            mInterstitialAd.show();
        }
        // Replaces both bounds outright. MainActivity relays service progress as max 100, so the
        // bar switches from clip steps to percent; both values are cast from long to int.
        maxProgressValue = (int) max;
        progressBar.setMax(maxProgressValue);
        currentProgressValue = (int) progress;
        updateProgressText(message);
    }

    @Override
    public void finishMerging() {
        // The progress views are hidden even when no output exists; the video view gets a source
        // only when the file is present.
        hideProgressBarLayout();

        File file = Utils.GET_VIDEO_FILE_SHARE(getContext().getApplicationContext(), false);
        if (file.exists()) {
            videoView.setVideoPath(file.getPath());
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Unlocks the MediaPlayerControl methods; playback then starts on its own with
                    // the controller shown.
                    prepared = true;
                    videoView.start();

                    if (videoController != null) {
                        videoController.show();
                    }
                }
            });
        }
    }

    /**
     * Set only in onPrepared and never cleared here; while it is false, the player controls do
     * nothing or report 0/false.
     */
    boolean prepared = false;

    @Override
    public void start() {
        if (prepared) {
            videoView.start();
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            videoView.pause();
        }
    }

    @Override
    public int getDuration() {
        if (prepared) {
            return videoView.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (prepared) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int i) {
        if (prepared) {
            videoView.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        if (prepared) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * The source is a local file, so no buffering is reported.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
