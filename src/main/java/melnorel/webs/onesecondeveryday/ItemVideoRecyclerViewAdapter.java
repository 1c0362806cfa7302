/*
 * Adapter for the list of recorded videos. setData keeps only the items whose video file still
 * exists, sends the rest to the database delete task, and redraws the list. A swipe in either
 * direction removes the row at once and shows a snackbar with an undo action. The database delete
 * runs only when the snackbar is dismissed without undo. While a row is swiped, a red background
 * and a delete icon are painted under it. A bound row only stores its item; the date and thumbnail
 * are loaded when the row is attached to the window.
 */
package melnorel.webs.onesecondeveryday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.data.DatabaseAsynchronousTasks;
import melnorel.webs.onesecondeveryday.data.ItemVideo;

public class ItemVideoRecyclerViewAdapter extends RecyclerView.Adapter<ItemVideoRecyclerViewHolder> {

    /**
     * Backing list for item counts, binding and ids. setData replaces it with a new list each
     * time.
     */
    ArrayList<ItemVideo> itemVideos = new ArrayList<>();
    Context mContext;

    public ItemVideoRecyclerViewAdapter(Context context){
        mContext = context;
    }

    /**
     * Example: three items where one file is missing. Two rows are shown and the missing one goes
     * to the delete task. The passed-in list is only read, never changed.
     */
    public void setData(List<ItemVideo> itemVideoList){

        List<ItemVideo> removeDueNotExistingVideos = new ArrayList<>();

        if(itemVideos != null){
            itemVideos.clear();
            itemVideos = null;
        }

        // A fresh list keeps the adapter from sharing the caller's list, which may be a subList
        // view of the fragment's list.
        itemVideos = new ArrayList<>();

        // Videos whose file is gone are dropped from the list and deleted from the database
        for(ItemVideo iv: itemVideoList){
            File f = new File(iv.getVideoPath());
            if(!f.exists()){
                removeDueNotExistingVideos.add(iv);
            }else{
                itemVideos.add(iv);
            }
        }

        // Called on every setData, also when nothing was filtered out and the list is empty.
        DatabaseAsynchronousTasks.DELETE_ITEMVIDEOS(mContext, removeDueNotExistingVideos);

        // A full refresh, because the whole list was replaced rather than edited.
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy. Changes made by a caller bypass the notify calls.
     */
    public ArrayList<ItemVideo> getData(){
        return itemVideos;
    }

    /**
     * position must be in range. The range notify rebinds the rows after the removed one so they
     * pick up their new positions.
     */
    private void removeItem(int position) {
        itemVideos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemVideos.size());
    }

