package socket;

import org.json.JSONObject;

/**
 * Events of a live channel's room as the push screen receives them: the channel's state, members
 * joining and leaving, chat messages and error codes of the publisher.
 */
public interface SocketEventListener {

    void onStatusUpdate(JSONObject state);

    void onMemberJoined(JSONObject User_Data);

    void onMessageReceived(JSONObject Message);

    void onMemberRemoved(JSONObject User_Data);

    void onErrorCode(int errNo);
}
