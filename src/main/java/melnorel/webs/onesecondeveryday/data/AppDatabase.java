package melnorel.webs.onesecondeveryday.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The app's Room database of ItemVideo rows. Room.databaseBuilder loads AppDatabase_Impl.
 */
@Database(entities = {ItemVideo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase INSTANCE;

    public abstract ItemVideoDao itemVideoDao();

    /**
     * One database per process, built on the application context; safe to call from the
     * background threads of DatabaseAsynchronousTasks.
     */
    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "one_second_every_day_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
