/*
 * Opens the SQLite file that holds the ItemVideo table through a RoomOpenHelper, built from a
 * helper that the configuration's factory makes. The helper's delegate creates, drops and checks
 * that table. On open, the callback stores the connection in mDatabase and starts the invalidation
 * tracker, which watches ItemVideo so that observers of the table learn of writes. clearAllTables
 * empties the table inside a transaction and then reclaims the file's space. itemVideoDao lazily
 * creates one ItemVideoDao_Impl bound to this database and hands it out on every later call.
 */
package melnorel.webs.onesecondeveryday.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomMasterTable;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of AppDatabase, written in the shape Room 1.1.1 generates (Room's annotation
 * processor does not run here). Room.databaseBuilder finds it by name. The table matches the
 * columns ItemVideoDao_Impl binds and reads.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /** MD5 of the ItemVideo CREATE statement; Room checks it against room_master_table on open. */
  private static final String IDENTITY_HASH = "39b4f09e711e70a13f291aee59fef56e";

  /**
   * Volatile so that the unlocked first check in itemVideoDao never sees a DAO that another thread
   * has only partly published.
   */
  private volatile ItemVideoDao _itemVideoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the Delegate is the schema version, and IDENTITY_HASH is compared with the
    // stored hash on open. The CREATE statement, the hash and validateMigration must therefore
    // change together, or opening an existing file fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // dateAndId is the only key and is NOT NULL, while videoData and videoPath may be null,
        // which is the same shape validateMigration expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemVideo` (`dateAndId` INTEGER NOT NULL, `videoData` BLOB, `videoPath` TEXT, PRIMARY KEY(`dateAndId`))");
        // The master table is created with the data table so that the identity hash can be
        // recorded in the same pass.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only ItemVideo is dropped; the master table stays and is rewritten when createAllTables
        // runs again.
        _db.execSQL("DROP TABLE IF EXISTS `ItemVideo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added on the builder, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored first so that the tracker set up on the next line and
        // later database calls use it.
        mDatabase = _db;
        // Sets up the tracker's temp triggers, so the DAO's LiveData requery after each write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each expected Column gives a name, an SQL type, a not-null flag and a primary-key
        // position. dateAndId is NOT NULL at key position 1, and the other two columns are
        // nullable and not part of the key.
        final HashMap<String, TableInfo.Column> _columnsItemVideo = new HashMap<String, TableInfo.Column>(3);
        _columnsItemVideo.put("dateAndId", new TableInfo.Column("dateAndId", "INTEGER", true, 1));
        _columnsItemVideo.put("videoData", new TableInfo.Column("videoData", "BLOB", false, 0));
        _columnsItemVideo.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemVideo = new TableInfo("ItemVideo", _columnsItemVideo, _foreignKeysItemVideo, _indicesItemVideo);
        // The live shape of the table is read from the file. Any difference, such as a missing
        // videoPath column or an index nobody expects, fails the open with both shapes in the
        // message.
        final TableInfo _existingItemVideo = TableInfo.read(_db, "ItemVideo");
        if (! _infoItemVideo.equals(_existingItemVideo)) {
          throw new IllegalStateException("Migration didn't properly handle ItemVideo(melnorel.webs.onesecondeveryday.data.ItemVideo).\n"
                  + " Expected:\n" + _infoItemVideo + "\n"
                  + " Found:\n" + _existingItemVideo);
        }
      }
    }, IDENTITY_HASH);
    // The database file name and the open callback come from the configuration, so create, upgrade
    // and open events all reach the RoomOpenHelper above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory chosen on the builder, so the SQLite implementation behind
    // it can be swapped without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only ItemVideo is tracked, so a query over any other table name would never be told to
    // rerun.
    return new InvalidationTracker(this, "ItemVideo");
  }

  @Override
  public void clearAllTables() {
    // Called before any work, so a call on the main thread fails before it can block on the DELETE
    // and VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the delete
      // back.
      _db.execSQL("DELETE FROM `ItemVideo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Outside the transaction the freed pages are given back to the file system.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ItemVideoDao itemVideoDao() {
    // Double-checked locking. Once the DAO exists, calls return it without taking the lock. The
    // second null check inside the lock stops two racing threads from building two DAOs.
    if (_itemVideoDao != null) {
      return _itemVideoDao;
    } else {
      synchronized(this) {
        if(_itemVideoDao == null) {
          _itemVideoDao = new ItemVideoDao_Impl(this);
        }
        return _itemVideoDao;
      }
    }
  }
}
