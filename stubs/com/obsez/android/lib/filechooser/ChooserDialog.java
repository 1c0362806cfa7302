// Stand-in for com.obsez.android.lib.filechooser (not served): a small working folder chooser.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the entries of the current folder (".." first when it has a parent) sorted by name; a tap
 * on a folder goes into it, "Choose" hands the folder shown to the listener, "Cancel" closes.
 */
public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context mContext;
    private boolean mDirOnly;
    private boolean mAllowHidden;
    private File mCurrentDir;
    private Result mResult;
    private AlertDialog mDialog;
    private ListView mListView;
    /** The files behind the rows of the list, in the same order. */
    private final List<File> mEntries = new ArrayList<>();

    public ChooserDialog with(Context context) {
        mContext = context;
        return this;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden) {
        mDirOnly = dirOnly;
        mAllowHidden = allowHidden;
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        mCurrentDir = new File(startFile);
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        mResult = result;
        return this;
    }

    public ChooserDialog build() {
        mListView = new ListView(mContext);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mEntries.get(position).isDirectory()) {
                mCurrentDir = mEntries.get(position);
                refresh();
            }
        });
        // The title is set here so the dialog has a title bar that refresh can update.
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mCurrentDir.getPath())
                .setView(mListView)
                .setPositiveButton("Choose", (dialog, which) -> mResult.onChoosePath(mCurrentDir.getPath(), mCurrentDir))
                .setNegativeButton("Cancel", null)
                .create();
        refresh();
        return this;
    }

    public ChooserDialog show() {
        mDialog.show();
        return this;
    }

    /** Lists the current folder into the dialog's ListView. */
    private void refresh() {
        mEntries.clear();
        List<String> names = new ArrayList<>();
        if (mCurrentDir.getParentFile() != null) {
            mEntries.add(mCurrentDir.getParentFile());
            names.add("..");
        }
        File[] files = mCurrentDir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if ((!mDirOnly || file.isDirectory()) && (mAllowHidden || !file.isHidden())) {
                    mEntries.add(file);
                    names.add(file.getName());
                }
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        mDialog.setTitle(mCurrentDir.getPath());
    }
}
