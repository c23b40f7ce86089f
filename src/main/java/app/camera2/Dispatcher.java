/*
 * Dispatcher is a multipurpose callback whose behavior depends on kind and on what its
 * constructors put in primary and secondary, which the callbacks cast to the types they expect. As
 * a string callback it stores a video path on a ChatItem, then either downloads a file or sends
 * the chat. As a dialog callback it wires a crop view, and as an API callback it marks a chat row
 * with status 10.
 */
package app.camera2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.canhub.cropper.CropImageView;

import app.action.ActionHandler;
import app.actions.ActionClickListener3;
import app.callbacks2.ChatItem;
import app.callbacks2.DialogViewCallback;
import app.callbacks2.SingleStringCallback;
import app.DatabaseHelper;
import app.etod.socket.ApiCallback;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class  Dispatcher implements ApiCallback, SingleStringCallback, DialogViewCallback {

    public int kind;
    public Object primary,secondary;

    /**
     * Here ob goes to secondary and l to primary, the reverse of the next constructor.
     */
    public Dispatcher(Object ob, int type, Object l) {
        this.kind=type;
        secondary=ob;
        this.primary=l;
    }

    public Dispatcher(Object ob, Object l, int kind) {
        this.kind=kind;
        this.primary=ob;
        this.secondary=l;

    }

    /**
     * primary starts as an empty list that addParam fills, and o's simple class name heads
     * toString output.
     */
    public Dispatcher(Object o) {
        this.kind=22;
        Objects.requireNonNull(o);
        secondary=(o);
        primary=(new ArrayList());
    }

    public Dispatcher(TextView v) {
        this.kind=1;
        // Throws NullPointerException on a null view.
        v.getClass();
        primary=v;
    }

    /**
     * extra is ignored and both fields stay null.
     */
    public Dispatcher(int type, int extra) {
        kind=type;
    }

    /**
     * Requires primary to be a List; for example, addParam(5, "id") appends "id=5".
     */
    public final void addParam(Object value, String name){
        String param=name+"="+value;
        ((List)primary).add(param);
    }

    @Override
    public final void onValue(String path) {
        ChatItem chat = (ChatItem) this.secondary;
        chat.video= path;
        String pathReport = ((String) primary);
        if (pathReport!=null && pathReport.trim().length() > 0) {
            ChatItem chat2 = (ChatItem) this.secondary;
            chat2.slot = 95;
            chat2.quality = 100;
            chat2.downloadFile((String)primary, new ActionHandler(this, 14));
        } else {
            ChatItem messageItem = (ChatItem) this.secondary;
            messageItem.thumbFileId = "";
            messageItem.sendChat();
        }
    }

    @Override
    public final void onDialogCreated(AlertDialog alertDialog, View bottomSheetView) {
        CropImageView cropImageView = (CropImageView)  bottomSheetView.findViewById(R.id.CropImageView);

        // primary must hold the Bitmap to crop.
        Bitmap bitmap = (Bitmap)primary;
        cropImageView.setImageBitmap(bitmap);

         (bottomSheetView.findViewById(R.id.accept)).setOnClickListener(new ActionClickListener3(
                 this,  alertDialog, cropImageView, 4));
         (bottomSheetView.findViewById(R.id.deny)).setOnClickListener(new androidx.appcompat.widget.c_2(
                 this, 8,  alertDialog));

    }


    @Override
    public final void onSuccess(Context obj, JSONObject objJsonObj){
        // Doubling single quotes keeps an id like a'b inside the SQL literal.
        DatabaseHelper.getInstance(obj).executeSql("update Chat_Content set status=10 where _id='" + String.valueOf(primary).replace("'", "''") + "'");
        Chat.currentInstance.reloadMessages((String) primary, 2, false);
    }

    @Override
    public final void onFailure(Context context, String message) {}

    public final synchronized Map getUnmodifiableMap() {
        // The first call snapshots primary's map; later calls return that same copy, so later
        // changes to primary are not seen.
        if (((Map) this.secondary==null)) {
            this.secondary=(Collections.unmodifiableMap(new HashMap(((Map) primary))));
        }
        return (Map) this.secondary;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 22: {
                StringBuilder sb = new StringBuilder(100);
                sb.append(secondary.getClass().getSimpleName());
                sb.append('{');
                // For example, the entries a=1 and b=2 with a ChatItem in secondary give
                // ChatItem{a=1, b=2}.
                int size = ((List<String>) primary).size();
                for (int i = 0; i < size; i++) {
                    sb.append(((List<String>)primary).get(i));
                    if (i < size - 1)
                        sb.append(", ");
                }
                sb.append('}');
                return sb.toString();
            }
            // Kind 25 prints the map held in primary.
            case 25:
                return ((Map) primary).toString();
            default:
                return super.toString();
        }
    }

}
