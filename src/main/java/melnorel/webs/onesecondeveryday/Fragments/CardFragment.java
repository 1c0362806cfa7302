package melnorel.webs.onesecondeveryday.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import melnorel.webs.onesecondeveryday.R;
import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.TouchMeAnimator;
import melnorel.webs.onesecondeveryday.Views.TextureOnSizeVideoView;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

/**
 * This Fragment contain one CardView that wrap
 * the ItemVideo object.
 */
public class CardFragment extends Fragment {

    /**
     * Bundle key shared by getInstance and onCreateView for the ItemVideo argument.
     */
    private static final String key_itemvideo = "item_video_key_bundle";
    /**The main element that drive this app*/
    private ItemVideo mItemVideo;
    TextureOnSizeVideoView textureOnSizeVideoView;
    TextView date;
    ImageView thubnail;
    ImageView delete;
    ImageView share;
    View touchMe;
    private CardView cardView;
    /**
     * True only after the player has prepared and started; every click handler branches on it to
     * choose stop or play.
     */
    boolean playing = false;
    SharedPreferences pref;
    /**
     * Holds -1 when no first video is stored yet, -2 once a video has been played, and otherwise
     * the dateAndId of the first video shown.
     */
    long firstPlay = 0;
    boolean isPrimaryFragment = false;

    /**
     * This is how to create new CardFragment object
     * @param item_video
     * @return new CardFragment object
     */
    public static CardFragment getInstance(ItemVideo item_video) {
        CardFragment myFragment = new CardFragment();

        Bundle args = new Bundle();
        args.putSerializable(key_itemvideo, item_video);
        myFragment.setArguments(args);

        return myFragment;
    }

    public CardFragment(){

    }

    @SuppressLint("DefaultLocale")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**GET THE BUNDLE*/
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        /**GET THE ITEM VIDEO*/
        mItemVideo = (ItemVideo)args.getSerializable(key_itemvideo);


        /**INFLATE THE VIEW*/
        final View itemView=inflater.inflate(R.layout.cardview_page_item_video, container, false);

        /**SET THE MAX ELEVATION OF THE CARDVIEW*/
        cardView = itemView.findViewById(R.id.cardview);
        // The maximum elevation is kept at eight times the current one, e.g. an elevation of 2
        // allows up to 16.
        cardView.setMaxCardElevation( 8*cardView.getCardElevation());

        /**GET ALL VIEWS FROM THE CARDVIEW*/
        textureOnSizeVideoView = itemView.findViewById(R.id.textureOnSizeVideoView);
        date = itemView.findViewById(R.id.date);
        thubnail = itemView.findViewById(R.id.image_video);
        delete = itemView.findViewById(R.id.delete);
        touchMe = itemView.findViewById(R.id.touchme);
        share = itemView.findViewById(R.id.share);

