/*
 * Drives a chat-like robot screen whose commands go to the server through SocketManager, with a
 * RobotCommandCallback built for each one. onCreate builds a reversed message list and sends the
 * first command from the Params extra. Every command goes through sendRobotCommand, which first
 * records it in lastCommand. For request code 146, a successful result may add a message row and
 * then sends the returned command, while a cancelled result resends lastCommand.
 */
package ir.meltavel.etodplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import app.callbacks2.MultiClickListener;
import app.callbacks2.ResponseHandler;

import saman.zamani.persiandate.PersianDate;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

import saman.zamani.persiandate.PersianDateFormat;
import util.RobotCommandCallback;

import app.sticker.ui.MultiTypeAdapter;

public class Robot extends BaseActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Message list shared with the adapter; new rows are inserted at index 0, which the reversed
     * layout draws at the bottom.
     */
    public final Vector messages = new Vector();
    public MultiTypeAdapter commandAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * When baseTime is non-zero, currentTimestamp advances it by the wall-clock time passed since
     * resumeTime; when it is 0, the device clock is used.
     */
    public long baseTime = 0;
    public long resumeTime = 0;
    // last command sent
    public final JSONObject lastCommand = new JSONObject();
    public final JSONObject defaultParams = new JSONObject();
    /**
     * The command the back button sends; while it has no Command, back closes the screen.
     */
    public final JSONObject backCommand = new JSONObject();
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot);
    findViewById(R.id.backpage).setOnClickListener(new MultiClickListener(this,9));
        // init recycler
        RecyclerView robotRecycler = findViewById(R.id.robotrecycle);

        // ResponseHandler mode 0 handles actions from the list rows, and MultiTypeAdapter runs in
        // mode 4.
        commandAdapter = new MultiTypeAdapter(messages, this, new ResponseHandler(this, 0), 4);

        robotRecycler.setHasFixedSize(true);
        
        // init layout manager
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A reverse layout places index 0 at the bottom, so the newest row sits at the bottom.
        layoutManager.setReverseLayout(true);
        robotRecycler.setLayoutManager(layoutManager);
        robotRecycler.setAdapter(commandAdapter);
        // parameters received from initiator
        JSONObject params = new JSONObject();
        
        if (getIntent().getExtras() != null) {
            // A missing Params extra gives an empty object, and bad JSON leaves params empty; the
            // reads below then throw and no first command is sent.
            String parameters = getIntent().getExtras().getString("Params", "{}");
            try {
                params = new JSONObject(parameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        JSONObject pid = new JSONObject();
        // receive command parameters
        try {
            // Params must hold Command, Title, Action and a Params object. If any is missing,
            // neither the title nor the command is set.
            String command = params.getString("Command");
            String title = params.getString("Title");
            String action = params.getString("Action");
            JSONObject parameters = params.getJSONObject("Params");
            ((TextView) findViewById(R.id.robottitle)).setText(title);
            sendRobotCommand(command, action, parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    
    public final String currentTimestamp() {
        // Example: with 5000 ms passed since resumeTime, this formats baseTime + 5000 as
        // Persian-calendar time and date.
        if (baseTime != 0)
            return new PersianDateFormat("H:i:s Y/m/d").format(new PersianDate(baseTime + (System.currentTimeMillis() - resumeTime)));
        else
            return new PersianDateFormat("H:i:s Y/m/d").format(new PersianDate());
    }
    
    
    
    
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 146 is handled here; every code still reaches the base class
        // afterwards.
        if (requestCode == 146) {
            
            
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The returned Params string is parsed first, so bad JSON skips both the
                    // message row and the command.
                    JSONObject params = new JSONObject(data.getStringExtra("Params"));
                    if (data.hasExtra("Message")) {
                        // create and add response message
                        JSONObject message = new JSONObject();
                        // The row gets Type 1, the current timestamp and the returned Message text
                        // as its Title.
                        message.put("Type", 1);
                        message.put("Time", currentTimestamp());
                        message.put("Title", data.getStringExtra("Message"));
                        // Insert, notify and scroll happen together under the list's lock, so the
                        // adapter learns of index 0 right after the add.
                        synchronized (messages) {
                            messages.add(0, message);
                            commandAdapter.notifyItemInserted(0);
                            layoutManager.scrollToPosition(0);
                        }
                    }
                    sendRobotCommand(data.getStringExtra("Command"), data.getStringExtra("Action"), params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // repeat last command
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result resends the command last stored by sendRobotCommand; if none
                // was stored, a read throws and nothing is sent.
                try {
                    sendRobotCommand(lastCommand.getString("Command"), lastCommand.getString("Action"), lastCommand.getJSONObject("Params"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    
                }
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    
    public final void sendRobotCommand(String command, String action, JSONObject params) {
        try {
            // lastCommand is overwritten before sending, so a later cancelled result repeats this
            // command.
            lastCommand.put("Command", command);
            lastCommand.put("Action", action);
            lastCommand.put("Params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String tag = SocketManager.NOT_HAND_SHAKED;
  
        JSONObject price = new JSONObject();

        try {
            // The request body repeats Command, Action and Params, each put in its own try so one
            // failure does not stop the others.
            price.put("Command", command);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            price.put("Action", action);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            price.put("Params", params);
        } catch (JSONException ex) {
        }
        // The callback gets the same command, action and params, plus code 11.
        RobotCommandCallback cb = new RobotCommandCallback(
                this, command, action, params, 11);
        try {
            // Sent as request type 15 with the strings App and EtodRobot and the built body; any
            // exception is dropped.
            SocketManager.sendRequest(15, this, cb, "App", "EtodRobot",
                    price);
        } catch (Exception ex) {
            
        }

    }
}
