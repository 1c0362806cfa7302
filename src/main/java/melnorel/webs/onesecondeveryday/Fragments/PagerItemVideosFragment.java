/*
 * Main list screen that shows the stored videos in two pagers. One holds the video cards and the
 * other holds their blurred backgrounds, and both are fed the same list. The list comes from a
 * view model's observable list, and each change refills one shared list in place before handing it
 * to both adapters. The card pager is given the background pager through addSharedTouchEventView.
 * A floating button opens a video picker, and its result goes to the host activity with request
 * code VIDEO_PICKER_REQUEST. A banner ad is loaded into the layout.
 */
package melnorel.webs.onesecondeveryday.Fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import melnorel.webs.onesecondeveryday.MyAdapters.CardFragmentPagerAdapter;
import melnorel.webs.onesecondeveryday.MyAdapters.CardFragmentPagerBackgroundAdapter;
import melnorel.webs.onesecondeveryday.R;
import melnorel.webs.onesecondeveryday.ViewModels.AllVideosItemsFragmentViewModel;
import melnorel.webs.onesecondeveryday.Views.MyViewPager;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

public class PagerItemVideosFragment extends Fragment {
    public static final String TAG = "PAGER-VIDEOS-FRAGMENT-UNIQUE-TAG";
    public static final String VIDEO_PICKER_DATA_KEY = "VIDEO_PICKER_DATA_KEY";

    private AdView mAdView;
    private FloatingActionButton addVideoFromChooser;
    /**
     * This single list instance is passed to both adapters. It is cleared and refilled on every
     * change instead of being replaced, so both adapters see the same contents.
     */
    private ArrayList<ItemVideo> allItemVideos = new ArrayList<>();
    CardFragmentPagerAdapter adapter ;
    CardFragmentPagerBackgroundAdapter backgroundAdapter ;
    private MyViewPager viewPager;
    private ViewPager viewPagerBackground;
    /**
     * startActivityForResult is called on the activity, so the picked video arrives in the
     * activity's onActivityResult, not in this fragment.
     */
    public static final int VIDEO_PICKER_REQUEST = 101;

    public PagerItemVideosFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_item_videos_fragment_layout,container,false);

        // Both adapters use the child fragment manager, so their pages are nested inside this
        // fragment.
        adapter = new CardFragmentPagerAdapter(getChildFragmentManager(), 20);
        backgroundAdapter = new CardFragmentPagerBackgroundAdapter(getChildFragmentManager());

        // The view model is scoped to this fragment and kept across configuration changes. init is
        // called before its list is observed.
        final AllVideosItemsFragmentViewModel viewModel = ViewModelProviders.of(PagerItemVideosFragment.this).get(AllVideosItemsFragmentViewModel.class);
        viewModel.init(getContext());
        // The observer is tied to this fragment's lifecycle, so updates are delivered only while
        // the fragment is at least started.
        viewModel.getItemsVideo()
                .observe(PagerItemVideosFragment.this, new Observer<List<ItemVideo>>() {
                    @Override
                    public void onChanged(@Nullable List<ItemVideo> itemVideos) {

                        allItemVideos.clear();
                        allItemVideos.addAll(itemVideos);
                        // An empty list asks the view model to load more, but the empty list is
                        // still passed to both adapters.
                        if(itemVideos.size()==0) {
                            viewModel.loadMoreIfPossible();
                        }
                        adapter.setVideos(allItemVideos);
                        backgroundAdapter.setItems(allItemVideos);

                    }
                });
        viewPager = (MyViewPager) view.findViewById(R.id.view_pager);
        viewPagerBackground = (ViewPager) view.findViewById(R.id.view_pager_background);
        // The background pager is registered with the card pager's shared touch events.
        viewPager.addSharedTouchEventView(viewPagerBackground);

        viewPager.setAdapter(adapter);
        viewPagerBackground.setAdapter(backgroundAdapter);
        /**LOAD THE BANNER*/
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        addVideoFromChooser = view.findViewById(R.id.fab);
        addVideoFromChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**SHOW CHOOSER MEDIA*/
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI);
                intent.setType("video/*");
                // Wrapping the pick intent in a chooser lets the user pick the app. The request
                // code is how the activity tells this result apart.
                getActivity().startActivityForResult(Intent.createChooser(intent, "Select Video"), VIDEO_PICKER_REQUEST);

            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns whatever list was last given to the card adapter, not allItemVideos directly.
     */
    public List<ItemVideo> getAllItemVideos() {
        return adapter.getVideos();
    }


    @Override
    public void onResume() {
        // The adapter is created in onCreateView. Notifying it on resume rebuilds the visible
        // pages when the user returns to this screen.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



}
