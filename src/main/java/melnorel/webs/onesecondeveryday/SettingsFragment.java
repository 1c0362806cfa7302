package melnorel.webs.onesecondeveryday;

import android.support.v4.app.Fragment;

/**
 * Placeholder for the settings screen: MainActivity can create it, but no tab opens it yet, so it
 * shows nothing.
 */
public class SettingsFragment extends Fragment {
}
