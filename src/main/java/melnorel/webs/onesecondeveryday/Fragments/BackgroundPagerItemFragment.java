package melnorel.webs.onesecondeveryday.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;

import melnorel.webs.onesecondeveryday.Glide.GlideApp;
import melnorel.webs.onesecondeveryday.R;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

/**
 * This fragment is the background of the page that present the videos in the app.
 */
public class BackgroundPagerItemFragment extends Fragment {

    /**
     * Bundle key under which getInstance stores the ItemVideo; onCreateView reads it back with the
     * same key.
     */
    private static final String key_itemvideo = "item_video_key_bundle";
    /**The image that hold the background*/
    private ImageView backgroundImage;
    /**The main element that drive this app*/
    private ItemVideo mItemVideo;

    /**
     * This is how to create new BackgroundPagerItemFragment object
     *
     * @param item_video the video whose thumbnail is shown blurred
     * @return new BackgroundPagerItemFragment object
     */
    public static BackgroundPagerItemFragment getInstance(ItemVideo item_video) {
        BackgroundPagerItemFragment myFragment = new BackgroundPagerItemFragment();

        Bundle args = new Bundle();
        // The ItemVideo travels as a Serializable in the arguments, which the system keeps when it
        // recreates the fragment.
        args.putSerializable(key_itemvideo, item_video);
        myFragment.setArguments(args);

        return myFragment;
    }


    @SuppressLint("DefaultLocale")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**GET THE BUNDLE*/
        Bundle args = getArguments();
        if (args == null) {
            // Without arguments there is no item to show, so no view is created.
            return null;
        }
        /**GET THE ITEM VIDEO*/
        mItemVideo = (ItemVideo) args.getSerializable(key_itemvideo);


        /**INFLATE THE VIEW*/
        View view = inflater.inflate(R.layout.background_page_item_video, container, false);
        /**GET THE BACKGROUND*/
        backgroundImage = view.findViewById(R.id.background_image);
        /**NOW LOAD THE BACKGROUND IMAGE*/
        show(getContext());
        // show() runs before the view is returned, so backgroundImage must already be assigned at
        // that point.
        return view;
    }

    /**
     * This method show the background.
     *
     * @param context
     */
    private void show(Context context) {
        /**SHOW THE IMAGE THUMBNAIL */
        File file = new File(mItemVideo.getVideoPath());
        // The file's last-modified time is used as the Glide cache signature, so a changed video
        // file gets a new blurred frame instead of a cached one.
        Date lastModDate = new Date(file.lastModified());

        GlideApp
                .with(context)
                .asBitmap()
                .load(mItemVideo.getVideoPath())
                .apply(RequestOptions.signatureOf(new ObjectKey(lastModDate.getTime())))
                .transforms(new BlurTransformation())
                .into(backgroundImage);

    }
}
