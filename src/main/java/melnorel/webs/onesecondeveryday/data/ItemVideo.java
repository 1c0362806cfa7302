package melnorel.webs.onesecondeveryday.data;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * One stored clip. dateAndId is the clip's day (midnight in ms) and its key, so a day holds one
 * clip. Serializable because the card fragments carry it in their arguments Bundle.
 */
@Entity(tableName = "ItemVideo")
public class ItemVideo implements Serializable {

    @PrimaryKey
    private long dateAndId;

    private byte[] videoData;

    private String videoPath;

    public ItemVideo() {
    }

    public long getDateAndId() {
        return dateAndId;
    }

    public void setDateAndId(long dateAndId) {
        this.dateAndId = dateAndId;
    }

    public byte[] getVideoData() {
        return videoData;
    }

    public void setVideoData(byte[] videoData) {
        this.videoData = videoData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
