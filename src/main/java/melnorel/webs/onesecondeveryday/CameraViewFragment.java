/*
 * Records a short video with a CameraView and stores a date-stamped image of the emoji overlay for
 * that day. Pressing record runs takeVideo, which fixes mDateId to today, hides the button, starts
 * the progress animation, deletes today's old file and starts a capture capped at oneSecondDelay.
 * When the capture ends, onVideoTaken restores the button, draws the formatted date onto a bitmap
 * of emojisContainer and inserts it under mDateId. The camera follows the fragment lifecycle:
 * start in onResume, stop in onPause, destroy in onDestroy. addEmoji adds to the overlay and
 * closes the sheet that openEmojisFragment opened.
 */
package melnorel.webs.onesecondeveryday;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.otaliastudios.cameraview.Audio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;

import java.io.File;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.Views.EmojisView;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;

public class CameraViewFragment extends Fragment {

    public static final String TAG = "CameraView-FRAGMENT";
    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's own permission request.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    CameraView cameraView;
    private ImageView takeVideoButton;
    private ImageView switchCameras;
    private ImageView addEmoji;
    /**
     * Holds the facing that the next switchCamera call will select.
     */
    boolean front = true;

    ProgressBar mprogressBar;
    /**
     * Used both as the progress animation duration in milliseconds and as the video max duration,
     * so the ring fills over the same span as the recording limit.
     */
    int oneSecondDelay=3000;

    EmojisView emojisContainer;

    AddEmojisFragment addEmojisFragment;

