/*
 * Shows a bottom-sheet dialog holding a three-column grid of emojis fed by EmojiGridAdapter. The
 * host activity is handed to the adapter as its ToAddEmojiIdListener, so the hosting activity must
 * implement that interface.
 */
package melnorel.webs.onesecondeveryday;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AddEmojisFragment extends BottomSheetDialogFragment {

    EmojiGridAdapter adapter;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change.
     */
    public AddEmojisFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.add_emojis_fragment_layout , container , false);
        RecyclerView emojis = rootview.findViewById(R.id.all_emojis_recycler_view);
        // The cast throws ClassCastException if the host activity does not implement
        // ToAddEmojiIdListener.
        adapter = new EmojiGridAdapter(getContext() , (ToAddEmojiIdListener) getActivity());
        emojis.setLayoutManager(new GridLayoutManager(getContext() , 3));
        emojis.setItemAnimator(new DefaultItemAnimator());
        emojis.setAdapter(adapter);

        return rootview;
    }
}
