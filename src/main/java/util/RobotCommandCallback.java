package util;

import android.content.Context;

import app.callbacks2.RobotRefreshRunnable;
import app.camera2.RobotHolder;
import app.etod.socket.JsonEventListener;

import ir.meltavel.etodplus.Robot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply handler of one App/EtodRobot request (kind 11). While the request runs, a waiting row
 * (Type 2) stands on top of the robot's list; the reply replaces it with the robot's message
 * (Type 0: Header, Options, Details, Form, as the reply carries them) and an error replaces it
 * with an error row (Type 3: Message) whose buttons reload or go back. A reply's "Back" object
 * becomes the command the back button sends.
 */
public final class RobotCommandCallback extends RobotHolder implements JsonEventListener {

    public final String command;
    public final String action;
    public final JSONObject params;
    public final int kind;
    public JSONObject waitingRow;

    public RobotCommandCallback(Robot robot, String command, String action, JSONObject params, int kind) {
        super(robot);
        this.command = command;
        this.action = action;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void onStart() {
        Robot robot = (Robot) target;
        waitingRow = new JSONObject();
        try {
            waitingRow.put("Type", 2);
            waitingRow.put("Time", robot.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synchronized (robot.messages) {
            robot.messages.add(0, waitingRow);
        }
        robot.runOnUiThread(new RobotRefreshRunnable(this, 0));
    }

    /** Puts row in the waiting row's place (on top when there is none). */
    public final void replaceWaiting(JSONObject row, int action) {
        Robot robot = (Robot) target;
        boolean inserted;
        synchronized (robot.messages) {
            int index = robot.messages.indexOf(waitingRow);
            if (index >= 0) robot.messages.remove(index);
            robot.messages.add(0, row);
            inserted = index < 0;
        }
        robot.runOnUiThread(new RobotRefreshRunnable(this, inserted ? 0 : action));
    }

    @Override
    public void onResponse(Context context, JSONObject data) {
        Robot robot = (Robot) target;
        try {
            JSONObject message = new JSONObject(data.toString());
            message.put("Type", 0);
            message.put("Time", robot.currentTimestamp());
            if (!message.has("Options")) message.put("Options", new org.json.JSONArray());
            if (!message.has("Header")) message.put("Header", message.optString("Title", ""));
            if (data.has("Back")) {
                JSONObject back = data.getJSONObject("Back");
                robot.backCommand.put("Command", back.getString("Command"));
                robot.backCommand.put("Action", back.optString("Action", ""));
                robot.backCommand.put("Params", back.has("Params") ? back.getJSONObject("Params") : new JSONObject());
            }
            replaceWaiting(message, 1);
        } catch (JSONException e) {
            onError(context, "", e.getMessage());
        }
    }

    @Override
    public void onError(Context context, String reason, String message) {
        Robot robot = (Robot) target;
        JSONObject row = new JSONObject();
        try {
            row.put("Type", 3);
            row.put("Message", message != null && !message.isEmpty() ? message : reason);
            row.put("Time", robot.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        replaceWaiting(row, 2);
    }
}