    /**
     * Set in takeVideo and read in onVideoTaken, so the file name, the date text and the database
     * row all share one key; it stays 0 until the first recording.
     */
    long mDateId = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.camera_view_record_fragment_layout , container , false);
        cameraView = rootview.findViewById(R.id.camera);
        takeVideoButton = rootview.findViewById(R.id.record_button);
        switchCameras = rootview.findViewById(R.id.switch_cameras);
        mprogressBar = rootview.findViewById(R.id.circular_progress_bar);
        cameraView.mapGesture(com.otaliastudios.cameraview.Gesture.PINCH, com.otaliastudios.cameraview.GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP , GestureAction.FOCUS_WITH_MARKER);
        cameraView.setAudio(Audio.ON);
        cameraView.setSessionType(SessionType.VIDEO);
        cameraView.setVideoQuality(VideoQuality.MAX_720P);

        // On API 23 and up, asks for all four permissions together if any one is missing;
        // otherwise it does nothing.
        checkCameraPermissionThenInit();

        switchCameras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        takeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeVideo();
            }
        });

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);

                // Undoes what takeVideo hid and showed, so the user can record again.
                takeVideoButton.setVisibility(View.VISIBLE);
                hideProgressBar();

                //Image Bitmap
                Bitmap sharedBitmap = Bitmap.createBitmap(emojisContainer.getBitmap());
                Canvas canvas = new Canvas(sharedBitmap);

                // Formats mDateId showing both the date and the year.
                String dateToString = DateUtils.formatDateTime(getContext(), mDateId, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                // Scales 16 by screen density; at a density of 2.0 the text is 32 px.
                textPaint.setTextSize(16 * getContext().getResources().getDisplayMetrics().density);
                textPaint.setColor(getContext().getResources().getColor(R.color.ancient_date));
                Typeface myCameraFont = Typeface.createFromAsset(getContext().getAssets(), "orl_camera_font.ttf");
                textPaint.setTypeface(myCameraFont);
                // The layout width is the bitmap width, so long text wraps inside the image; the
                // line spacing is 1.0 times with 0 added.
                StaticLayout dateLayout = new StaticLayout(dateToString, textPaint, sharedBitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                // The translate puts the text's top-left corner at x=100, y=height-100; for a
                // 720-high bitmap that is y=620. The restore keeps later drawing on this canvas
                // free of the offset.
                canvas.save();
                canvas.translate(100, sharedBitmap.getHeight() - 100);
                dateLayout.draw(canvas);
                canvas.restore();


                DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(getContext(),null, mDateId,sharedBitmap,  null);


            }


        });

        View infoButton = rootview.findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OssLicensesMenuActivity.class));
            }
        });

        emojisContainer = rootview.findViewById(R.id.emojis_container);
        addEmoji = rootview.findViewById(R.id.add_emojis);
        addEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEmojisFragment();
            }
        });

        emojisContainer.addSharedTouchEventView(cameraView);


        return rootview;
    }

    /**
     * Each call flips front and sets the facing. With front true the call selects FRONT and clears
     * the flag, and the next call selects BACK.
     */
    private void switchCamera() {
        if (front == true){
            front = false;
            cameraView.setFacing(Facing.FRONT);
        }else{
            front = true;
            cameraView.setFacing(Facing.BACK);
        }
    }

    private void onOpened() {


    }

    /**
     * Animates progress from 0 to 100 over oneSecondDelay; at 3000 ms the ring reaches 50 after
     * 1500 ms.
     */
    private void showProgressBar(){
        mprogressBar.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofInt(mprogressBar, "progress", 0, 100);
        animator.setDuration(oneSecondDelay);
        animator.start();
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
     */
    private void hideProgressBar(){
        mprogressBar.setVisibility(View.GONE);
    }

    private void checkCameraPermissionThenInit() {
        if (Build.VERSION.SDK_INT >= 23
                && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED))
        { //re-request
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                    MY_CAMERA_REQUEST_CODE);
        }
    }
    /**
     * Results for any other request code are ignored. permissionGranted stays true only if every
     * entry is granted, and mayAskAgain turns true if any refused entry can still show a
     * rationale. For example, results [GRANTED, DENIED] with rationale allowed give false and
     * true, so the request repeats.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    boolean permissionGranted = true;
                    boolean mayAskAgain = false;
                    for (int i = 0; i < grantResults.length; i++){
                        permissionGranted = permissionGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        mayAskAgain = mayAskAgain || (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && shouldShowRequestPermissionRationale(permissions[i])); }
                    // Asks again for as long as a refused permission may still be asked for; one
                    // refused with "never ask again" would be refused at once, over and over.
                    if (!permissionGranted && mayAskAgain){ //if permission was not granted check again
                        checkCameraPermissionThenInit();
                    }
                }
            }
        }
    }
    private void takeVideo() {

        // Fixed before the file name is built, so the file and the later database insert use the
        // same day key.
        mDateId = Utils.GET_MS_OF_TODAY();
        takeVideoButton.setVisibility(View.GONE);
        showProgressBar();

        // Any clip already stored under today's name is deleted first, so recording again on the
        // same day replaces it.
        File videoFile =Utils.GET_VIDEO_FILE_CONVENTION(getContext() , mDateId);

        if(videoFile !=null){
            if(videoFile.exists()){
                videoFile.delete();
            }
        }

        // This class never stops the capture itself, so this limit is what ends it and leads to
        // onVideoTaken.
        cameraView.setVideoMaxDuration(oneSecondDelay);
        cameraView.startCapturingVideo(videoFile);
    }

    /**
     * Creates a new sheet on each call and keeps it in the field so addEmoji can dismiss it.
     */
    private void openEmojisFragment(){
        addEmojisFragment = new AddEmojisFragment();
        addEmojisFragment.show(getFragmentManager() , "Add Emojis");
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

   /**
    * After adding the emoji to the overlay, dismisses the open sheet and clears the field; a
    * second call, or one made with no sheet open, skips the dismiss.
    */
   public void addEmoji(int emojiId) {
       emojisContainer.addEmoji(emojiId);
       if(addEmojisFragment!=null){
          addEmojisFragment.dismiss();
          addEmojisFragment = null;
       }
    }
}
