package app.chat;

import app.callbacks2.ChatItem;
import app.callbacks2.SingleStringCallback;

/**
 * A chat message's attached file has been uploaded: the server's file id, with the file's MIME
 * type and size, goes into the message, which is then sent (kind 3, ChatItem's file attachment).
 */
public final class FileSendCallback implements SingleStringCallback {
    public final ChatItem item;
    public final String mime;
    public final int size;
    public final int kind;

    public FileSendCallback(ChatItem item, String mime, int size, int kind) {
        this.item = item;
        this.mime = mime;
        this.size = size;
        this.kind = kind;
    }

    @Override
    public void onValue(String fileId) {
        item.fileId = fileId;
        item.fileMime = mime;
        item.fileSize = size;
        item.sendChat();
    }
}