    /**
     * Reinserts at the position the item was swiped from. This only works while that position is
     * not past the end of the list.
     */
    private void restoreItem(ItemVideo item, int position) {
        itemVideos.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * One Paint shared by every onChildDraw call. Its colour is set right before each rectangle is
     * drawn.
     */
    private Paint p = new Paint();

    public void enableSwipe(final RecyclerView recyclerView) {
        // 0 for drag directions turns off reordering. Only left and right swipes are handled.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means a drag never moves an item.
                return false;
            }

            // Set by the undo click and read when the snackbar is dismissed, to decide whether the
            // database delete runs. It is reset at the start of each swipe.
            boolean restaured = false;

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                restaured = false;
                // The position is read before the row is removed. The final copies let the undo
                // listener put the item back in the same place.
                final int positionm = viewHolder.getAdapterPosition();
                final int position = positionm;
                // Left and right swipes run the same remove, snackbar and deferred-delete flow.
                if(i == ItemTouchHelper.LEFT){
                    // The item is fetched before removeItem, because afterwards this position
                    // holds the next item.
                    final ItemVideo deletedIV = itemVideos.get(positionm);

                    removeItem(positionm);

                    Snackbar snackbar = Snackbar
                            .make(recyclerView, Utils.GET_FORMATED_DATE(mContext, deletedIV.getDateAndId()) + " removed from List", Snackbar.LENGTH_LONG);
                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restaured = true;
                            // Puts the row back in the list only. No database change has been made
                            // yet at this point.
                            restoreItem(deletedIV, position);
                        }
                    });

                    snackbar.setActionTextColor(Color.YELLOW);

                    // The database entry is only deleted once the snackbar is gone without an undo
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            if(!restaured){
                                // The only place a swiped item is removed from the database.
                                DatabaseAsynchronousTasks.DELETE_ITEMVIDEO(mContext, deletedIV);
                            }
                        }

                        @Override
                        public void onShown(Snackbar snackbar) {

                        }
                    });

                    snackbar.show();

                } else {

                    // Same flow as the left swipe.
                    final ItemVideo deletedIV = itemVideos.get(positionm);

                    removeItem(positionm);

                    Snackbar snackbar = Snackbar
                            .make(recyclerView, Utils.GET_FORMATED_DATE(mContext, deletedIV.getDateAndId()) + " removed from List", Snackbar.LENGTH_LONG);

                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restaured = true;
                            restoreItem(deletedIV, position);
                        }
                    });

                    snackbar.setActionTextColor(Color.YELLOW);

                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            if(!restaured){
                                DatabaseAsynchronousTasks.DELETE_ITEMVIDEO(mContext, deletedIV);
                            }
                        }

                        @Override
                        public void onShown(Snackbar snackbar) {

                        }
                    });

                    snackbar.show();

                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only swipe motion gets the background. The idle and drag states just fall
                // through to the default drawing.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon side is a tenth of the row height. With a height of 200, the icon
                    // is 20 wide and sits 20 in from the edge. It spans top+90 to bottom-90, so it
                    // is 20 tall.
                    float width = height / 10;

                    // A positive dX is a swipe to the right, so red fills from the row's left edge
                    // to x = dX. Example: with left 0 and dX 300, it covers 0 to 300.
                    if(dX > 0){
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX,(float) itemView.getBottom());
                        c.drawRect(background,p);
                        // The drawable is turned into a bitmap again on every frame of the swipe.
                        Bitmap icon = Utils.DRAWABLE_TO_BITMAP(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null));
                        // The icon occupies left+width to left+2*width horizontally and is centred
                        // vertically.
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width ,(float) itemView.getTop() + ((height / 2) - (width / 2)),(float) itemView.getLeft() + 2*width,(float)itemView.getBottom() - ((height / 2) - (width / 2)));
                        c.drawBitmap(icon,null,icon_dest,p);
                    } else {
                        p.setColor(Color.parseColor("#D32F2F"));
                        // On a left swipe dX is negative. Example: with right 1080 and dX -300,
                        // red covers 780 to 1080.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(),(float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background,p);
                        Bitmap icon = Utils.DRAWABLE_TO_BITMAP(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null));
                        // Mirror of the right-swipe icon: from right-2*width to right-width.
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2*width ,(float) itemView.getTop() + ((height / 2) - (width / 2)),(float) itemView.getRight() - width,(float)itemView.getBottom() - ((height / 2) - (width / 2)));
                        c.drawBitmap(icon,null,icon_dest,p);
                    }
                }
                // The default drawing translates the row by dX, so the background painted above
                // stays visible in the gap the row leaves behind.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }



    @NonNull
    @Override
    public ItemVideoRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_recycler_view, viewGroup, false);
        return new ItemVideoRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVideoRecyclerViewHolder holder, int position) {
        // Binding only stores the item. The visible content is filled in by show when the row
        // attaches.
        holder.setData(itemVideos.get(position));
    }

    @Override
    public void onViewAttachedToWindow(ItemVideoRecyclerViewHolder holder) {
        // Runs on every attach. It stops any playback left over from earlier use of this holder
        // and reloads the date and thumbnail for the current item.
        holder.show(mContext);
    }

    @Override
    public int getItemCount() {
        return itemVideos.size();
    }

    @Override
    public void onViewRecycled(ItemVideoRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        // The item's dateAndId serves as the row id.
        return itemVideos.get(position).getDateAndId();
    }
}
