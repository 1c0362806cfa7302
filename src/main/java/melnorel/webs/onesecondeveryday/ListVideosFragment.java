/*
 * Fragment that lists videos from a ViewModel's LiveData. Each update is copied into
 * allItemVideos, and only a leading slice of currentVisibleItems entries goes to the adapter.
 * Scrolling down near the end of that slice grows it by visibleThreshold. An empty update asks the
 * ViewModel to load more, and a banner ad is loaded under the list.
 */
package melnorel.webs.onesecondeveryday;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import melnorel.webs.onesecondeveryday.ViewModels.AllVideosItemsFragmentViewModel;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

public class ListVideosFragment extends Fragment {

    public static final String TAG = "LIST-VIDEOS-FRAGMENT-UNIQUE-TAG";

    RecyclerView listOfItemVideos;

    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Serves both as the distance from the end that triggers growth and as the step the slice
     * grows by.
     */
    private int visibleThreshold = 10;

    /**
     * Size of the slice handed to the adapter. It starts at 25 and only grows.
     */
    private int currentVisibleItems = 25;

    ItemVideoRecyclerViewAdapter adapter;

    private AdView mAdView;

    public ListVideosFragment(){ }

    /**
     * Holds the latest LiveData value. The adapter is only ever given a slice of it.
     */
    private ArrayList<ItemVideo> allItemVideos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_videos_fragment_layout, container, false);

        listOfItemVideos = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new ItemVideoRecyclerViewAdapter(getContext());

        final AllVideosItemsFragmentViewModel viewModel =
                ViewModelProviders.of(this).get(AllVideosItemsFragmentViewModel.class);

        // init must run before getItemsVideo is observed.
        viewModel.init(getContext());

        viewModel.getItemsVideo().observe(this, new Observer<List<ItemVideo>>() {
            @Override
            public void onChanged(@Nullable List<ItemVideo> newItems) {
                allItemVideos.clear();
                allItemVideos.addAll(newItems);
                // An empty result asks the ViewModel for more. The empty list is still passed to
                // the adapter.
                if(newItems.size() == 0){
                    viewModel.loadMoreIfPossible();
                }

                // Example: with 40 items loaded, rows 0 to 24 go to the adapter, which copies them
                // into its own list.
                adapter.setData(allItemVideos.subList(0, Math.min(allItemVideos.size(), currentVisibleItems)));
            }
        });

        // Swipe handling is attached to the same RecyclerView the adapter is set on.
        adapter.enableSwipe(listOfItemVideos);
        listOfItemVideos.setAdapter(adapter);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        listOfItemVideos.setLayoutManager(linearLayoutManager);

        listOfItemVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Near the end of the list: show more of the already loaded videos. Only on a
                // scroll down: a layout reports (0, 0) too, and a new slice would bring back a row
                // just swiped away.
                if (dy > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Example: the slice grows from 25 to 35. With only 30 items loaded, min caps
                    // the slice at 30.
                    currentVisibleItems += visibleThreshold;
                    adapter.setData(allItemVideos.subList(0, Math.min(allItemVideos.size(), currentVisibleItems)));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns the adapter's live list. That is the visible slice minus missing files and swiped
     * rows, not allItemVideos.
     */
    public ArrayList<ItemVideo> getAllItemVideos(){
        return adapter.getData();
    }

    @Override
    public void onResume() {
        // Rebinds every row on resume. listOfItemVideos is set in onCreateView, which runs before
        // this.
        listOfItemVideos.getAdapter().notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
