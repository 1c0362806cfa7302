/*
 * Robolectric test of the app's launcher start and its bottom tabs. A single launch is checked for
 * three tabs in a fixed order, with Record selected and its camera fragment shown. Selecting each
 * tab swaps the fragment in the shared container, and leaving Produce and coming back shows the
 * same fragment instance. dump walks the view tree from the window's root and prints it, which the
 * class comment ties to the README's start command.
 */
package melnorel.webs.onesecondeveryday;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnorel.webs.onesecondeveryday.Fragments.PagerItemVideosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as a launcher makes it, and the tabs. Running this class alone prints what the
 * screen holds (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartShowsRecordTabAndTabsSwitchScreens() {
        MainActivity activity = TestSupport.launch().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        Menu menu = navigation.getMenu();
        // Tabs in order: Videos, Produce, Record; Record, the last one, is the one selected at
        // start.
        assertEquals(3, menu.size());
        assertEquals("Videos", menu.getItem(0).getTitle().toString());
        assertEquals("Produce", menu.getItem(1).getTitle().toString());
        assertEquals("Record", menu.getItem(2).getTitle().toString());
        assertEquals(R.id.record_item, navigation.getSelectedItemId());
        assertTrue(shown(activity) instanceof CameraViewFragment);
        assertNotNull(activity.findViewById(R.id.record_button));
        // Prints the whole visible tree of the Record screen, starting at the root with no indent.
        dump(activity.getWindow().getDecorView(), "");

        navigation.setSelectedItemId(R.id.list_videos_item);
        // Tab switches are applied through the main looper, so it is run until idle before
        // checking the container.
        TestSupport.idle();
        assertTrue(shown(activity) instanceof PagerItemVideosFragment);
        assertNotNull(activity.findViewById(R.id.view_pager));

        navigation.setSelectedItemId(R.id.produce_item);
        TestSupport.idle();
        Fragment produce = shown(activity);
        assertTrue(produce instanceof ProduceFragment);
        navigation.setSelectedItemId(R.id.record_item);
        TestSupport.idle();
        navigation.setSelectedItemId(R.id.produce_item);
        TestSupport.idle();
        // The same instance means returning to Produce reuses the fragment rather than creating a
        // new one.
        assertSame(produce, shown(activity));
    }

    private static Fragment shown(MainActivity activity) {
        // Whatever fragment currently occupies the container is taken to be the screen on show.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Prints each visible view's id, class and text, one line each, indented by depth. */
    private static void dump(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print as "-".
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children go two spaces deeper than their parent.
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
