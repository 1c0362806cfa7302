/*
 * Joins recorded clips on an AsyncTask so the main thread is not blocked. The paths are reversed
 * first. When the FFMPEG flag is off, the clips are merged here with mp4parser into the share
 * file, and progress and completion are reported through ProduceInterface on the main thread. When
 * the flag is on, the paths are handed to ForegroundServiceVideoManagement instead, and the
 * interface is never called from here. Clips whose rotation differs from the first one get the
 * first clip's matrix before their tracks are appended.
 */
package melnorel.webs.onesecondeveryday.Tools;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.util.Matrix;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import melnorel.webs.onesecondeveryday.ForegroundServiceVideoManagement;
import melnorel.webs.onesecondeveryday.ProduceInterface;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;

public class VideoMergerAsynchronously {

    private static final String TAG = "MFKVIDEOMERGER" ;
    /**
     * Returns at once for a null or empty list without starting the task, so the caller gets
     * neither progress nor finishMerging.
     */
    public static void MERGE_VIDEOS(final Context context, final List<String> videosDesc, final ProduceInterface produceInteface){

        if (videosDesc == null || videosDesc.size() == 0){
            return ;
        }

        AsyncTask<Void, Void, Void> mVideoCreatorAsync = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }
            long totalDurationInCentiSeconds = 0 ;
            long currectDuration = 0 ;
            /** Set when reading a clip or writing the result fails. */
            boolean failed = false ;
            @Override
            protected Void doInBackground(Void... arg) {
                try {
                    int orientationFirst =0 ;

                    // Copying first keeps the caller's list unchanged by the reversal; with input
                    // [a, b, c] the clips are merged in the order c, b, a.
                    ArrayList<String> mOriginalVideoPaths = new ArrayList<>(videosDesc);
                    Collections.reverse(mOriginalVideoPaths);
                    Log.v(TAG, "in appendVideo() videos length is "+mOriginalVideoPaths.size());
                    boolean applyMatrix = true ;
                    if (!CONST_KEYS.FFMPEG_SUPPORTED){
                        Movie[] movies = new Movie[mOriginalVideoPaths.size()];
                        int i=0 ;
                        for (String path : mOriginalVideoPaths) {
                            // There is one progress tick per clip, plus one after collecting
                            // tracks and one after writing, so three clips give five calls to
                            // updateProgressByOne.
                            publishProgress();
                            Log.i(TAG, "    in appendVideo one video path = "+path);
                            applyMatrix =true ;
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever() ;
                            try {
                                retriever.setDataSource(path);
                                // A missing rotation value makes parseInt throw. The catch then
                                // leaves the clip without a new matrix, and if it is the first
                                // clip, orientationFirst stays 0.
                                int orientation =Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                // For rotations 90, 0, 90, orientationFirst becomes 90, so only
                                // the second clip receives the ROTATE_90 matrix; the first clip
                                // always matches itself.
                                if (i==0){
                                    orientationFirst = orientation ;
                                }
                                if (orientation == orientationFirst){
                                    applyMatrix = false ;
                                }
                            }catch  ( Exception exception){
                                Log.e(TAG,"Exception : " + exception.getMessage());
                                applyMatrix = false ;
                            }
                            retriever.release();
                            // Videos whose rotation differs from the first one get the first video's matrix
                            if (applyMatrix){
                                movies[i] = MovieCreator.build(path);
                                movies [i].setMatrix(VideoEditing.MATRIX_FROM_ORIENTATION(orientationFirst)) ;
                            }
                            else{
                                movies[i] = MovieCreator.build(path) ;
                            }
                            i++;
                        }
                        List<Track> videoTracks = new LinkedList<Track>();
                        List<Track> audioTracks = new LinkedList<Track>();
                        // Tracks are split by handler type; tracks whose handler is neither soun
                        // nor vide are left out of the result.
                        for (Movie movie : movies) {
                            for (Track track : movie.getTracks()) {
                                if (track.getHandler().equals("soun")) {
                                    audioTracks.add(track);
                                }
                                if (track.getHandler().equals("vide")) {
                                    videoTracks.add(track);
                                }
                            }
                        }
                        publishProgress();
                        Movie resultingMovie = new Movie();
                        Log.v(TAG, "audioTracks size = "+audioTracks.size()  +" videoTracks size = "+  videoTracks.size()) ;
                        // AppendTrack joins tracks in array order, which is the reversed clip
                        // order; a kind with no tracks is not added at all.
                        if (audioTracks.size() >0){
                            resultingMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                        }
                        if (videoTracks.size() >0){
                            resultingMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                        }
                        // Passing true recreates the Share folders and deletes the earlier result,
                        // so the merged movie replaces it.
                        final String videoCombinepath = Utils.GET_VIDEO_FILE_SHARE(context, true).getPath() ;
                        Container out = new DefaultMp4Builder().build(resultingMovie);

                        FileChannel fc = new RandomAccessFile(videoCombinepath,
                                "rw").getChannel();
                        try {
                            out.writeContainer(fc);
                        } finally {
                            fc.close();
                        }
                        for (Movie movie : movies) {
                            for (Track track : movie.getTracks()) {
                                track.close();
                            }
                        }


                        Log.v(TAG,"after combine videoCombinepath = " + videoCombinepath);
                        publishProgress();
                    } else {
                        // Hands the reversed paths to the foreground service with a fixed action
                        // string; the merge then happens there, and this task only returns.
                        Intent mergeServiceIntent = new Intent(context, ForegroundServiceVideoManagement.class);
                        mergeServiceIntent.putStringArrayListExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATHS, mOriginalVideoPaths);
                        mergeServiceIntent.setAction(CONST_KEYS.ACTION.KEY_START_FOREGROUND_SERVICE_MERGE);
                        context.startService(mergeServiceIntent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                // After a caught IOException the task still ends normally; onPostExecute removes
                // any partial output and tells the user before finishMerging.
                return null ;
            }


            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                if (!CONST_KEYS.FFMPEG_SUPPORTED) {
                    produceInteface.updateProgressByOne();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!CONST_KEYS.FFMPEG_SUPPORTED) {
                    if (failed) {
                        Utils.GET_VIDEO_FILE_SHARE(context, false).delete();
                        Toast.makeText(context, "The video could not be produced", Toast.LENGTH_LONG).show();
                    }
                    produceInteface.finishMerging();
                }
            }
        };
        mVideoCreatorAsync.execute() ;
    }

    /**
     * Builds an in-memory movie whose tracks all carry the matrix for the given angle, without
     * writing anything to disk.
     */
    private static Movie getRotatedMovie(String paramUrl, int rotation) throws IOException {
        IsoFile isoFile = new IsoFile(paramUrl);
        Movie movie = new Movie();

        List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(
                TrackBox.class);
        Matrix matrix;
        matrix = VideoEditing.MATRIX_FROM_ORIENTATION(rotation);
        for (TrackBox trackBox : trackBoxes) {
            trackBox.getTrackHeaderBox().setMatrix(matrix);
            Track track = new Mp4TrackImpl(null, trackBox);
            movie.addTrack(track);
        }
        return movie;
    }

}
