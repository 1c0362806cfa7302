/*
 * Supplies a RecyclerView with a fixed list of 68 emoji drawables and tells a listener which
 * drawable id was tapped. The constructor builds the id list once. onCreateViewHolder inflates one
 * emoji_image_item per cell, onBindViewHolder shows the drawable and sets a click handler, and
 * getItemCount sizes the list from the same ids.
 */
package melnorel.webs.onesecondeveryday;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter extends RecyclerView.Adapter<EmojiGridAdapter.ImageHolder> {

    private Context mContext;
    private List<Integer> mEmojisIds;
    private ToAddEmojiIdListener listener;
    //layout inflater for grid items
    private final LayoutInflater mInflater;

    /**
     * The listener may be null, in which case taps on an emoji do nothing. The inflater is built
     * from the same context before the id list is filled.
     */
    public EmojiGridAdapter(Context context,ToAddEmojiIdListener listener){
        this.mContext=context;
        mInflater = LayoutInflater.from(mContext);
        setEmojisIds();
        this.listener=listener;
    }

    /**
     * The order of additions fixes adapter positions: position 0 shows ic_emoji_1 and position 67
     * shows ic_emoji_68. Each call replaces the list with a new one.
     */
    private void setEmojisIds() {
        mEmojisIds=new ArrayList<>();
        mEmojisIds.add(R.drawable.ic_emoji_1);
        mEmojisIds.add(R.drawable.ic_emoji_2);
        mEmojisIds.add(R.drawable.ic_emoji_3);
        mEmojisIds.add(R.drawable.ic_emoji_4);
        mEmojisIds.add(R.drawable.ic_emoji_5);
        mEmojisIds.add(R.drawable.ic_emoji_6);
        mEmojisIds.add(R.drawable.ic_emoji_7);
        mEmojisIds.add(R.drawable.ic_emoji_8);
        mEmojisIds.add(R.drawable.ic_emoji_9);
        mEmojisIds.add(R.drawable.ic_emoji_10);
        mEmojisIds.add(R.drawable.ic_emoji_11);
        mEmojisIds.add(R.drawable.ic_emoji_12);
        mEmojisIds.add(R.drawable.ic_emoji_13);
        mEmojisIds.add(R.drawable.ic_emoji_14);
        mEmojisIds.add(R.drawable.ic_emoji_15);
        mEmojisIds.add(R.drawable.ic_emoji_16);
        mEmojisIds.add(R.drawable.ic_emoji_17);
        mEmojisIds.add(R.drawable.ic_emoji_18);
        mEmojisIds.add(R.drawable.ic_emoji_19);
        mEmojisIds.add(R.drawable.ic_emoji_20);
        mEmojisIds.add(R.drawable.ic_emoji_21);
        mEmojisIds.add(R.drawable.ic_emoji_22);
        mEmojisIds.add(R.drawable.ic_emoji_23);
        mEmojisIds.add(R.drawable.ic_emoji_24);
        mEmojisIds.add(R.drawable.ic_emoji_25);
        mEmojisIds.add(R.drawable.ic_emoji_26);
        mEmojisIds.add(R.drawable.ic_emoji_27);
        mEmojisIds.add(R.drawable.ic_emoji_28);
        mEmojisIds.add(R.drawable.ic_emoji_29);
        mEmojisIds.add(R.drawable.ic_emoji_30);
        mEmojisIds.add(R.drawable.ic_emoji_31);
        mEmojisIds.add(R.drawable.ic_emoji_32);
        mEmojisIds.add(R.drawable.ic_emoji_33);
        mEmojisIds.add(R.drawable.ic_emoji_34);
        mEmojisIds.add(R.drawable.ic_emoji_35);
        mEmojisIds.add(R.drawable.ic_emoji_36);
        mEmojisIds.add(R.drawable.ic_emoji_37);
        mEmojisIds.add(R.drawable.ic_emoji_38);
        mEmojisIds.add(R.drawable.ic_emoji_39);
        mEmojisIds.add(R.drawable.ic_emoji_40);
        mEmojisIds.add(R.drawable.ic_emoji_41);
        mEmojisIds.add(R.drawable.ic_emoji_42);
        mEmojisIds.add(R.drawable.ic_emoji_43);
        mEmojisIds.add(R.drawable.ic_emoji_44);
        mEmojisIds.add(R.drawable.ic_emoji_45);
        mEmojisIds.add(R.drawable.ic_emoji_46);
        mEmojisIds.add(R.drawable.ic_emoji_47);
        mEmojisIds.add(R.drawable.ic_emoji_48);
        mEmojisIds.add(R.drawable.ic_emoji_49);
        mEmojisIds.add(R.drawable.ic_emoji_50);
        mEmojisIds.add(R.drawable.ic_emoji_51);
        mEmojisIds.add(R.drawable.ic_emoji_52);
        mEmojisIds.add(R.drawable.ic_emoji_53);
        mEmojisIds.add(R.drawable.ic_emoji_54);
        mEmojisIds.add(R.drawable.ic_emoji_55);
        mEmojisIds.add(R.drawable.ic_emoji_56);
        mEmojisIds.add(R.drawable.ic_emoji_57);
        mEmojisIds.add(R.drawable.ic_emoji_58);
        mEmojisIds.add(R.drawable.ic_emoji_59);
        mEmojisIds.add(R.drawable.ic_emoji_60);
        mEmojisIds.add(R.drawable.ic_emoji_61);
        mEmojisIds.add(R.drawable.ic_emoji_62);
        mEmojisIds.add(R.drawable.ic_emoji_63);
        mEmojisIds.add(R.drawable.ic_emoji_64);
        mEmojisIds.add(R.drawable.ic_emoji_65);
        mEmojisIds.add(R.drawable.ic_emoji_66);
        mEmojisIds.add(R.drawable.ic_emoji_67);
        mEmojisIds.add(R.drawable.ic_emoji_68);
        // Run from the constructor, before any RecyclerView observes this adapter, so no redraw is
        // triggered at that point.
        notifyDataSetChanged();
    }

    @Override
    public EmojiGridAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds item views itself; passing parent still
        // lets the item's XML layout params apply.
        View view = mInflater.inflate(R.layout.emoji_image_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        // When the list is null, a progress drawable is shown in place of an emoji.
        if(mEmojisIds!=null){
            final Integer emojiId=mEmojisIds.get(position);
            holder.imageViewThumbnail.setImageResource(emojiId);
            // A fresh listener is set on every bind, so a recycled holder drops the handler from
            // its previous position.
            holder.imageViewThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id looked up here is the one just displayed, e.g. a tap at position 2
                    // sends R.drawable.ic_emoji_3.
                    if(listener!=null)
                    listener.addEmoji(mEmojisIds.get(position));
                }
            });
        }else{
            holder.imageViewThumbnail.setImageResource(R.drawable.circular_progressbar);
        }
    }
    @Override
    public int getItemCount() {
        // A null list gives 0 items, so the grid is empty rather than failing.
        if(mEmojisIds!=null){
            return mEmojisIds.size();
        }else{
            return 0;
        }
    }


     /**
      * Caches the thumbnail ImageView so binding does not search the item view again.
      */
     class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageViewThumbnail;
        File mFile;

        private ImageHolder(View itemView) {
            super(itemView);
            // The cast requires the view with id thumbnail in emoji_image_item to be an ImageView.
            imageViewThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }
}
