package melnorel.webs.onesecondeveryday.ViewModels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import java.util.List;

import melnorel.webs.onesecondeveryday.data.AppDatabase;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

/**
 * Every stored clip, newest first, for the Videos tab and the list screen.
 */
public class AllVideosItemsFragmentViewModel extends ViewModel {

    private LiveData<List<ItemVideo>> mItemsVideo;

    /**
     * Takes the rows' LiveData once; later calls (a recreated view) keep it.
     */
    public void init(Context context) {
        if (mItemsVideo == null) {
            mItemsVideo = AppDatabase.getDatabase(context).itemVideoDao().getAllItemVideosAfter();
        }
    }

    public LiveData<List<ItemVideo>> getItemsVideo() {
        return mItemsVideo;
    }

    /**
     * Does nothing: getItemsVideo() already holds every stored row and refreshes itself after each
     * insert or delete, so an empty list means no clip is stored and there is nothing more to load.
     */
    public void loadMoreIfPossible() {
    }
}
