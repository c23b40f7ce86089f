/*
 * Binds rows of a chat-message cursor to RecyclerView cards. It picks a send or receive layout by
 * comparing each row's sender column with the current user id. Each bind reads the row by fixed
 * column index and fills the text, time, sender, reply preview, sticker, image, video, audio, file
 * and whiteboard parts, hiding the parts a row lacks so a recycled card does not show stale
 * content. Menu choices and taps on a reply preview go out through the Ev callbacks, while video
 * and whiteboard taps start FullscreenVideoPlayer or WBPlayer directly. Binding also has side
 * effects: it marks unread rows as read in the database and updates the unread counters on the
 * Chat, Home and ChatContacts screens, and it fades a highlight on the row whose id was placed in
 * Shadowed.
 */
package ir.meltavel.etodplus.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ChatContacts;
import app.media.MediaUtils;
import dialogs.DialogUtils;
import app.callbacks2.ActionCallback;
import ir.meltavel.etodplus.FullscreenVideoPlayer;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Tools.DbManager;
import ir.meltavel.etodplus.WBPlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * All three adapter callbacks read the same cursor by first moving it to the requested position,
 * so the cursor's position is shared state that is only meaningful inside one call on the UI
 * thread.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are read by column index: 0 row uid, 3 text, 4 image, 5 audio, 6 video, 7 status, 8
     * time, 9 sender name, 10 sender avatar, 12 video thumbnail, 13 file, 16 whiteboard, 20 sender
     * id, 21 message id, 23 reply target id, 24 sticker JSON.
     */
    private Cursor DataArray;
    /**
     * Compared with column 20 to decide whether a row is the user's own message, which picks the
     * send layout and enables Delete and Resend; also matched against ChatContacts.Page.User_id
     * before that screen is notified.
     */
    String User_id;
    boolean Group = false;
    Ev e;
    /**
     * Message id (column 21) of the row to highlight; the first bind of a matching row resets it
     * to empty, so each assignment starts at most one fade.
     */
    public String Shadowed = "";
    LinearLayoutManager LM;
    String Class_id;
    long BT;
    Activity actc;
    /**
     * Timer driving the current highlight fade; it is cancelled and set back to null once
     * ShadowLevel reaches zero.
     */
    Timer ShadowTimer=null;


    /**
     * act is used for database access, posting to the UI thread, image loading, dialogs and
     * starting activities; e2 receives the menu actions and reply-preview taps.
     */
    public ChatAdapter(boolean Grp, String UId, String ClassId, Cursor data_array, Activity act, LinearLayoutManager LM, Ev e2) {
        DataArray = data_array;
        Group = Grp;
        User_id = UId;
        e = e2;
        this.LM = LM;
        Class_id = ClassId;
        BT = System.currentTimeMillis();
        actc = act;
    }

    /**
     * Swaps the cursor that every bind, count and view-type lookup reads; this method triggers no
     * redraw itself.
     */
    public void UpdateCursor(Cursor cr){
        DataArray=cr;;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType yields 1 for the user's own messages and 2 for all others; any other
        // value, or an InflateException, ends at the null return.
        try {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1){

                View view;
                view = inflater.inflate(R.layout.card_chatsend, parent, false);
                return new ChatCard(view);

            }
            if (viewType == 2)
            {
                View view;
                view = inflater.inflate(R.layout.card_chatreceive, parent, false);
                return new ChatCard(view);

            }
        } catch (InflateException ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Every holder this adapter creates is a ChatCard, so the cast holds; clearing itemid keeps a
     * recycled card from carrying the id of the row it showed before.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((ChatCard)holder).itemid="";
        super.onViewRecycled(holder);
    }

    @SuppressLint({"RestrictedApi", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try{
                // Moving first is required, since every getX call below reads whichever row the
                // cursor currently points at.
                DataArray.moveToPosition(position);
                String rid=DataArray.getString(21);
                ChatCard card=(ChatCard)holder;
                card.rid=rid;

                // A match starts a fade that ticks every 150 ms after a 150 ms delay, lowering
                // ShadowLevel by 10 each tick, so from 100 it clears after ten ticks, about 1.5
                // seconds.
                if(rid.equals(Shadowed)) {
                    Shadowed="";
                    // ShadowLevel is shared by all cards and only lowered here, so after a fade
                    // ends at zero a later match leaves the background clear unless ShadowLevel is
                    // raised from outside.
                    if(ShadowLevel>0) {
                        ShadowTimer = new Timer();
                        ShadowTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs off the UI thread, so both the ShadowLevel change
                                // and the view update are posted to the UI thread.
                                actc.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShadowLevel -= 10;
                                        if (ShadowLevel <= 0) {
                                            ShadowLevel = 0;
                                            if(ShadowTimer!=null)ShadowTimer.cancel();
                                            ShadowTimer=null;
                                            card.frm.setBackgroundColor(0);
                                        }
                                        else {
                                            // The level becomes the alpha byte over a fixed gray:
                                            // at 90, (90/100)*255 gives 229 (0xE5), shifted to
                                            // 0xE5000000, plus 0x555555 gives 0xE5555555.
                                            int color=(int) ((  ShadowLevel/100f)*255f);
                                            color=color<<24;
                                            color+=(0x555555);
                                            card.frm.setBackgroundColor(color);
                                        }
                                    }
                                });
                            }
                        }, 150, 150);
                    }
                    }
                else
                {
                    // Rows that are not highlighted reset to transparent, so a recycled card does
                    // not keep a leftover fade color.
                    card.frm.setBackgroundColor(0);
                }

                // The reply preview stays hidden unless the referenced row is found below.
                card.replaylayout.setVisibility(View.GONE);

                // Only layouts that contain these progress views get them hidden; cards without
                // them skip this step.
                if(card.progress!=null){
                    card.progress.setVisibility(View.GONE);
                    card.circleView.setVisibility(View.GONE);
                }


                String rplyID=DataArray.getString(23);
                Cursor Replaycr=null;
                if(rplyID!=null && !rplyID.equals("")) {
                      // The reply id is quoted with sqlEscapeString before being joined into the
                      // query; a cursor with no rows is closed and dropped, so the preview stays
                      // hidden.
                      Replaycr = DbManager.GetData(actc).Query("Select * from Chat_Content where _id=" + DatabaseUtils.sqlEscapeString(rplyID));
                    if (Replaycr != null && !Replaycr.moveToFirst()) { Replaycr.close(); Replaycr=null; }
                }
                if(Replaycr!=null) {
                    // The thumbnail takes the first non-empty column of image (4), video thumbnail
                    // (12), audio (5, fixed icon) and whiteboard (16, fixed icon); if none is set
                    // the image stays hidden.
                    card.replayimage.setVisibility(View.GONE);
                    card.replaylayout.setVisibility(View.VISIBLE);
                    // Read into a local before the listener is made, because the reply cursor is
                    // closed long before any tap.
                    String repid=Replaycr.getString(21);
                    card.replaylayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            e.Goto(repid);
                        }
                    });
                    String tmp=Replaycr.getString(4);
                    if(tmp!=null && !tmp.equals("")) {
                        card.replayimage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImage(actc, MediaUtils.resolveUrl(tmp), card.replayimage);
                    }else {
                        tmp=Replaycr.getString(12);
                        if(tmp!=null && !tmp.equals("")) {
                            card.replayimage.setVisibility(View.VISIBLE);
                            MediaUtils.loadImage(actc, MediaUtils.resolveUrl(tmp), card.replayimage);
                        }else {
                            tmp=Replaycr.getString(5);
                            if(tmp!=null && !tmp.equals("")) {
                                card.replayimage.setVisibility(View.VISIBLE);
                                card.replayimage.setImageResource(R.drawable.ic_audiopost);
                            }else {
                                tmp=Replaycr.getString(16);
                                if(tmp!=null && !tmp.equals("")) {
                                    card.replayimage.setVisibility(View.VISIBLE);
                                    card.replayimage.setImageResource(R.drawable.ic_whiteboardpost);
                                }
                            }
                        }
                    }

                    // Reply text and sender name are each hidden first and shown only when
                    // non-empty, so recycled cards drop values left from an earlier reply.
                    tmp=Replaycr.getString(3);
                    card.replaytext.setVisibility(View.GONE);
                    if(tmp!=null && !tmp.equals("")) {
                        card.replaytext.setVisibility(View.VISIBLE);
                        card.replaytext.setText(tmp);
                    }

                    tmp=Replaycr.getString(9);
                    card.replaysendername.setVisibility(View.GONE);
                    if(tmp!=null && !tmp.equals("")) {
                        card.replaysendername.setVisibility(View.VISIBLE);
                        card.replaysendername.setText(tmp);
                    }

                    tmp=Replaycr.getString(10);
                    card.replaysenderimage.setVisibility(View.GONE);
                    if(tmp!=null && !tmp.equals("")) {
                        card.replaysenderimage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImage(actc, MediaUtils.resolveUrl(tmp), card.replaysenderimage);
                    }
                    // Closed here on the normal path once every value needed later has been copied
                    // out.
                    Replaycr.close();
                }


                // uid and status are copied into locals because the menu listener runs later, when
                // the shared cursor may point at another row.
                int uid=  card.uid = DataArray.getInt(0);
                int status=DataArray.getInt(7);
                String Sender = DataArray.getString(20);
                card.itemid=DataArray.getString(0);
            // Built for every bind; Acts holds action codes in the same order that items are added
            // to the builder, so the clicked position indexes the matching code.
            View.OnClickListener click = new View.OnClickListener() {
                public void onClick(final View a) {

                    String[] Acts=new String[25];
                    int c=0;
                    PowerMenu.Builder b=new PowerMenu.Builder(actc);

                    // Only the user's own messages get Delete, and Resend when the status is
                    // negative.
                    if(Sender.equals(User_id)) {
                        b.addItem(new PowerMenuItem("حذف", false));
                        Acts[c++]="Del";
                        if(status<0) {
                            boolean isUploading=false;
                            // Chat.Upls is scanned while holding its own lock; Resend is offered
                            // only when no entry there has this row's uid.
                            synchronized (Chat.Upls) {
                                for (Chat.Uploading upl : Chat.Upls)
                                    if (upl.uid == uid)
                                        isUploading = true;
                            }
                            if(!isUploading) {
                                b.addItem(new PowerMenuItem("ارسال مجدد", false));
                                Acts[c++] = "Resend";
                            }
                        }

                    }

                    // Reply and Share are offered for any row with a non-negative status, whoever
                    // sent it.
                    if(status>=0) {
                        b.addItem(new PowerMenuItem("پاسخ", false));
                        Acts[c++] = "Replay";
                        b.addItem(new PowerMenuItem("اشتراک گذاری", false));
                        Acts[c++] = "Share";
                    }

                    // A row with no actions, such as a received row with negative status, gets no
                    // menu at all.
                    if(c==0)return;

                    PowerMenu m=b
                            .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT) // Animation start point (TOP | LEFT).
                            .setMenuRadius(10f)
                            .setMenuShadow(10f)
                            .setTextColor(Color.BLACK)
                            .setTextGravity(Gravity.CENTER)
                            .setTextTypeface(MediaUtils.loadRegularFont(actc))
                            .setSelectedTextColor(Color.WHITE)
                            .setMenuColor(Color.WHITE)
                            .setAutoDismiss(true)
                            .setSelectedMenuColor(ContextCompat.getColor(actc, R.color.colorPrimary))
                            .setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
                                @Override
                                public void onItemClick(int position, PowerMenuItem item) {
                                    // Delete goes through a confirmation dialog and only onConfirm
                                    // passes the uid on; the other actions are passed on at once.
                                    if(Acts[position]=="Del"){
                                        DialogUtils.showConfirmDialog(actc,"حذف پیام", "جهت حذف این پیام اطمینان دارید؟", new ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                e.OnDel(uid);
                                            }
                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                    }
                                    else if(Acts[position]=="Resend")
                                        e.Resend(uid);
                                    else if(Acts[position]=="Replay")
                                        e.Replay(uid);
                                    else if(Acts[position]=="Share")
                                        e.Share(uid);
                                }
                            })
                            .build();
                    m.showAsDropDown(a);
                }
            };


                // Rows with a negative status show an empty sender name.
                card.sender.setText(DataArray.getString(9));
                if(status<0)
                    card.sender.setText("");

                MediaUtils.loadImage(actc,MediaUtils.resolveUrl(DataArray.getString(10)),card.usrimage,false);

                // Media parts and the image click listener are reset before the type checks below,
                // so only video and whiteboard rows end up with a tap handler.
                card.audioholder.setVisibility(View.GONE);
                card.contentimage.setVisibility(View.GONE);
                card.contentimage.setOnClickListener(null);
                // Cleared on every bind so a recycled card does not keep an upload entry from its
                // previous row.
                card.upl=null;

                    // A non-empty column 24 is parsed as JSON whose Type key picks a Lottie
                    // animation, a GIF or a still image, each loaded from the resolved file URL.
                    if(!DataArray.getString(24).equals("")) {
                        JSONObject jsn=new JSONObject(DataArray.getString(24));

                        card.sticketholder.setVisibility(View.VISIBLE);
                        card.messageholder.setVisibility(View.VISIBLE);

                        // All three sticker views are hidden first, so an unknown Type shows none
                        // and a recycled card never shows two kinds at once.
                        card.stickeranimation.setVisibility(View.GONE);
                        card.stickergif.setVisibility(View.GONE);
                        card.stickerimage.setVisibility(View.GONE);

                        if(jsn.getString("Type").equals("Animation")){
                            String src= MediaUtils.resolveUrl(jsn.getString("file"));
                            card.stickeranimation.setVisibility(View.VISIBLE);
                            card.stickeranimation.setAnimationFromUrl(src);
                            card.stickeranimation.playAnimation();

                        }else
                        if(jsn.getString("Type").equals("Gif")){

                            card.stickergif.setVisibility(View.VISIBLE);

                            String src= MediaUtils.resolveUrl(jsn.getString("file"));

                            Glide.with(actc).load(src).into(card.stickergif);
                        }

                        else if(jsn.getString("Type").equals("Image")){
                            card.stickerimage.setVisibility(View.VISIBLE);
                            String src= MediaUtils.resolveUrl(jsn.getString("file"));
                            Glide.with(actc).load(src).into(card.stickerimage);
                        }
                    }
                    else
                    {
                        card.sticketholder.setVisibility(View.GONE);
                        card.messageholder.setVisibility(View.VISIBLE);
                    }


                // Only layouts that have the caution view enter here; it is shown for negative
                // status, and the upload bar is hidden either way.
                if(card.Caution!=null) {
                    card.UploadProgress.setVisibility(View.GONE);
                    if (status < 0)
                        card.Caution.setVisibility(View.VISIBLE);
                    else {
                        card.Caution.setVisibility(View.GONE);
                        card.UploadProgress.setVisibility(View.GONE);
                    }
                }

                // HasMenue returns true for every row, so the menu button is always shown and
                // wired to the listener above.
                if(HasMenue(DataArray)) {
                    card.Menu.setVisibility(View.VISIBLE);
                    card.Menu.setOnClickListener(click);
                }
                else
                    card.Menu.setVisibility(View.GONE);

                // The count query checks the database, not the cursor, because after the update
                // the cursor may still report status 0 until it is refreshed; without it, a rebind
                // would lower the unread count twice.
                if (status == 0 && DatabaseUtils.longForQuery(DbManager.GetData(actc).GetDb(), "select count(*) from Chat_Content where status=0 and uid=?", new String[]{"" + DataArray.getInt(0)}) > 0){
                    DbManager.GetData(actc).exec("Update Chat_Content set status=1 where status=0 and uid=" + DataArray.getInt(0));

                    // The shared counter is clamped at zero before the Chat screen redraws its
                    // badge and Home recounts for this user.
                    Chat.Page.UnreadCount--;
                    if (Chat.Page.UnreadCount < 0) Chat.Page.UnreadCount = 0;
                    Chat.Page.RefreshUnreaded();
                    Home.CalcUnread(actc,User_id );

                    // The contacts screen is notified, with column 2 of this row, only while it is
                    // alive and showing the same user.
                    if (ChatContacts.Page != null && !ChatContacts.Page.isDestroyed() && !ChatContacts.Page.isFinishing())
                        if (ChatContacts.Page.User_id.equals(User_id))
                            ChatContacts.Page.unreadChanged(DataArray.getString(2));
                }


                    if (DataArray.getString(3) != null && !DataArray.getString(3).equals(""))
                    {
                        card.contenttext.setVisibility(View.VISIBLE);
                        card.contenttext.setText(DataArray.getString(3));
                    }
                    else
                    {
                        card.contenttext.setVisibility(View.GONE);
                    }

                    card.contenttime.setText(DataArray.getString(8));

                    // The time view is hidden when column 8 is null or empty.
                    if(DataArray.getString(8)!=null&&!DataArray.getString(8).equals("")){
                        card.contenttime.setVisibility(View.VISIBLE);
                    }else{
                        card.contenttime.setVisibility(View.GONE);
                    }

                    // Image rows get a 250-unit width converted by ToDpi and a height that wraps
                    // the content.
                    if (!DataArray.getString(4).equals(""))
                    {
                        card.contentimage.setVisibility(View.VISIBLE);

                        card.SetImageW(250, 0,actc);

                        // When column 18 is 1, column 4 holds the image data itself in Base64 and
                        // is decoded to a bitmap; otherwise it is treated as a URL.
                        if(DataArray.getInt(18)==1)
                        {
                            byte[] decodedString = Base64.decode(DataArray.getString(4), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            card.contentimage.setImageBitmap(decodedByte);
                        }
                        else
                        {
                            String s= MediaUtils.resolveUrl(DataArray.getString(4));

                            MediaUtils.loadImage(actc,s,card.contentimage,true);

                        }
                    }

                    // The checks run in the order image, video, audio, file, whiteboard; each
                    // later match resizes and refills contentimage, so on a row with several
                    // filled columns the last match decides what it shows.
                    if (!DataArray.getString(6).equals(""))
                    {
                        card.contentimage.setVisibility(View.VISIBLE);


                        // Video rows show a 100 by 100 thumbnail from column 12 with a play icon
                        // that shares the image's tap handler.
                        card.SetImageW(100, 100,actc);

                        MediaUtils.loadImage(actc,MediaUtils.resolveUrl(DataArray.getString(12)),card.contentimage);

                        card.playicon.setVisibility(View.VISIBLE);

                        String vidpath = DataArray.getString(6);
                        View.OnClickListener playClick= new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    Intent I = new Intent(actc, FullscreenVideoPlayer.class);

                                    // A negative status sends column 6 as VideoPath, while any
                                    // other status sends it as VideoSign.
                                    if(status<0)
                                        I.putExtra("VideoPath", vidpath);
                                    else
                                        I.putExtra("VideoSign", vidpath);
                                    actc.startActivity(I);
                                }
                                catch(Exception ex1){
                                    ex1.printStackTrace();
                                }
                            }
                        };

                        card.contentimage.setOnClickListener(playClick);
                        card.playicon.setOnClickListener(playClick);
                    }
                    else
                    {
                        card.playicon.setVisibility(View.GONE);

                    }

                    // Audio rows get their controls wired by MediaUtils from the resolved column 5
                    // URL; other rows hide the audio block.
                    if (!DataArray.getString(5).equals(""))
                    {
                        card.audioholder.setVisibility(View.VISIBLE);

                        MediaUtils.setupAudioItem(actc,MediaUtils.resolveUrl( DataArray.getString(5)),card.playaudio, card.timing, card.audioprogress, card.seekbar);

                    }
                    else
                    {
                        card.audioholder.setVisibility(View.GONE);
                    }

                    // File rows show an 80 by 80 icon that MediaUtils picks from the file URL and
                    // columns 14 and 15.
                    if (!DataArray.getString(13).equals("")) {
                        card.contentimage.setVisibility(View.VISIBLE);
                        card.SetImageW(80,80,actc);
                        MediaUtils.setFileIcon(actc,MediaUtils.resolveUrl(DataArray.getString(13)),DataArray.getString(14),DataArray.getLong(15),card.contentimage);

                    }

                    // Whiteboard rows show a fixed 150 by 150 icon; a tap opens WBPlayer with a
                    // JSON Params extra holding the resolved address.
                    if (!DataArray.getString(16).equals("")) {
                        card.contentimage.setVisibility(View.VISIBLE);
                        card.SetImageW(150,150,actc);

                        card.contentimage.setImageResource(R.drawable.ic_work);
                        final String adress = DataArray.getString(16);
                        card.contentimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent I = new Intent(actc, WBPlayer.class);
                                // If building the Params JSON throws, the exception is logged and
                                // WBPlayer still starts, without that extra.
                                try {

                                    I.putExtra("Params",MediaUtils.JsonStr().Set("Adress",MediaUtils.resolveUrl(adress)).toString());
                                }
                                catch (Exception ex1){
                                    ex1.printStackTrace();
                                }
                                actc.startActivity(I);
                            }
                        });
                    }


            } catch (Exception e) {

                // Any exception from the steps above is only logged; the card keeps whatever was
                // set before it was thrown.
                e.printStackTrace();
            }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the current cursor, so a cursor must be set before the
        // list lays out.
        return DataArray.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 2, the receive layout, when the sender column cannot be read.
        int Res=2;
        try {
            DataArray.moveToPosition(position);
            if(DataArray.getString(20).equals(User_id))Res=1;
            else Res=2; //Receive
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Res;
    }

    /**
     * Decides whether the menu button appears; it returns true for every cursor.
     */
    private boolean HasMenue(Cursor c) {
        return true;
    }


    /**
     * Base holder that declares contenttime; ChatCard assigns it in its own constructor.
     */
    public static class Item extends RecyclerView.ViewHolder {
        TextView contenttime;
        public Item(@NonNull View v) {
            super(v);
        }
    }


    /**
     * Host callbacks: the first four get the row uid from column 0, and Goto gets the message id
     * from column 21 of the row a reply points to.
     */
    public interface Ev  {
        void OnDel(int uid);
        void Resend(int uid);
        void Replay(int uid);
        void Share(int uid);
        void Goto(String id);
    }



    /**
     * Both chat layouts use this holder; views missing from a layout come back null, which the
     * bind code checks for progress and Caution.
     */
    public static class ChatCard extends Item {

        public ChatCard(@NonNull View itemView) {
            super(itemView);
            // Fetched through itemView because the highlight fade changes this view's background
            // from a timer callback.
            frm=itemView.findViewById(R.id.frm);

            // The close control in the reply block is always hidden on message cards.
            itemView.findViewById(R.id.closereplay).setVisibility(View.GONE);

            replayimage=itemView.findViewById(R.id.replayimage);

            replaytext=itemView.findViewById(R.id.replaytext);

            replaysendername=itemView.findViewById(R.id.replaysendername);

            replaysenderimage=itemView.findViewById(R.id.replaysenderimage);

            seekbar=itemView.findViewById(R.id.seekBar);

            replaylayout=itemView.findViewById(R.id.replayholder);

            stickerimage=itemView.findViewById(R.id.stickerimage);

            stickergif=itemView.findViewById(R.id.stickergif);

            stickeranimation=itemView.findViewById(R.id.stickeranimation);

            messageholder=itemView.findViewById(R.id.messageholder);

            sticketholder=itemView.findViewById(R.id.sticketholder);

            circleView=itemView.findViewById(R.id.circleView);

            // When present, the circle view only displays progress, with seeking and clicks turned
            // off.
            if(circleView!=null) {
                circleView.setSeekModeEnabled(false);
                circleView.setClickable(false);
            }

            audioprogress=itemView.findViewById(R.id.audioprogress);

            timing=itemView.findViewById(R.id.timing);

            playaudio=itemView.findViewById(R.id.playaudio);

            progress=itemView.findViewById(R.id.progress);

            Menu=itemView.findViewById(R.id.menusetting);

            Caution=itemView.findViewById(R.id.imageView17);

            UploadProgress=itemView.findViewById(R.id.uploadprogress);

            sender=itemView.findViewById(R.id.sender);

            usrimage=itemView.findViewById(R.id.usrimage);

            audioholder=itemView.findViewById(R.id.audioholder);

            playicon=itemView.findViewById(R.id.playicon);

            contentimage=itemView.findViewById(R.id.contentimage);

            contenttext=itemView.findViewById(R.id.contenttext);

            contenttime=itemView.findViewById(R.id.contenttime);

        }

        /**
         * Root view whose background carries the highlight fade.
         */
        ConstraintLayout frm;
        /**
         * Row uid from column 0, set on every bind.
         */
        public int uid=0;
        /**
         * Reset to null on every bind.
         */
        public Chat.Uploading upl =null;

        /**
         * Resizes contentimage using ToDpi on both sizes, which assumes its layout params are
         * ConstraintLayout params; any failure is logged and the old size stays.
         */
        public void SetImageW(int w,int h,Activity act) {
            try {
                int iw=MediaUtils.ToDpi(w,act);
                ConstraintLayout.LayoutParams lp=(ConstraintLayout.LayoutParams) contentimage.getLayoutParams();
                lp.width=iw;
                // A height of 0 means wrap the content, as the plain image case uses.
                if(h==0)lp.height=ConstraintLayout.LayoutParams.WRAP_CONTENT;
                else lp.height=MediaUtils.ToDpi(h,act);
                contentimage.setLayoutParams(lp);
            }
            catch (Exception ez){ez.printStackTrace();}
        }

        ImageView replayimage;
        TextView replaytext;
        TextView replaysendername;
        ShapedImageView replaysenderimage;
        SeekBar seekbar;
        ViewGroup replaylayout;
        ImageView stickerimage;
        GifImageView stickergif;
        LottieAnimationView stickeranimation;
        ConstraintLayout messageholder;
        LinearLayout sticketholder;
        CircleProgressView circleView;
        ProgressBar audioprogress;
        TextView timing;
        ImageButton playaudio;
        ProgressBar progress;
        ImageButton Menu;
        public ImageView Caution;
        public NumberProgressBar UploadProgress;
        TextView sender;
        ShapedImageView usrimage;
        ConstraintLayout audioholder;
        ImageView playicon;
        ImageView contentimage;
        TextView contenttext;
        /**
         * Message id from column 21, compared with Shadowed during binding.
         */
        public String rid="";
        /**
         * Row uid from column 0 as a string; cleared when the card is recycled.
         */
        String itemid="";
    }

    /**
     * Highlight opacity in percent, from 100 down to 0 in steps of 10; one value shared by every
     * card.
     */
    public long ShadowLevel = 100;

}
