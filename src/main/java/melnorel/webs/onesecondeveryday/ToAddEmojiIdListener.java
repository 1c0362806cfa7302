package melnorel.webs.onesecondeveryday;

/**
 * Receives the drawable id of the emoji picked in the emoji sheet.
 */
public interface ToAddEmojiIdListener {
    void addEmoji(int emojiId);
}
