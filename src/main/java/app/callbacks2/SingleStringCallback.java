/*
 * Callback that receives one string value; ChatItem.downloadFile takes one.
 */
package app.callbacks2;

public interface SingleStringCallback {
    void onValue(String data);
}
