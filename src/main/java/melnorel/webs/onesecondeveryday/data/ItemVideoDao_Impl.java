/*
 * Implements ItemVideoDao on top of a RoomDatabase. The constructor builds two statement adapters
 * once; they bind ItemVideo fields for insert-or-replace and for delete by dateAndId. Insert and
 * delete each run their adapter call inside a transaction. Each query returns LiveData whose list
 * is recomputed from scratch whenever the ItemVideo table is invalidated. A weak observer is
 * registered on the first compute, and each row's three columns are copied into a new ItemVideo.
 */
package melnorel.webs.onesecondeveryday.data;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ItemVideoDao_Impl implements ItemVideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfItemVideo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfItemVideo;

  public ItemVideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order dateAndId, videoData, videoPath matches placeholder indices 1 to 3 used in
    // bind.
    this.__insertionAdapterOfItemVideo = new EntityInsertionAdapter<ItemVideo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ItemVideo`(`dateAndId`,`videoData`,`videoPath`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemVideo value) {
        stmt.bindLong(1, value.getDateAndId());
        // Null fields are bound as an explicit NULL instead of being passed to bindBlob or
        // bindString.
        if (value.getVideoData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getVideoData());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoPath());
        }
      }
    };
    this.__deletionAdapterOfItemVideo = new EntityDeletionOrUpdateAdapter<ItemVideo>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the other fields of the passed item have no effect.
        return "DELETE FROM `ItemVideo` WHERE `dateAndId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemVideo value) {
        stmt.bindLong(1, value.getDateAndId());
      }
    };
  }

  @Override
  public long insert(final ItemVideo mItemVideo) {
    // setTransactionSuccessful must come before endTransaction for the write to commit; if an
    // exception skips it, endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfItemVideo.insertAndReturnId(mItemVideo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ItemVideo itemVideo) {
    __db.beginTransaction();
    try {
      // handle binds the key and executes the delete; if no row matches, nothing is removed and no
      // error is raised.
      __deletionAdapterOfItemVideo.handle(itemVideo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ItemVideo>> getAllItemVideosAfter() {
    final String _sql = "SELECT * FROM ItemVideo ORDER BY dateAndId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ItemVideo>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ItemVideo> compute() {
        // The observer is created lazily on the first compute. It is kept in this field because
        // the tracker holds it only weakly, and without a strong reference it could be collected.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ItemVideo") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate schedules another compute, which re-runs the query and publishes a
              // fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs on every compute, and the finally block closes the cursor even if mapping
        // a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow fails immediately if the table lacks a column, rather than
          // returning -1.
          final int _cursorIndexOfDateAndId = _cursor.getColumnIndexOrThrow("dateAndId");
          final int _cursorIndexOfVideoData = _cursor.getColumnIndexOrThrow("videoData");
          final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
          // The list is presized to the row count, for example 3 rows gives an initial capacity of
          // 3.
          final List<ItemVideo> _result = new ArrayList<ItemVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ItemVideo _item;
            _item = new ItemVideo();
            final long _tmpDateAndId;
            _tmpDateAndId = _cursor.getLong(_cursorIndexOfDateAndId);
            _item.setDateAndId(_tmpDateAndId);
            byte[] _tmpVideoData;
            // A NULL blob in the row yields a null array, as INSERT_ITEMVIDEO always stores.
            _tmpVideoData = _cursor.getBlob(_cursorIndexOfVideoData);
            _item.setVideoData(_tmpVideoData);
            String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            _item.setVideoPath(_tmpVideoPath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the acquired statement to the pool once the computing object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<ItemVideo>> getAllItemVideosFromTO(final long fromDate, final long toDate) {
    final String _sql = "SELECT * FROM ItemVideo WHERE dateAndId BETWEEN ? AND ? ORDER BY dateAndId DESC";
    // Two arguments are declared, and they are bound at the 1-based indices 1 and 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The bounds are bound only once here, so every recompute reuses the same fromDate and toDate.
    _statement.bindLong(_argIndex, fromDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, toDate);
    return new ComputableLiveData<List<ItemVideo>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ItemVideo> compute() {
        if (_observer == null) {
          // Same lazy weak-observer setup as the unfiltered query; any change to ItemVideo
          // triggers a recompute, even one outside the range.
          _observer = new InvalidationTracker.Observer("ItemVideo") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDateAndId = _cursor.getColumnIndexOrThrow("dateAndId");
          final int _cursorIndexOfVideoData = _cursor.getColumnIndexOrThrow("videoData");
          final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
          final List<ItemVideo> _result = new ArrayList<ItemVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ItemVideo _item;
            _item = new ItemVideo();
            final long _tmpDateAndId;
            _tmpDateAndId = _cursor.getLong(_cursorIndexOfDateAndId);
            _item.setDateAndId(_tmpDateAndId);
            byte[] _tmpVideoData;
            _tmpVideoData = _cursor.getBlob(_cursorIndexOfVideoData);
            _item.setVideoData(_tmpVideoData);
            String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            _item.setVideoPath(_tmpVideoPath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
