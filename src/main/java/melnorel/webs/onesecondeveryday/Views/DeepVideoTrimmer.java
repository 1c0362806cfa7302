package melnorel.webs.onesecondeveryday.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import melnorel.webs.onesecondeveryday.Interfaces.OnRangeSeekBarListener;
import melnorel.webs.onesecondeveryday.Interfaces.OnTrimVideoListener;

/**
 * Trim screen: the video, its length and the chosen range, a range bar, and Save and Cancel.
 * The chosen range never exceeds the maximum duration; Save writes it to the destination path
 * with mp4parser on a background thread and reports the result on the main thread.
 */
public class DeepVideoTrimmer extends LinearLayout implements OnRangeSeekBarListener {

    private final VideoView mVideoView;
    private final TextView mTextView;
    private final RangeSeekBarView mRangeSeekBarView;
    private String mSourcePath;
    private String mDestinationPath;
    private OnTrimVideoListener mListener;
    private long mMaxMs;
    private long mDurationMs;
    private long mStartMs;
    private long mEndMs;

    public DeepVideoTrimmer(Context context) {
        this(context, null);
    }

    public DeepVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTextView = new TextView(context);
        addView(mTextView);
        mRangeSeekBarView = new RangeSeekBarView(context);
        mRangeSeekBarView.addOnRangeSeekBarListener(this);
        addView(mRangeSeekBarView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> mListener.cancelAction());
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> save());
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    public void setMaxDuration(int seconds) {
        mMaxMs = seconds * 1000L;
    }

    public void setDestinationPath(String path) {
        mDestinationPath = path;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mListener = listener;
    }

    /**
     * Shows the video at this file Uri and reads its length (its longest track) from the file
     * itself; the range starts as the first maximum duration of it.
     */
    public void setVideoURI(Uri uri) {
        mSourcePath = uri.getPath();
        mVideoView.setVideoURI(uri);
        try {
            Movie movie = MovieCreator.build(mSourcePath);
            for (Track track : movie.getTracks()) {
                mDurationMs = Math.max(mDurationMs, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
                track.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setRange(0, Math.min(mDurationMs, mMaxMs));
    }

    private void setRange(long startMs, long endMs) {
        mStartMs = startMs;
        mEndMs = endMs;
        if (mDurationMs > 0) {
            mRangeSeekBarView.setThumbValue(0, startMs * 100f / mDurationMs);
            mRangeSeekBarView.setThumbValue(1, endMs * 100f / mDurationMs);
        }
        mTextView.setText(String.format(Locale.getDefault(), "%.1f s: %.1f s - %.1f s",
                mDurationMs / 1000f, startMs / 1000f, endMs / 1000f));
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    /** The moved thumb stays where it is put; the other follows when the range would pass the maximum. */
    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        long ms = (long) (value * mDurationMs / 100);
        if (index == 0) {
            setRange(ms, Math.min(mEndMs, ms + mMaxMs));
        } else {
            setRange(Math.max(mStartMs, ms - mMaxMs), ms);
        }
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        mVideoView.seekTo((int) mStartMs);
    }

    /** Writes the chosen range; the listener gets the destination's Uri, or null if it failed. */
    private void save() {
        final long startMs = mStartMs;
        final long endMs = mEndMs;
        new Thread(() -> {
            Uri result = null;
            try {
                trim(mSourcePath, mDestinationPath, startMs, endMs);
                result = Uri.fromFile(new File(mDestinationPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            final Uri uri = result;
            post(() -> mListener.getResult(uri));
        }).start();
    }

    /**
     * Writes [startMs, endMs] of the source to the destination. Video can only begin on a sync
     * sample, so the start moves back to the last one at or before it and the end moves back as
     * much, keeping the length; each track keeps the samples lying wholly inside the range.
     */
    static void trim(String source, String destination, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(source);
        List<Track> tracks = movie.getTracks();
        double start = startMs / 1000.0;
        double length = (endMs - startMs) / 1000.0;
        for (Track track : tracks) {
            long[] sync = track.getSyncSamples();
            if ("vide".equals(track.getHandler()) && sync != null && sync.length > 0) {
                long[] durations = track.getSampleDurations();
                double time = 0;
                double snapped = 0;
                for (int i = 0; i < durations.length && time <= start; i++) {
                    if (Arrays.binarySearch(sync, i + 1) >= 0) {
                        snapped = time;
                    }
                    time += (double) durations[i] / track.getTrackMetaData().getTimescale();
                }
                start = snapped;
            }
        }
        List<Track> cropped = new ArrayList<>();
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            double time = 0;
            int from = -1;
            int to = -1;
            for (int i = 0; i < durations.length; i++) {
                double next = time + (double) durations[i] / track.getTrackMetaData().getTimescale();
                if (time >= start && next <= start + length + 1e-9) {
                    from = from < 0 ? i : from;
                    to = i + 1;
                }
                time = next;
            }
            if (from >= 0) {
                cropped.add(new CroppedTrack(track, from, to));
            }
        }
        movie.setTracks(cropped);
        Container out = new DefaultMp4Builder().build(movie);
        FileOutputStream stream = new FileOutputStream(destination);
        try {
            out.writeContainer(stream.getChannel());
        } finally {
            stream.close();
            for (Track track : tracks) {
                track.close();
            }
        }
    }
}
