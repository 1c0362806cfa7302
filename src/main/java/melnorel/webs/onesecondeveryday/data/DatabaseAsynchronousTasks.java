/*
 * Moves ItemVideo database writes off the main thread by running each request in its own
 * AsyncTask. An insert builds the item and stores it, replacing any row that has the same
 * dateAndId. When FFMPEG_SUPPORTED is set and a bitmap is given, it also sends the video path and
 * a cached PNG of the bitmap to ForegroundServiceVideoManagement. It then records the date in
 * shared preferences and notifies the listener on the main thread. Both delete methods share
 * deleteItemVideo, which removes the file first and then the row.
 */
package melnorel.webs.onesecondeveryday.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnorel.webs.onesecondeveryday.ForegroundServiceVideoManagement;
import melnorel.webs.onesecondeveryday.Tools.Utils;

public class DatabaseAsynchronousTasks {


    /**
     * mDateId serves as both the primary key and the date; listener may be null.
     */
    public static void INSERT_ITEMVIDEO(Context context, String iFilePath, long mDateId, Bitmap foregroundImage, final DataAsyncListener listener){

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {

                ItemVideo mItemVideo = new ItemVideo() ;
                mItemVideo.setDateAndId(mDateId);
                String mPath = iFilePath ;
                // A null path falls back to the conventional file location derived from the
                // context and the date id.
                if(mPath==null) mPath = Utils.GET_VIDEO_FILE_CONVENTION(context,mDateId).getPath() ;
                mItemVideo.setVideoPath(mPath);
                // Only the path is persisted; the blob column is stored as NULL.
                mItemVideo.setVideoData(null);
                AppDatabase.getDatabase(context).itemVideoDao().insert(mItemVideo);

                // A missing file is only logged, and the row stays inserted.
                if (!new File(mPath).exists()) {
                    Log.d("MFK","File doesn't exist");
                }

                // Nothing is scheduled unless the flag is set and a bitmap is given.
                if(CONST_KEYS.FFMPEG_SUPPORTED) {
                    if (foregroundImage != null) {
                        String bitmapPath = Utils.SAVE_BITMAP_AS_PNG_CACHE(context, foregroundImage);
                        Intent service = new Intent(context, ForegroundServiceVideoManagement.class);

                        // The service reads its paths as a list, so the single path is wrapped in
                        // one.
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(mPath);
                        service.putStringArrayListExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATHS, paths);
                        service.putExtra(CONST_KEYS.EXTRAS.KEY_EXTRA_PATH_BITMAP, bitmapPath);
                        service.setAction(CONST_KEYS.ACTION.KEY_START_FOREGROUND_SERVICE_VIDEO_GENERATION);
                        context.startService(service);
                    }
                }



                // This step runs whether or not the service was started; apply writes
                // asynchronously.
                context.getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY,0).edit()
                        .putLong(CONST_KEYS.SHARED_PREF_LAST_ITEM_DATE_KEY,mDateId).apply();




                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(listener!=null){
                    listener.finishCompute();
                }
            }
        }.execute();

    }

    /**
     * Fire-and-forget: no callback tells the caller when the delete has finished.
     */
    public static void DELETE_ITEMVIDEO(Context context, ItemVideo itemVideo){

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {

                deleteItemVideo(context,itemVideo);


                return null;
            }

        }.execute();

    }

    public static void DELETE_ITEMVIDEOS(Context context, List<ItemVideo> itemVideos){

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {

                // Items are deleted one after another inside a single background task.
                for(ItemVideo mItemVideo:itemVideos){
                    deleteItemVideo(context,mItemVideo);
                }


                return null;
            }

        }.execute();

    }

    private static void deleteItemVideo(Context context, ItemVideo mItemVideo){

        File video = new File(mItemVideo.getVideoPath()) ;
        // The row is removed whether or not the file existed.
        if(video.exists()){
            video.delete();
        }

        // The delete matches on dateAndId only.
        AppDatabase.getDatabase(context).itemVideoDao().delete(mItemVideo);

    }
}
