/*
 * UI-thread task that reports a participant leaving, on one of two screens. The constructor used
 * fixes the kind. The RTCLive constructor sets kind 0, which removes that student's tile and shows
 * a dialog. The Radio constructor sets kind 1, which shows a dialog and removes the matching
 * member from the radio list. key and name swap roles between the two kinds: in kind 0, key finds
 * the tile and name fills the message; in kind 1, key fills the message and name is matched
 * against radioId.
 */
package app.callbacks2;

import android.view.View;

import dialogs.DialogUtils;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

public final class RemoveItemTask implements Runnable {

    public final int kind;
    public final RTCLive host;
    public final String key;
    public final boolean flag;
    public final String name;

    public RemoveItemTask(RTCLive live, String str, boolean z, String str2) {
        kind = 0;
        host = live;
        key = str;
        flag = z;
        name = str2;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0:
                RTCLive live = host;
                // The microphone view is shown again only when showMutedMicrophone is set, and
                // this happens whether or not a tile is found.
                if (live.showMutedMicrophone) {
                    live.findViewById(R.id.microphone).setVisibility(View.VISIBLE);
                }
                // With no tile for key, nothing else happens and no dialog appears.
                StudentTile studentTile = live.findTile(key);
                if (studentTile != null) {
                    // The wait timer is stopped before release. The tile is then removed from its
                    // own screen's list and from the host's list, and each list is refreshed.
                    studentTile.stopWaitTimer();
                    RTCLive tileLive = studentTile.live;
                    tileLive.tiles.remove(studentTile);
                    tileLive.refreshTiles();
                    studentTile.release();
                    live.tiles.remove(studentTile);
                    live.refreshTiles();
                    String message;

                    String title = live.getResources().getString( R.string.message083);
                    // flag selects message084 or message085, and both are formatted with name.
                    if (flag) {
                        message = String.format(live.getResources().getString( R.string.message084), name);
                    } else {
                        message = String.format(live.getResources().getString( R.string.message085), name);
                    }
                    try {
                        // A dialog failure, for example on a closing screen, is swallowed because
                        // the tile is already removed.
                        DialogUtils.showDialog(live, title, message, null);
                    } catch (Exception unused) {
                    }
                    break;
                }
                break;
            default:
                // The cast holds because only the Radio constructor sets kind 1.
                Radio radio = (Radio) host;
                String radioTitle = radio.getResources().getString( R.string.message083);
                String radioMessage;

                // flag selects message084 or message131, and here the string is formatted with
                // key.
                if ( flag) {
                    radioMessage = String.format(radio.getResources().getString( R.string.message084), key);
                } else {
                    radioMessage = String.format(radio.getResources().getString( R.string.message131), key);
                }
                try {
                    DialogUtils.showDialog(radio, radioTitle, radioMessage, null);
                } catch (Exception unused2) {
                }
                // Only the first member whose radioId equals name is handled. Its timer is
                // cancelled and cleared, it is removed at index i, and the adapter is told about
                // position i. When nothing matches, only the dialog appears.
                for (int i = 0; i < radio.radioItems.size(); i++) {
                    if (((RadioMember) radio.radioItems.get( i)).radioId.equals( name)) {
                        if (((RadioMember) radio.radioItems.get( i)).timer != null) {
                            ((RadioMember) radio.radioItems.get( i)).timer.cancel();
                        }
                        ((RadioMember) radio.radioItems.get( i)).timer = null;
                        radio.radioItems.remove( i);
                        radio.radioList.getAdapter().notifyItemRemoved( i);
                        return;
                    }
                }
                break;
        }
    }

    public RemoveItemTask(Radio radio, boolean z, String str, String str2) {
        kind = 1;
        host = radio;
        flag = z;
        key = str;
        name = str2;
    }
}
