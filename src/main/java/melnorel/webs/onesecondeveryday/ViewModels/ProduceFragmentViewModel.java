package melnorel.webs.onesecondeveryday.ViewModels;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import java.util.List;

import melnorel.webs.onesecondeveryday.data.AppDatabase;
import melnorel.webs.onesecondeveryday.data.ItemVideoDao;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

/**
 * The clips of the Produce screen's date range, newest first.
 */
public class ProduceFragmentViewModel extends ViewModel {

    private ItemVideoDao mDao;

    /** The range as {fromDate, toDate}; each init sets a new one. */
    private final MutableLiveData<long[]> mRange = new MutableLiveData<>();

    /**
     * One LiveData for the fragment's whole life: each new range swaps in a fresh query of it, and
     * the query of the range before is dropped, so only the newest range ever reaches observers
     * (observing it again after init adds no second observer).
     */
    private final LiveData<List<ItemVideo>> mItemsVideo = Transformations.switchMap(mRange,
            new Function<long[], LiveData<List<ItemVideo>>>() {
                @Override
                public LiveData<List<ItemVideo>> apply(long[] range) {
                    return mDao.getAllItemVideosFromTO(range[0], range[1]);
                }
            });

    /**
     * Sets the range, both ends included. Called from the main thread.
     */
    public void init(Context context, long fromDate, long toDate) {
        mDao = AppDatabase.getDatabase(context).itemVideoDao();
        mRange.setValue(new long[]{fromDate, toDate});
    }

    public LiveData<List<ItemVideo>> getItemsVideo() {
        return mItemsVideo;
    }
}
