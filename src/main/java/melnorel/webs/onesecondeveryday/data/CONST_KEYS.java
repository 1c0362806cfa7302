/*
 * Central store of the string keys and numeric ids that the app's components share, so that
 * senders and receivers of intents, notifications and preferences agree on the same values. There
 * are four groups: SharedPreferences names, Intent actions for the foreground video service,
 * notification ids with their channel name, and Intent extra keys. FFMPEG_SUPPORTED is the only
 * field that is not a fixed key. It is a mutable flag that DatabaseAsynchronousTasks reads to
 * decide whether a newly inserted video also gets sent on for generation.
 */
package melnorel.webs.onesecondeveryday.data;

public class CONST_KEYS {

    public static String SHARED_PREF_NAME_KEY = "SharedPrefNameOneSecondEveryDay" ;
    public static String SHARED_PREF_FIRST_VIDEO_PLAY_KEY = "SharedPrefOneSecondEveryDayFirstVideoPlay" ;
    /**
     * The value stored under this key is the dateAndId of the most recently inserted item, written
     * as a long.
     */
    public static String SHARED_PREF_LAST_ITEM_DATE_KEY = "SharedPrefNameOneSecondEveryDayLastItemDateKey" ;
    /**
     * Java initialises this to false, so video generation stays off until something sets it to
     * true.
     */
    public static boolean FFMPEG_SUPPORTED;

    /**
     * Values are set as Intent actions; INSERT_ITEMVIDEO sends
     * KEY_START_FOREGROUND_SERVICE_VIDEO_GENERATION.
     */
    public interface ACTION {
        public static String KEY_MAIN_ACTION_MERGE = "com.webs.melnorel.main.service.action.merge";
        public static String KEY_MAIN_ACTION_VIDEO_GENERATION = "com.webs.melnorel.main.service.action.video.generation";

        public static String KEY_STOP_FOREGROUND_SERVICE = "com.webs.melnorel.onesecondeveryday.stop.foreground.service.video.generation";
        public static String KEY_START_FOREGROUND_SERVICE_VIDEO_GENERATION = "com.webs.melnorel.onesecondeveryday.start.foreground.service.video.generation";
        public static String KEY_START_FOREGROUND_SERVICE_MERGE = "com.webs.melnorel.onesecondeveryday.start.foreground.service.merge";
        public static String KEY_UPDATE_FOREGROUND_SERVICE = "com.webs.melnorel.onesecondeveryday.update.foreground.service.merge";
        public static String KEY_UI_UPDATE_FOREGROUND_SERVICE = "com.webs.melnorel.onesecondeveryday.ui.update.foreground.service";

    }

    public interface NOTIFICATION_ID {
        /**
         * The two ids are 101 and 202, so each service notification keeps its own slot.
         */
        public static int FOREGROUND_SERVICE_VIDEO_GENRATION = 101;
        public static int FOREGROUND_SERVICE_MERGE = 202;
        public static String CHANEL_FOREGROUND_SERVICE_VIDEO_MANAGEMENT = "Service Chanel Video Management" ;
    }

    public interface EXTRAS{
        /**
         * In the code shown, KEY_EXTRA_PATHS carries an ArrayList of String paths and
         * KEY_EXTRA_PATH_BITMAP carries one String path.
         */
        public static String KEY_EXTRA_PATHS = "com.webs.melnorel.onesecondeveryday.extras.paths";
        public static String KEY_EXTRA_PATH_BITMAP = "com.webs.melnorel.onesecondeveryday.extras.path.bitmap";
        public static String KEY_EXTRA_PROGRESS = "com.webs.melnorel.onesecondeveryday.extras.progress";
        public static String KEY_EXTRA_PROGRESS_MESSAGE = "com.webs.melnorel.onesecondeveryday.extras.progress.message";
        public static String KEY_EXTRA_PROGRESS_FINISH = "com.webs.melnorel.onesecondeveryday.extras.progress.finish";
        public static String KEY_EXTRA_PROGRESS_NOTIFICATION_ID = "com.webs.melnorel.onesecondeveryday.extras.progress.notification.id";
    }
}
