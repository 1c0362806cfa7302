/*
 * Lets the user trim a video picked from the gallery and store the result as a dated item. The
 * picked Uri is turned into a file path, and that file's last-modified time becomes the item's
 * date. The same date also names the destination file. A trimmer view cuts the clip with a maximum
 * duration of 2. Its listener either inserts the trimmed file into the database and then leaves
 * the screen, or leaves right away when there is no result or the user cancels.
 */
package melnorel.webs.onesecondeveryday.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Calendar;

import melnorel.webs.onesecondeveryday.Interfaces.OnTrimVideoListener;
import melnorel.webs.onesecondeveryday.R;
import melnorel.webs.onesecondeveryday.Tools.RealPathUtil;
import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.Views.DeepVideoTrimmer;
import melnorel.webs.onesecondeveryday.data.DataAsyncListener;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;

public class AddOneSecondVideoFromGallery extends Fragment {

    public final static String TAG = "AddOneSecondVideoFromGallery";
    public static String PATH_VIDEO = "add_one_second_video_from_gallery_path_video";
    /**
     * Source file's modification time, set in onCreateView before the listener exists and read
     * again in getResult so the stored item gets the same date as the destination file name.
     */
    Calendar fileCalendar;

    public AddOneSecondVideoFromGallery() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.add_onesecond_video_from_gallery_fragment, container, false);
        final DeepVideoTrimmer deepVideoTrimmer = view.findViewById(R.id.timeLine);
        Bundle args = getArguments();
        // The caller must pass the picked Uri under PATH_VIDEO; without arguments no view is
        // created.
        if (args == null) {
            return null;
        }
        Uri pathUri = args.getParcelable(PATH_VIDEO);
        File video = new File(RealPathUtil.getRealPath(getContext(),pathUri));
        // File.lastModified gives 0 for a file that cannot be read, which puts the calendar at the
        // epoch.
        long date = video.lastModified();
        this.fileCalendar = Calendar.getInstance();
        fileCalendar.setTimeInMillis(date);
        // The output file is named from the source clip's modification time in milliseconds, not
        // from the current time.
        final File destination = Utils.GET_VIDEO_FILE_CONVENTION(getContext(),Utils.GET_MS_OF_CALENDAR(fileCalendar));
        // If either the view or the destination is missing, the layout is still returned but has
        // no listener, so nothing is saved.
        if (deepVideoTrimmer != null && destination != null) {
            /**SET MAX DURATION*/
            deepVideoTrimmer.setMaxDuration(2);
            deepVideoTrimmer.setDestinationPath(destination.getPath());
            /**SET THE URI OF THE VIDEO*/
            String path = RealPathUtil.getRealPath(getContext(),pathUri);
            deepVideoTrimmer.setVideoURI(Uri.parse(path));
            deepVideoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
                @Override
                public void getResult(Uri uri) {
                    // A null Uri is handled like a cancel, so the screen closes and nothing is
                    // inserted.
                    if(uri == null){
                        cancelAction();
                    }else {
                        String path = uri.getPath();
                        // The insert runs asynchronously, and the back stack is popped only in
                        // finishCompute, so the screen closes after the row is written.
                        DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(getContext(), path, Utils.GET_MS_OF_CALENDAR(AddOneSecondVideoFromGallery.this.fileCalendar), null, new DataAsyncListener() {
                            @Override
                            public void finishCompute() {
                                getFragmentManager().popBackStack();
                            }
                        });
                    }
                }

                @Override
                public void cancelAction() {
                    getFragmentManager().popBackStack();
                }
            });
        }
        return view;
    }

}
