/*
 * Serves two roles chosen by kind. As a JSON listener, kind 4 applies a sync response to the
 * ChatContacts screen held in owner: it writes contacts and chat messages into the local database
 * inside one transaction and saves sync timestamps. Any other listener kind updates the
 * WhiteboardView held in owner after a response or error. Kind 2 instances instead form a chain of
 * 64-bit links where owner points to the next link, and positions of 64 and up are passed on with
 * 64 subtracted. Get, set, clear, insert, remove and count therefore work over a bit list of any
 * length.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import app.DatabaseHelper;
import app.base.DispatchRunnable;
import app.callbacks2.UiTask;
import app.etod.socket.JsonEventListener;
import app.whiteboard.WhiteboardView;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ChatContacts;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BitTree implements JsonEventListener {

    /**
     * Selects the role: 4 for contact sync and 2 for a chain link, while 0 makes reset fill bits
     * with ones. Listener kinds other than 4 take the whiteboard branches.
     */
    public final int kind;
    /**
     * Holds the ChatContacts or WhiteboardView passed to the three-argument constructor, or, for a
     * chain link, the next link, which is null at the end of the chain.
     */
    public Object owner;
    /**
     * Holds the 64 bits of a chain link. In listener roles it is the value given at construction,
     * used as a floor for the saved chat timestamp or as the whiteboard's new changeId.
     */
    public long bits;

    @Override
    public final void onResponse(Context context, JSONObject json) {
        switch (kind) {
            case 4:
                boolean playNotif = false;
                // If the screen is gone, nothing is written and finishSync is not called.
                if (((ChatContacts) owner).isDestroyed() || ((ChatContacts) owner).isFinishing())
                    return;

                try {
                    // A missing NewGroup and a false one both revoke the permission and hide the
                    // button. The rootView checks let this run before the fragment's view exists.
                    if (json.has("NewGroup") && json.getBoolean("NewGroup")) {
                        ((ChatContacts) owner).groupsFragment.hasNewGroupPermission = true;
                        if (((ChatContacts) owner).groupsFragment.rootView != null)
                            ((ChatContacts) owner).groupsFragment.rootView.findViewById(R.id.newgroup).setVisibility(View.VISIBLE);
                    } else {
                        ((ChatContacts) owner).groupsFragment.hasNewGroupPermission = false;
                        if (((ChatContacts) owner).groupsFragment.rootView != null)
                            ((ChatContacts) owner).groupsFragment.rootView.findViewById(R.id.newgroup).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A malformed NewGroup is only logged, so the database sync below still runs.
                    e.printStackTrace();
                }

                // All contact and chat writes share one transaction. Any exception below, such as
                // a missing required key, skips setTransactionSuccessful, so endTransaction in the
                // finally block rolls the writes back.
                DatabaseHelper.getInstance((ChatContacts) owner).database.beginTransaction();
                try {
                    JSONArray Contacts = json.getJSONArray("Contacts");
                    for (int i = 0; i < Contacts.length(); i++) {
                        JSONObject obj = Contacts.getJSONObject(i);
                        // Entries carrying _remove are deleted by _id; the rest are inserted as
                        // new rows.
                        if (obj.has("_remove")) {
                            DatabaseHelper.getInstance((ChatContacts) owner).executeSql("delete from Contacts where _id='" + sqlText(obj.getString("_id")) + "'");
                        } else {
                            String setting = obj.has("Setting") ? obj.getString("Setting") : "";
                            // Every string goes through sqlText so that a quote in a name or text
                            // cannot end the SQL literal.
                            DatabaseHelper.getInstance((ChatContacts) owner).executeSql("Insert into Contacts (Setting,User_id,_id,ContactUser_id,Name,Image,Type,Chat_id) values ('" + sqlText(setting) + "','" + sqlText(((ChatContacts) owner).userId) + "','" + sqlText(obj.getString("_id")) + "','" + sqlText(obj.getString("ContactUser_id")) + "','" + sqlText(obj.getString("Name")) + "','" + sqlText(obj.getString("Image")) + "','" + sqlText(obj.getString("Type")) + "','" + sqlText(obj.getString("Chat_id")) + "')");
                        }
                    }

                    long tms = 0;
                    JSONArray Chats = json.getJSONArray("Chats");
                    for (int i = 0; i < Chats.length(); i++) {
                        JSONObject obj = Chats.getJSONObject(i);

                        // Tracks the largest _tms among the received chats, which is saved for the
                        // next sync.
                        if (obj.getLong("_tms") > tms)
                            tms = obj.getLong("_tms");

                        int status = 0;
                        // Messages from others keep Status 10 or 1 and otherwise become 0, while
                        // the user's own messages are always 1. The same value fills both the
                        // status and selfsend columns.
                        if (!obj.getString("Sender").equals(((ChatContacts) owner).userId)) {
                            if (obj.getInt("Status") == 10)
                                status = 10;
                            else if (obj.getInt("Status") == 1)
                                status = 1;
                        } else
                            status = 1;

                        String replayTo = obj.has("ReplayTo") ? obj.getString("ReplayTo") : "";
                        // Contact_id is written as an empty string, and tmp and ver are written as
                        // 0.
                        DatabaseHelper.getInstance((ChatContacts) owner).executeSql("Insert into Chat_Content (Sticker,chat_id,tms,text,image,voice,video,status,time,sender_name,sender_image,selfsend,videoimage,fielid,fileMime,filesize,whiteboard,rnd,tmp,ver,Sender_id,_id,Contact_id,ReplayTo) Values ('" + sqlText(obj.has("Sticker") ? obj.getString("Sticker") : "") + "','" + sqlText(obj.getString("Chat_id")) + "'," + obj.getLong("_tms") + ",'" + sqlText(obj.getString("Text")) + "','" + sqlText(obj.getString("Image")) + "','" + sqlText(obj.getString("Voice")) + "','" + sqlText(obj.getString("Video")) + "'," + status + ",'" + sqlText(obj.getString("Time")) + "','" + sqlText(obj.getString("Sender_Name")) + "','" + sqlText(obj.getString("Sender_Image")) + "'," + status + ",'" + sqlText(obj.getString("VideoThumb")) + "','" + sqlText(obj.getString("Fileid")) + "','" + sqlText(obj.getString("FileMime")) + "'," + obj.getLong("FileSize") + ",'" + sqlText(obj.getString("WhiteBoard")) + "','" + sqlText(obj.getString("Rnd")) + "',0,0,'" + sqlText(obj.getString("Sender")) + "','" + sqlText(obj.getString("_id")) + "','" + "" + "','" + sqlText(replayTo) + "');");

                        // A notification is marked only when an open chat screen shows one of the
                        // received chats.
                        if (Chat.currentInstance != null && !Chat.currentInstance.isDestroyed() & !Chat.currentInstance.isFinishing()) {

                            if (Chat.currentInstance.ChatId.equals(obj.getString("Chat_id")))
                                playNotif = true;
                        }
                    }

                    // The saved chat timestamp never falls below bits. With bits 500 and a newest
                    // _tms of 300, or with no chats at all (tms 0), 500 is stored.
                    tms = tms < bits ? bits : tms;
                    DatabaseHelper.getInstance((ChatContacts) owner).saveSetting(((ChatContacts) owner).userId, "Contact_tms", json.getString("ContactLastTime"));
                    DatabaseHelper.getInstance((ChatContacts) owner).saveSetting(((ChatContacts) owner).userId, "Chat_tms", "" + tms);

                    DatabaseHelper.getInstance((ChatContacts) owner).database.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DatabaseHelper.getInstance((ChatContacts) owner).database.endTransaction();
                }

                ((ChatContacts) owner).finishSync();
                // finishSync runs whether or not the transaction committed. The DispatchRunnable
                // with code 29 is posted to the UI thread only when a matching chat was open.
                if(playNotif)
                    ((ChatContacts) owner).runOnUiThread(new DispatchRunnable(this, 29));
                break;
            default:
                ((WhiteboardView) owner).changeId = bits;
                ((WhiteboardView) owner).dirty = false;
                break;
        }
    }

    @Override
    public final void onError(Context context, String roomId, String error) {
        switch (kind) {
            case 4:
                // A gone screen skips finishSync, the same as in onResponse.
                if (((ChatContacts) owner).isDestroyed() || ((ChatContacts) owner).isFinishing())
                    return;
                ((ChatContacts) owner).finishSync();
                break;
            // dirty is cleared before the activity check, so it is reset even when no UI task is
            // posted.
            default:
                ((WhiteboardView) owner).dirty = false;
                Activity activity = ((Activity) ((WhiteboardView) owner).getContext());
                if (activity.isDestroyed() || activity.isFinishing())
                    return;
                activity.runOnUiThread(new UiTask(this, 3));
                break;
        }
    }


    /**
     * Creates the next 64-bit link of the chain
     * if it does not exist yet.
     */
    public final void ensureChild() {
        if (owner == null) {
            // New links are kind 2, which toString prints as part of the chain.
            owner = new BitTree(2);
        }
    }

    public final boolean getBit(int pos) {
        // Reading past this link creates empty links as needed, so a read can lengthen the chain.
        // For example, getBit(130) creates two links and tests bit 2 of the third.
        if (pos >= 64) {
            ensureChild();
            return ((BitTree) owner).getBit(pos - 64);
        }

        return (bits & (1L << pos)) != 0;
    }

    public final void setBit(int pos) {
        if (pos >= 64) {
            ensureChild();
            ((BitTree) owner).setBit(pos - 64);
            return;
        }

        bits |= (1L << pos);
    }

    public final void clearBit(int pos) {
        // Clearing beyond the end of the chain creates no links, since positions with no link
        // already read as zero.
        if (pos >= 64) {
            if ((BitTree) owner != null) {
                ((BitTree) owner).clearBit(pos - 64);
            }
            return;
        }

        bits &= ~(1L << pos);
    }

    /**
     * Returns how many bits below {@code index}
     * are set, counted across the chain.
     */
    public final int countBitsBefore(int index) {
        if ((BitTree) owner == null) {

            long mask = bits;
            // Java uses only the low six bits of a long shift count, so index 64 would give a mask
            // of 0; the index >= 64 branch counts the whole link instead. For example, bits 0b1011
            // at index 2 give mask 0b11 and a count of 2.
            mask = mask & (~(~0L << index));
            if (index >= 64) {
                return Long.bitCount(bits);
            }
            return Long.bitCount(mask);

        } else {

            // Past this link, its full count is added to the count the next link returns for index
            // - 64.
            if (index >= 64) {
                int result = ((BitTree) owner).countBitsBefore(index - 64);
                return result + Long.bitCount(bits);
            }

            long mask = bits;
            mask = mask & (~(~0L << index));
            return Long.bitCount(mask);
        }
    }

    /**
     * Inserts a bit at {@code index}, shifting the
     * higher bits up by one. The top bit of this link
     * carries over into the next link.
     */
    public final void insertBit(int index, boolean value) {
        if (index >= 64) {
            ensureChild();
            ((BitTree) owner).insertBit(index - 64, value);
        } else {
            // The top bit is saved before the shift pushes it out, and it becomes the bit inserted
            // at position 0 of the next link.
            boolean remainder = (bits & (1L << 63)) != 0;
            long mask = (1L << index) - 1;
            long kept = bits & mask;
            // For example, inserting true at 1 into bits 0b101 keeps 0b1, shifts the upper part
            // 0b100 to 0b1000, gives 0b1001, and then setBit(1) makes 0b1011.
            bits = (bits & ~mask) << 1 | kept;
            if (value) {
                setBit(index);
            } else {
                clearBit(index);
            }
            // An existing next link is shifted even when the carried bit is 0, so its contents
            // move up with the rest. A new link is created only to hold a carried 1.
            if (remainder || (BitTree) owner != null) {
                ensureChild();
                ((BitTree) owner).insertBit(0, remainder);
            }
        }
    }

    /**
     * Removes the bit at {@code index}, shifting the
     * higher bits down by one and pulling the lowest
     * bit of the next link into the top position.
     * Returns whether the removed bit was set.
     */
    public final boolean removeBit(int index) {
        if (index >= 64) {
            // Removing past the end of the chain creates empty links and returns false.
            ensureChild();
            return ((BitTree) owner).removeBit(index - 64);
        } else {
            boolean wasSet = ((bits & ((long) 1) << index)) != 0;
            bits &= ~(1L << index);

            // With the removed bit cleared, rotating the upper part right by one moves the
            // positions above index down one and leaves position 63 at 0. For example,
            // removeBit(1) on 0b1101 keeps low 0b1 and turns upper 0b1100 into 0b110, giving
            // 0b111.
            long mask = ((long) 1 << index) - 1;
            bits = (bits & mask) | Long.rotateRight(bits & ~mask, 1);
            // The next link's lowest bit fills position 63, and removing it there shifts that link
            // down in turn.
            if ((BitTree) owner != null) {
                if (((BitTree) owner).getBit(0)) {
                    setBit(0 + 63);
                }
                ((BitTree) owner).removeBit(0);
            }
            return wasSet;
        }
    }

    @Override
    public final String toString() {
        // Prints the highest link first, with links separated by xx. toBinaryString drops leading
        // zeros, so links are not padded to 64 digits.
        if (kind == 2) {
            if ((BitTree) owner == null) {
                return Long.toBinaryString(bits);
            }
            return ((BitTree) owner).toString() + "xx" + Long.toBinaryString(bits);
        }
        return super.toString();
    }

    @Override
    public final void onStart() {

    }

    /**
     * Listener constructor: owner is the Activity or View that receives the result, and bits is
     * the value that goes with it.
     */
    public BitTree(KeyEvent.Callback instance, long l, int i) {
        this.kind = i;
        owner = instance;
        bits = l;
    }

    public BitTree(int kind) {
        this.kind = kind;
        // bits is 0 for every kind and owner starts null, so a fresh link is empty and ends the
        // chain.
        if (this.kind != 3) {
            bits = 0;
            return;
        }
        bits = 0;
    }

    public final void reset() {
        // Kind 0 fills its own bits with ones and leaves owner alone. Other kinds zero bits and
        // walk the chain, resetting each following link.
        switch (kind) {
            case 0:
                bits = -1;
                break;
            default:
                bits = 0;
                if ((BitTree) owner != null) {
                    ((BitTree) owner).reset();
                }
                break;
    }}

    /** Doubles single quotes so the value can stand inside a quoted SQL literal. */
    private static String sqlText(String value) {
        // A null value is returned as null rather than escaped.
        return value == null ? null : value.replace("'", "''");
    }
}
