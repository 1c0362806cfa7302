/*
 * Holder for one video row. Tapping the thumbnail or the video surface toggles muted, looping
 * playback, and the delete button removes the bound item from the database directly. A shared
 * preference tracks a one-time hint: setData records the first bound item's id when none is
 * stored, show displays a toast and a TouchMeAnimator on that row, and playVideo stores -2 so the
 * hint is over for good. setData must run before show, playVideo or stopVideo, since all three
 * read the bound item.
 */
package melnorel.webs.onesecondeveryday;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import melnorel.webs.onesecondeveryday.Views.TextureOnSizeVideoView;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

public class ItemVideoRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once in the constructor and reused for every item this holder shows.
     */
    ImageView thubnail, delete;
    TextureOnSizeVideoView textureOnSizeVideoView;
    TextView date;
    SharedPreferences pref;

    /**
     * Set by setData. The click handlers, show, playVideo and stopVideo all read it.
     */
    ItemVideo mItemVideo = null;
    View touchMe;

    public ItemVideoRecyclerViewHolder(final View itemView) {
        super(itemView);
        delete = (ImageView) itemView.findViewById(R.id.delete);
        textureOnSizeVideoView = (TextureOnSizeVideoView) itemView.findViewById(R.id.textureOnSizeVideoView);
        date = (TextView) itemView.findViewById(R.id.date);
        thubnail = (ImageView) itemView.findViewById(R.id.image_video);
        touchMe = itemView.findViewById(R.id.touchme);

        // Deletes from the database only, with no undo and no change to the adapter's list.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseAsynchronousTasks.DELETE_ITEMVIDEO(itemView.getContext(), mItemVideo);
            }
        });

        // Both views share one toggle; the playing flag picks stop or play.
        thubnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(playing){
                    stopVideo(view.getContext());
                } else{
                    playVideo();
                }
            }
        });

        textureOnSizeVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(playing){
                    stopVideo(view.getContext());
                } else{
                    playVideo();
                }
            }
        });

        // Each holder reads the hint state once. The stored value defaults to -1 when nothing has
        // been stored yet.
        pref = itemView.getContext().getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY,Context.MODE_PRIVATE);
        firstPlay = pref.getLong(CONST_KEYS.SHARED_PREF_FIRST_VIDEO_PLAY_KEY, -1);
    }

    public void setData(ItemVideo itemVideo){
        mItemVideo = itemVideo;
        // -1: no hint shown yet, remember the first bound video to show the hint on
        if(firstPlay == -1){
            firstPlay = mItemVideo.getDateAndId();
            pref.edit().putLong(CONST_KEYS.SHARED_PREF_FIRST_VIDEO_PLAY_KEY, firstPlay).apply();
        }
    }

    /**
     * Becomes true only in onPrepared. A tap while the video is still preparing calls playVideo
     * again.
     */
    boolean playing = false;
    /**
     * -1 means no hint row has been chosen, -2 means the hint is done, and any other value is the
     * id of the row that gets the hint.
     */
    long firstPlay = 0;

    public void show(Context context){
        // A reused holder stops its old video before it shows the new item.
        if(playing){
            stopVideo(context);
        } 
        Date d = new Date();
        // dateAndId is used as a millisecond timestamp for the shown date.
        d.setTime(mItemVideo.getDateAndId());
        String dateFormat = DateFormat.getDateFormat(context).format(d);
        date.setText(dateFormat+"");
        File file = new File(mItemVideo.getVideoPath());
        Date lastModDate = new Date(file.lastModified());
        // The cache signature is the file's last-modified time. A changed file gets a new
        // thumbnail, while an unchanged one reuses Glide's cached image.
        Glide.with(context).asBitmap().load(mItemVideo.getVideoPath()).apply(RequestOptions.signatureOf(new ObjectKey(lastModDate.getTime()))).into(thubnail);

        // Setting -2 in memory stops this holder from repeating the hint. The stored value keeps
        // the id until playVideo overwrites it.
        if(firstPlay == mItemVideo.getDateAndId()){
            firstPlay = -2;
            TouchMeAnimator touchMeAnimator = new TouchMeAnimator(touchMe);
            Toast.makeText(itemView.getContext(), "Click to play video", Toast.LENGTH_LONG).show();
        }
    }

    public void playVideo(){
        // Playing any video ends the hint for good, even if this row was not the hinted one.
        pref.edit().putLong(CONST_KEYS.SHARED_PREF_FIRST_VIDEO_PLAY_KEY, -2).apply();
        try {
            textureOnSizeVideoView.setDataSource(mItemVideo.getVideoPath());
            // Preparation reports back through the listener. Views are switched only once the
            // video is ready.
            textureOnSizeVideoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    playing = true;
                    textureOnSizeVideoView.setScalableType(TextureOnSizeVideoView.ScalableType.CENTER_CROP);
                    textureOnSizeVideoView.setLooping(true);
                    textureOnSizeVideoView.setVolume(0,0);

                    // Hides the hint view and thumbnail so only the video surface shows.
                    touchMe.setVisibility(View.GONE);
                    thubnail.setVisibility(View.GONE);
                    textureOnSizeVideoView.setVisibility(View.VISIBLE);
                    textureOnSizeVideoView.start();
                }
            });
        } catch (IOException e) {
            // On an IOException from setDataSource or prepare, the state is left unchanged and the
            // user sees a toast.
            e.printStackTrace();
            Toast.makeText(itemView.getContext(), "The video could not be played", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the thumbnail again, using the same signature rule as in show, and stops and hides the
     * video surface.
     */
    public void stopVideo(Context context){
        playing = false;
        thubnail.setVisibility(View.VISIBLE);
        File file = new File(mItemVideo.getVideoPath());
        Date lastModDate = new Date(file.lastModified());
        Glide.with(context).asBitmap().load(mItemVideo.getVideoPath()).apply(RequestOptions.signatureOf(new ObjectKey(lastModDate.getTime()))).into(thubnail);
        textureOnSizeVideoView.stop();
        textureOnSizeVideoView.setVisibility(View.GONE);
    }
}
