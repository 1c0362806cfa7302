/*
 * Declares the ItemVideo table operations: insert-or-replace, delete by key, and two observable
 * queries that list rows newest first by dateAndId.
 */
package melnorel.webs.onesecondeveryday.data;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ItemVideoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ItemVideo mItemVideo);

    @Delete
    void delete(ItemVideo itemVideo);

    @Query("SELECT * FROM ItemVideo ORDER BY dateAndId DESC")
    LiveData<List<ItemVideo>> getAllItemVideosAfter() ;

    /**
     * BETWEEN includes both ends, so a fromDate greater than toDate returns no rows.
     */
    @Query("SELECT * FROM ItemVideo WHERE dateAndId BETWEEN :fromDate AND :toDate ORDER BY dateAndId DESC")
    LiveData<List<ItemVideo>> getAllItemVideosFromTO(long fromDate,long toDate) ;

}