        /**SET ALL ACTIONS*/
        /**SET CLICK FOR BUTTON DELETE AND CALL AN ASYNC TASK TO DELETE FROM THE DATABASE*/
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseAsynchronousTasks.DELETE_ITEMVIDEO(itemView.getContext(), mItemVideo);
            }
        });
        /**SET CLICK ON THE IMAGE THUMBNAIL TO PLAY THE VIDEO RECORD*/
            thubnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(playing) {
                        stopVideo(v.getContext());
                    }else {
                        /**START PLAY THE VIDEO WHEN USER CLICK TO IT*/
                        playVideo();
                    }

                }
            });
        /**SET CLICK ON THE VIDEO RECORD TO PLAY IT FROM FILE*/
        textureOnSizeVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playing) {
                        stopVideo(view.getContext());
                    } else {
                        /**START PLAY THE VIDEO WHEN USER CLICK TO IT*/
                        playVideo();
                    }
                }
        });

        /**SET CLICK ON THE SHARE VIDEO*/
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.SHARE_VIDEO_FILE(getContext(),mItemVideo.getVideoPath());
            }
        });
        /**GET FIRST VIDEO THAT CREATE BY THE APP AND ITS DATE TO KNOW
         * IF IT THE CURRENT VIDEO*/
        pref = itemView.getContext().getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY, Context.MODE_PRIVATE);
        // -1 is the default meaning nothing has been stored under this key yet.
        firstPlay = pref.getLong(CONST_KEYS.SHARED_PREF_FIRST_VIDEO_PLAY_KEY, -1);
        /** IF IS THE FIRST TIME USER CREATE OR PLAY THE FIRST VIDEO
         * SHOW TIP TO CLICK TO IT*/
        if(firstPlay == -1){
            /**GET THE FIRST VIDEO CREATED FROM THE USER*/
            firstPlay = mItemVideo.getDateAndId();
            /**SET IT TO BE TAKED LATER*/
            pref.edit().putLong(CONST_KEYS.SHARED_PREF_FIRST_VIDEO_PLAY_KEY,firstPlay).apply();
        }

        show(getContext());
        return itemView;
    }

    private void show(Context context){
        /**IF A VIDEO IS PLAY OR GET BACK TO THIS FRAGMENT STOP IT*/
        if(playing){
            // A card shown again while still marked as playing is reset to its thumbnail first.
            stopVideo(context);
        }
        /**SET THE DATE OF THE RECORD*/
        Date d = new Date();
        // getDateAndId is read as epoch milliseconds and formatted in the device's date style.
        d.setTime(mItemVideo.getDateAndId());
        String dateA = DateFormat.getDateFormat(context).format(d);
        this.date.setText(""+dateA);

        /**SHOW THE IMAGE THUMBNAIL */
        File file = new File(mItemVideo.getVideoPath());
        // The file's last-modified time is the cache signature, so the thumbnail refreshes when
        // the file changes.
        Date lastModDate = new Date(file.lastModified());

        Glide
                .with(context)
                .asBitmap()
                .load(mItemVideo.getVideoPath())
                .apply(RequestOptions.signatureOf(new ObjectKey(lastModDate.getTime())))
                .into(thubnail);

        // The tip appears only on the card whose id matches the stored first video; setting -2
        // here stops it from appearing again for this fragment.
        if(firstPlay ==  mItemVideo.getDateAndId()){
            /**STOP SHOW TIP AFTER FIRST PLAY*/
            firstPlay = -2;
            /**SHOW ANIMATION THAT TELL THE USER TO CLICK LIKE FINGER TO IT*/
            new TouchMeAnimator(touchMe);
            /**SHOW AN SMALL MESSAGE*/
            Toast.makeText(getContext(),"Click to play video",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Start the actual video on the page.
     */
    public void playVideo(){
        /**NOW SAVE THAT THIS IS NOT THE FIRST TIME TO PLAY A VIDEO*/
        pref.edit().putLong(CONST_KEYS.SHARED_PREF_FIRST_VIDEO_PLAY_KEY,-2).apply();
        /**SET DATA SOURCE AND PLAY*/

        try {
            textureOnSizeVideoView.setDataSource(mItemVideo.getVideoPath());
            textureOnSizeVideoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The state flips only when the player is ready, so a click during preparation
                    // still takes the play path.
                    playing = true;
                    textureOnSizeVideoView.setScalableType(TextureOnSizeVideoView.ScalableType.CENTER_CROP);
                    textureOnSizeVideoView.setLooping(true);
                    // The clip plays muted and looping.
                    textureOnSizeVideoView.setVolume(0, 0);
                    touchMe.setVisibility(View.GONE);
                    thubnail.setVisibility(View.GONE);
                    textureOnSizeVideoView.setVisibility(View.VISIBLE);
                    textureOnSizeVideoView.start();
                }
            });
        } catch (IOException e) {
            // If the data source cannot be set, the card stays on its thumbnail and says so.
            e.printStackTrace();
            Toast.makeText(getContext(), "The video could not be played", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show the thumbnail again and hide the video away.
     * @param context
     */
    public void stopVideo(Context context){
        // The thumbnail is reloaded with the same last-modified signature as in show().
        playing = false;
        thubnail.setVisibility(View.VISIBLE);
        /**SHOW THE IMAGE THUMBNAIL */
        File file = new File(mItemVideo.getVideoPath());
        Date lastModDate = new Date(file.lastModified());
        Glide
                .with(context)
                .asBitmap()
                .load(mItemVideo.getVideoPath())
                .apply(RequestOptions.signatureOf(new ObjectKey(lastModDate.getTime())))
                .into(thubnail);
        /**HIDE THE VIDEO*/
        textureOnSizeVideoView.stop();
        textureOnSizeVideoView.setVisibility(View.GONE);
    }

    public CardView getCardView(){
        return cardView;
    }

}
