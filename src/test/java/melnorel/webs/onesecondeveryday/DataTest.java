/*
 * Drives the clip table through the same view models and DatabaseAsynchronousTasks calls that the
 * screens use. It checks newest-first order, replacement of a row that has the same id, a date
 * range that includes both ends, and removal of a clip's file together with its row. Inserts run
 * asynchronously, and each LiveData is kept active with an empty observer. TestSupport.waitFor
 * then polls until the list reaches the expected state, and ids turns rows into their keys for
 * comparison.
 */
package melnorel.webs.onesecondeveryday;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.ViewModels.AllVideosItemsFragmentViewModel;
import melnorel.webs.onesecondeveryday.ViewModels.ProduceFragmentViewModel;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The clip rows as the screens store, list, range and delete them. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * The Robolectric application context, used both for the database tasks and for shared
     * preferences.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // Runs before every test, because the assertions on exact list sizes assume that no
        // earlier rows are present.
        TestSupport.resetStatics();
    }

    @Test
    public void insertListsNewestFirstWithConventionalPathAndSameIdReplaces() throws Exception {
        AllVideosItemsFragmentViewModel model = new AllVideosItemsFragmentViewModel();
        model.init(mContext);
        // An empty observer makes the LiveData active, so its query runs and getValue is filled.
        model.getItemsVideo().observeForever(rows -> { });
        DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(mContext, "/a.mp4", 1000L, null, null);
        // When the path is null, the assertion below shows that the stored path becomes the
        // conventional file for that id.
        DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(mContext, null, 2000L, null, null);
        TestSupport.waitFor(() -> ids(model.getItemsVideo().getValue()).equals(Arrays.asList(2000L, 1000L)));
        assertEquals(Utils.GET_VIDEO_FILE_CONVENTION(mContext, 2000L).getPath(),
                model.getItemsVideo().getValue().get(0).getVideoPath());
        // The stored last-item date is 2000 because that was the latest insert.
        assertEquals(2000L, mContext.getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY, 0)
                .getLong(CONST_KEYS.SHARED_PREF_LAST_ITEM_DATE_KEY, 0));

        // This reuses id 1000, so the row is replaced rather than added. The list still holds two
        // rows, and the older one, at index 1, now carries /b.mp4.
        DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(mContext, "/b.mp4", 1000L, null, null);
        TestSupport.waitFor(() -> "/b.mp4".equals(model.getItemsVideo().getValue().get(1).getVideoPath()));
        assertEquals(2, model.getItemsVideo().getValue().size());
    }

    @Test
    public void produceRangeIncludesBothEndsAndFollowsNewInit() throws Exception {
        // Stores rows with ids 100, 200, 300 and 400, each path named after its id.
        for (long id = 100; id <= 400; id += 100) {
            DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(mContext, "/" + id, id, null, null);
        }
        ProduceFragmentViewModel model = new ProduceFragmentViewModel();
        // The range 200 to 300 keeps both ends and drops 100 and 400, so the expected list is
        // [300, 200], newest first.
        model.init(mContext, 200, 300);
        model.getItemsVideo().observeForever(rows -> { });
        TestSupport.waitFor(() -> ids(model.getItemsVideo().getValue()).equals(Arrays.asList(300L, 200L)));
        // A second init must switch to a new query. The observer is attached again to whatever
        // LiveData getItemsVideo now returns, and the range 100 to 100 expects only [100].
        model.init(mContext, 100, 100);
        model.getItemsVideo().observeForever(rows -> { });
        TestSupport.waitFor(() -> ids(model.getItemsVideo().getValue()).equals(Arrays.asList(100L)));
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        // The file is created at the conventional path first, so the row inserted with a null path
        // points at a real file.
        File clip = Utils.GET_VIDEO_FILE_CONVENTION(mContext, 5L);
        clip.createNewFile();
        AllVideosItemsFragmentViewModel model = new AllVideosItemsFragmentViewModel();
        model.init(mContext);
        model.getItemsVideo().observeForever(rows -> { });
        DatabaseAsynchronousTasks.INSERT_ITEMVIDEO(mContext, null, 5L, null, null);
        TestSupport.waitFor(() -> ids(model.getItemsVideo().getValue()).size() == 1);
        DatabaseAsynchronousTasks.DELETE_ITEMVIDEO(mContext, model.getItemsVideo().getValue().get(0));
        TestSupport.waitFor(() -> model.getItemsVideo().getValue().isEmpty());
        // Deleting the row must also remove its file from disk.
        assertFalse(clip.exists());
    }

    private static List<Long> ids(List<ItemVideo> rows) {
        List<Long> ids = new ArrayList<>();
        // Null rows give an empty list, so the waitFor conditions can be evaluated before the
        // LiveData has delivered anything.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            ids.add(rows.get(i).getDateAndId());
        }
        return ids;
    }
}
