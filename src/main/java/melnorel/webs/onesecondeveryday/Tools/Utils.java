/*
 * Static helpers shared by the app's recording, merging and sharing code: day-boundary time math,
 * bitmap conversion and scaling, whole-file byte reads and writes, and fixed paths under the app's
 * private files directory. The path helpers all build under a "One Second EveryDay" folder,
 * creating subfolders on demand and returning null when a folder cannot be created. The share and
 * overlay helpers also delete any earlier output, so callers always write a new file. The rest
 * wrap Android services to share a file through a FileProvider chooser and to check whether a
 * service runs in the foreground.
 */
package melnorel.webs.onesecondeveryday.Tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Read once, when the class is first loaded; later changes to external storage are not
     * reflected.
     */
    private final static String EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getPath() ;

    /**
     * Gets today's local midnight by zeroing hour, minute, second and millisecond on a Calendar
     * set to now in the default time zone; at 15:42 it returns the epoch millis of 00:00 on the
     * same day.
     */
    public static long GET_MS_OF_TODAY(){
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY ,0 );
        today.set(Calendar.MINUTE , 0);
        today.set(Calendar.SECOND , 0);
        today.set(Calendar.MILLISECOND,0);
        return today.getTimeInMillis();
    }

    /**
     * Same truncation as GET_MS_OF_TODAY, but it changes the caller's Calendar in place, so after
     * the call that object itself points at midnight.
     */
    public static long GET_MS_OF_CALENDAR(Calendar calendar){
        calendar.set(Calendar.HOUR_OF_DAY ,0 );
        calendar.set(Calendar.MINUTE , 0);
        calendar.set(Calendar.SECOND , 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis() ;
    }

    /**
     * A BitmapDrawable gives back its own bitmap with no copy. Any other drawable is drawn at its
     * intrinsic size into a new ARGB_8888 bitmap, which needs positive intrinsic width and height
     * because createBitmap rejects zero or negative sizes.
     */
    public static Bitmap DRAWABLE_TO_BITMAP(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ( (BitmapDrawable) drawable).getBitmap();
        }
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),  Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, otherwise draw would paint with whatever bounds the
        // drawable already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap GET_RESIZED_BITMAP(Bitmap bitmap, int newWidth, int newHeight){

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Scale factors are worked out per axis in float, so aspect ratio is not kept: 200x100 to
        // 100x100 gives x 0.5 and y 1.0.
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(( (float) newWidth ) / width,  ( (float) newHeight ) / height);
        final Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled here, so the caller must not use or draw the bitmap it
        // passed in after this returns. createBitmap hands back the source itself when nothing
        // changes, and that one stays.
        if (scaledBitmap != bitmap) {
            bitmap.recycle() ;
        }
        return scaledBitmap ;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns null if the file cannot be
     * opened or a read fails, so callers must check for null.
     */
    public static byte[] VIDEO_FILE_TO_BYTE(String pathVideo){
        byte[] bytes = null;
        try {

            FileInputStream fis = new FileInputStream(pathVideo);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            try {
                for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                    bos.write(buf, 0, readNum);
                }
                bytes = bos.toByteArray();
            } catch (IOException ignored) {
            }
            fis.close();
        } catch (IOException ignored) {
        }
        return bytes;
    }

    /**
     * Writes all bytes to the given path and returns the File even if opening or writing failed,
     * so a returned File does not prove the content is there.
     */
    public static File BYTE_ARRAY_TO_VIDEO_FILE(byte[] videoBytes, String pathVideo) {
        File fileVideo = null ;
        try {
            fileVideo = new File(pathVideo);
            // Marks the file for removal when the VM exits, so the written copy is temporary.
            fileVideo.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(fileVideo);
            try {
                fos.write(videoBytes);
            } finally {
                fos.close();
            }
        } catch (IOException ignored) {
        }
        return fileVideo ;
    }

    /**
     * Only builds the path and does not create the .mp4 itself. The id goes into the name, so id
     * 42 gives Cache/OneSecondADay42.mp4 under the app folder. Returns null when either folder
     * cannot be created.
     */
    public static File GET_VIDEO_FILE_CONVENTION(Context context, long id) {
        File fileVideo = new File(context.getFilesDir() , "One Second EveryDay");
        if (!fileVideo.exists()){
            if (!fileVideo.mkdirs()){
                return null ;
            }
        }
        fileVideo = new File(fileVideo.getPath() + File.separator + "Cache") ;
        if (!fileVideo.exists()){
            if (!fileVideo.mkdirs()){
                return null ;
            }
        }
        return new File(fileVideo.getPath() + File.separator + "OneSecondADay" + id + ".mp4");
    }

    /**
     * With createFolders false it only returns the expected path and touches nothing on disk,
     * which suits reading an existing result. With true it creates the Share folder tree and
     * deletes any earlier OneSecondADay.mp4, so the next writer starts from an empty file.
     */
    public static File GET_VIDEO_FILE_SHARE(Context context, boolean createFolders){
        if (!createFolders) {
            return new File(context.getFilesDir(), "One Second EveryDay" + File.separator + "Share" + File.separator + "OneSecondADay.mp4");
        }
        File fileVideo = new File(context.getFilesDir() , "One Second EveryDay");
        if (!fileVideo.exists()){
            if (!fileVideo.mkdirs()){
                return null ;
            }
        }
        fileVideo = new File(fileVideo.getPath() + File.separator + "Share");
        if (!fileVideo.exists()){
            if (!fileVideo.mkdirs()){
                return null ;
            }
        }
        fileVideo = new File(fileVideo.getPath() + File.separator + "OneSecondADay.mp4") ;
        if (fileVideo.exists()) {
            fileVideo.delete();
        }
        return fileVideo ;
    }

    /**
     * Same layout as the share file but under Overlay. It always creates the folders and removes
     * an older video, and it shares the Overlay folder with the PNG written by
     * SAVE_BITMAP_AS_PNG_CACHE.
     */
    public static File GET_VIDEO_FILE_OVERLAY(Context context) {
        File fileVideo = new File(context.getFilesDir() , "One Second EveryDay");
        if (!fileVideo.exists()){
            if (!fileVideo.mkdirs()){
                return null ;
            }
        }
        fileVideo = new File(fileVideo.getPath() + File.separator + "Overlay");
        if (!fileVideo.exists()){
            if (!fileVideo.mkdirs()){
                return null ;
            }
        }
        fileVideo = new File(fileVideo.getPath() + File.separator + "OneSecondADay.mp4") ;
        if (fileVideo.exists()){
            fileVideo.delete() ;
        }
        return fileVideo ;

    }

    /**
     * Formats only the date part, using the date format from the user's locale and system
     * settings.
     */
    public static String GET_FORMATED_DATE(Context context, long ms){
        Date date = new Date();
        date.setTime(ms);
        java.text.DateFormat df = DateFormat.getDateFormat(context);
        return df.format(date);
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 and 00:01 of the next day
     * count as different days even though they are two minutes apart.
     */
    public static boolean SAME_DAY(long dateInMiliseconds1, long dateInMiliseconds2){

        Calendar today = Calendar.getInstance() ;
        Calendar day = Calendar.getInstance() ;
        today.setTimeInMillis(dateInMiliseconds1);
        day.setTimeInMillis(dateInMiliseconds2);

        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) ;
    }

    /**
     * Copies in 1024-byte chunks and stops when read returns no more bytes. The nested finally
     * blocks close both streams even when the copy fails, and the IOException reaches the caller.
     */
    public static void COPY_FILE(File sourceFile, File destFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Makes sure the public Movies directory exists, then returns its parent path rather than the
     * Movies path itself; returns null when the folder cannot be created.
     */
    public static String MOVIE_FOLDER(){
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath());
        if (!directory.exists()){
            if (!directory.mkdirs()){
                return null ;
            }
        }
        return directory.getParent();
    }

    /**
     * Returns the MINI_KIND thumbnail of the video, which ThumbnailUtils gives as null when it
     * cannot decode a frame.
     */
    public static Bitmap RETRIEVE_VIDEO_FRAME_FROM_VIDEO(String videoPath) throws Throwable
    {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * Overwrites Overlay/OneSecondADay.png with the bitmap as lossless PNG. The path is returned
     * even when writing threw; null comes back only when a folder cannot be created.
     */
    public static String SAVE_BITMAP_AS_PNG_CACHE(Context context, Bitmap bitmap){
        File pictureFile = new File(context.getFilesDir() , "One Second EveryDay");
        if (!pictureFile.exists()){
            if (!pictureFile.mkdirs()){
                return null ;
            }
        }

        pictureFile = new File(pictureFile.getPath() + File.separator + "Overlay");
        if (!pictureFile.exists()){
            if (!pictureFile.mkdirs()){
                return null ;
            }
        }
        pictureFile = new File(pictureFile.getPath() + File.separator + "OneSecondADay.png") ;
        if (pictureFile.exists()){
            pictureFile.delete() ;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pictureFile.getPath() ;
    }

    public static void SHARE_VIDEO_FILE(Context context, String pathToFileName){

        Intent shareIntent = new Intent();
        // A multiple-send action carrying a one-item stream list, with the extra text sent next to
        // the video.
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        ArrayList<Uri> files = new ArrayList<Uri>();
        // getUriForFile throws IllegalArgumentException unless a FileProvider with the authority
        // package name plus ".ShareFileProvider" covers this path.
        Uri videoFile = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".ShareFileProvider", new File(pathToFileName));
        files.add(videoFile);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "*Shared with One Seconde Every Day*" + "\n" + "https://play.google.com/store/apps/details?id=melnorel.webs.onesecondeveryday");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        // The chooser is not started when no activity can take the intent, so nothing happens and
        // no error is shown.
        if (isIntentSafe(context, shareIntent)){
            context.startActivity(Intent.createChooser(shareIntent, "Select an application"));
        }
    }

    /**
     * True when at least one activity resolves for the intent with MATCH_DEFAULT_ONLY; false if
     * the context has no PackageManager.
     */
    private static boolean isIntentSafe(Context context, Intent shareIntent) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return false;
        return context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

    }

    /**
     * Check if a service is running in foreground mode
     *
     * @param context Context
     * @param serviceClass Service class
     * @return true if is running in foreground, false otherwise.
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name. A running instance that is not in the foreground
        // does not count, and the loop keeps looking.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

}
