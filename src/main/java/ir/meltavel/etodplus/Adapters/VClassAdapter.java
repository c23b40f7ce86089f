/*
 * Binds a virtual class's post feed to a RecyclerView, showing three kinds of row: posts typed
 * "Left" on the send card, every other post on the receive card, and a "Waiting" placeholder that
 * fetches more content over the socket and appends it. Every row is read from a Vector of
 * JSONObjects shared with the VirtualClass screen. Flags written into those objects (Unreaded,
 * Shadowed, Temp, Loading, Failed, CalcedTime) carry state between binds, the timers and the
 * network callbacks. Two java.util.Timers run beside the adapter: a 30-second refresh of relative
 * post times and a 100 ms tick that fades a highlighted post. Each timer posts its UI work through
 * the activity. Taps on menus, live streams, whiteboards, videos and avatars are handed to
 * VirtualClass methods or start other activities.
 */
package ir.meltavel.etodplus.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.media.MediaUtils;
import dialogs.DialogUtils;
import app.callbacks2.ActionCallback;
import ir.meltavel.etodplus.FullscreenVideoPlayer;
import ir.meltavel.etodplus.Gamification.ScoreTabs;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import app.etod.socket.ApiCallback;
import app.etod.socket.JsonEventListener;
import app.etod.socket.SocketManager;
import ir.meltavel.etodplus.StaticWBRecorder;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.WBPlayer;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Timer that refreshes relative times every 30 seconds. It is created in the constructor and
     * its task cancels it once vcact is destroyed.
     */
    Timer TT = null;
    /**
     * Decides what a tap on a sender's avatar in a received row opens: the member score view when
     * true, the plain user view otherwise.
     */
    Boolean Owner;
    /**
     * Alpha of the black highlight drawn by FadeOut, counting down from 100 to 0 in steps of 10.
     * Shifted left by 24 bits it becomes the alpha byte of an ARGB colour.
     */
    int Shadower = 0;
    /**
     * Timer of the running fade. At most one exists, because FadeOut cancels the previous one
     * before starting another.
     */
    Timer ST = null;
    /**
     * The post layout the running fade is tinting, so that a new fade can clear its tint at once
     * before highlighting another post.
     */
    ConstraintLayout LastL = null;

    /**
     * Sent as Class_id with every content fetch and every delete request.
     */
    String Class_id;
    String User_d;
    VirtualClass vcact;
    /**
     * This is the caller's Vector itself, not a copy, so flags, removals and appends made here are
     * seen by the screen. The refresh timer and the fetch response both lock on this same object.
     */
    private Vector<JSONObject> DataArray;
    LinearLayoutManager LM;
    /**
     * Reference time given at construction. CalcTime adds the device time elapsed since BT to it,
     * so it should be on the same clock as each post's tms.
     */
    long ts;
    /**
     * Device clock, in ms, when the adapter was built.
     */
    long BT;

    /**
     * Base holder for both post rows, so that both expose the contenttime label filled by
     * CalcTime.
     */
    public static class Item extends RecyclerView.ViewHolder {
        TextView contenttime;
        public Item(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the Waiting row: a spinner while a fetch is running, and a refresh button with a
     * message after a fetch fails.
     */
    public static class Loading extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView refreshmessage;
        ImageButton refresh;

        public Loading(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            refreshmessage = (TextView) itemView.findViewById(R.id.refreshmessage);
            refresh = (ImageButton) itemView.findViewById(R.id.refresh);
        }
    }

    /**
     * Holder for rows typed "Left" (card_vcsend). Its full-width animationView2 replaces the whole
     * card for LottieAnim posts. Its upload panel (tempholder) is driven by a
     * VirtualClass.Uploadings through that object's Card1 field.
     */
    public static class Sender extends Item {
        public TextView uploadmessage;
        public ImageView uploadwarning;
        public ImageButton uploadcontent;
        ImageButton Menu;
        LinearLayout sendcard, replyholder;
        LottieAnimationView animationView2;
        TextView animtext;
        ConstraintLayout postholder;
        /**
         * Upload currently drawing into this card. On rebind it is detached from non-temp posts,
         * so a recycled holder stops receiving that upload's progress.
         */
        VirtualClass.Uploadings Ups = null;
        public NumberProgressBar uploadprogress;
        ConstraintLayout vclasspostupload, audioholder;
        ProgressBar audioprogress;
        TextView timing;
        ImageButton playaudio;
        SeekBar seekbar;

        ImageView playicon, contentimage;
        TextView contenttext;
        LottieAnimationView internalanimation;

        public Sender(View v) {
            super(v);
            animtext = (TextView) v.findViewById(R.id.animtext);
            internalanimation = (LottieAnimationView) v.findViewById(R.id.internalanimation);

            sendcard = (LinearLayout) v.findViewById(R.id.sendcard);
            animationView2 = (LottieAnimationView) v.findViewById(R.id.animationView2);
            postholder = (ConstraintLayout) v.findViewById(R.id.postholder);
            uploadmessage = (TextView) v.findViewById(R.id.uploadmessage);
            uploadwarning = (ImageView) v.findViewById(R.id.uploadwarning);
            uploadcontent = (ImageButton) v.findViewById(R.id.uploadcontent);
            uploadprogress = (NumberProgressBar) v.findViewById(R.id.prg);
            vclasspostupload = (ConstraintLayout) v.findViewById(R.id.tempholder);
            seekbar = (SeekBar) v.findViewById(R.id.seekBar);
            replyholder = (LinearLayout) v.findViewById(R.id.replyholder);
            Menu = (ImageButton) v.findViewById(R.id.menu);

            audioprogress = (ProgressBar) v.findViewById(R.id.audioprogress);
            timing = (TextView) v.findViewById(R.id.timing);
            playaudio = (ImageButton) v.findViewById(R.id.playaudio);
            audioholder = (ConstraintLayout) v.findViewById(R.id.audioholder);

            playicon = (ImageView) v.findViewById(R.id.playicon);
            contentimage = (ImageView) v.findViewById(R.id.contentimage);
            contenttext = (TextView) v.findViewById(R.id.contenttext);
            contenttime = (TextView) v.findViewById(R.id.contenttime);

        }

        /**
         * Sizes contentimage to dps wide, converted with MediaUtils.ToDpi. A height of 0 means
         * WRAP_CONTENT, and any other height is converted the same way. The cast requires
         * contentimage's parent to be a ConstraintLayout. Any failure is only logged and leaves
         * the old size in place.
         */
        public void SetImageW(int dps, int height, final Activity act) {
            try {
                final int W = MediaUtils.ToDpi(dps, act);
                final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentimage.getLayoutParams();
                lp.width = W;
                if (height == 0) {
                    lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = MediaUtils.ToDpi(height, act);
                }
                contentimage.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for every post type other than "Left" (card_vcreceive). It adds the sender's avatar
     * and a small Lottie view beside the card, and an upload reaches it through Card2.
     */
    public static class Receiver extends Item {
        LottieAnimationView animationView;
        ConstraintLayout postholder;
        LinearLayout replyholder;
        public TextView uploadmessage;
        public ImageView uploadwarning;
        public ImageButton uploadcontent;
        VirtualClass.Uploadings Ups = null;
        SeekBar seekbar;
        ProgressBar audioprogress;
        TextView timing;
        ImageButton playaudio;
        ViewGroup audioholder;
        ImageButton Menu;
        ShapedImageView usrimage;
        ImageView contentimage;
        TextView contenttext;
        ImageView playicon;

        ConstraintLayout vclasspostupload;
        public NumberProgressBar uploadprogress;

        public Receiver(View v) {
            super(v);
            animationView = (LottieAnimationView) v.findViewById(R.id.animationView);
            postholder = (ConstraintLayout) v.findViewById(R.id.postholder);
            uploadmessage = (TextView) v.findViewById(R.id.uploadmessage);
            uploadwarning = (ImageView) v.findViewById(R.id.uploadwarning);
            uploadcontent = (ImageButton) v.findViewById(R.id.uploadcontent);
            uploadprogress = (NumberProgressBar) v.findViewById(R.id.prg);
            vclasspostupload = (ConstraintLayout) v.findViewById(R.id.tempholder);
            replyholder = (LinearLayout) v.findViewById(R.id.replyholder);
            seekbar = (SeekBar) v.findViewById(R.id.seekBar);
            audioprogress = (ProgressBar) v.findViewById(R.id.audioprogress);
            timing = (TextView) v.findViewById(R.id.timing);
            playaudio = (ImageButton) v.findViewById(R.id.playaudio);
            audioholder = (ViewGroup) v.findViewById(R.id.audioholder);
            Menu = (ImageButton) v.findViewById(R.id.menu);
            usrimage = (ShapedImageView) v.findViewById(R.id.usrimage);
            contentimage = (ImageView) v.findViewById(R.id.contentimage);
            contenttext = (TextView) v.findViewById(R.id.contenttext);
            playicon = (ImageView) v.findViewById(R.id.playicon);
            contenttime = (TextView) v.findViewById(R.id.contenttime);
        }

        /**
         * Works like Sender.SetImageW on this card's contentimage: width converted from dps,
         * height 0 meaning WRAP_CONTENT, failures only logged.
         */
        public void SetImageW(int dps, int height, final Activity act) {
            try {
                final int W = MediaUtils.ToDpi(dps, act);
                final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentimage.getLayoutParams();
                lp.width = W;
                if (height == 0) {
                    lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = MediaUtils.ToDpi(height, act);
                }
                contentimage.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, Waiting placeholders included.
        return DataArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Mapping: "Waiting" gives 3 (Loading), "Left" gives 1 (Sender), any other string
            // gives 2 (Receiver).
            String Type = DataArray.get(position).getString("Type");
            if (Type.equals("Waiting")) {
                return 3;
            } else if (Type.equals("Left")) {
                return 1;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when reading Type throws, for example when the key is missing.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        if (viewType == 1) {
            View sView = inflater.inflate(R.layout.card_vcsend, parent, false);
            return new Sender(sView);
        } else if (viewType == 2) {
            View sView = inflater.inflate(R.layout.card_vcreceive, parent, false);
            return new Receiver(sView);
        } else if (viewType == 3) {
            View sView = inflater.inflate(R.layout.card_waiting, parent, false);
            return new Loading(sView);
        }
        return null;
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Keeps references to the dataset, the screen and its layout manager, records ts and the
     * current device time for CalcTime, and starts the refresh timer. Relative times come out
     * right only when ts and the posts' tms values share one clock and one unit (ms).
     */
    public VClassAdapter(RecyclerView recyclerView, final String User, Boolean Owner, final String Class_id, final Vector<JSONObject> myDataset, VirtualClass VC, long ts, LinearLayoutManager LM) {
        DataArray = myDataset;
        this.Owner = Owner;

        this.User_d = User;

        this.LM = LM;
        this.ts = ts;
        this.Class_id = Class_id;
        // Taken now so that CalcTime can turn ts into an estimate of the current time: ts plus the
        // milliseconds elapsed since this moment.
        BT = System.currentTimeMillis();
        vcact = VC;

        // Refreshes the "n seconds/minutes ago" labels. The first run is after 30 s, then every 30
        // s, on the UI thread.
        TT = new Timer();
        final Runnable Refresh = new Runnable() {
            @Override
            public void run() {
                // The screen is gone: the timer stops, so it no longer holds the screen and its posts.
                if (vcact.isDestroyed()) {
                    TT.cancel();
                    return;
                }
                // myDataset is the same object as DataArray, so this lock also keeps the fetch
                // response from removing or appending entries while the loop reads them.
                synchronized (myDataset) {
                    // Only rows the layout manager reports as visible are refreshed. Other rows
                    // get a fresh label when they are bound again.
                    for (int i = LM.findFirstVisibleItemPosition(); i < LM.findLastVisibleItemPosition(); i++) {

                        try {
                            // CalcTime sets CalcedTime to true only for posts under 15 minutes
                            // old, which are the rows showing a relative label. Once a post passes
                            // 15 minutes, CalcTime sets it to false and later ticks skip it.
                            if (myDataset.get(i).has("CalcedTime") && myDataset.get(i).getBoolean("CalcedTime")) {
                                try {
                                    final JSONObject Data = myDataset.get(i);
                                    // The returned label is discarded here. The call updates
                                    // CalcedTime, and notifyItemChanged rebinds the row, whose
                                    // bind calls CalcTime again to get the text.
                                    CalcTime(Data);
                                    notifyItemChanged(i);
                                } catch (Exception e) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        };
        // The timer thread only posts Refresh, because RecyclerView notifications and layout
        // manager queries have to run on the UI thread.
        TT.schedule(new TimerTask() {
            @Override
            public void run() {
                vcact.runOnUiThread(Refresh);
            }
        }, 30000, 30000);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is only logged, and the holder keeps whatever was set before
        // the failing step.
        try
        {
            final JSONObject Data = DataArray.get(position);
            // Unreaded is cleared on the first bind, so the screen's unread count drops once per
            // post and not on every rebind.
            if (Data.has("Unreaded") && Data.getBoolean("Unreaded")) {
                Data.put("Unreaded", false);
                vcact.DecUnread();
            }
            int itemType = getItemViewType(position);
            if (itemType == 1) {
                final Sender H = (Sender) holder;
                // Shadowed is a one-time highlight request. It is cleared before fading, so
                // scrolling back to the post later does not flash it again.
                if (Data.has("Shadowed") && Data.getBoolean("Shadowed")) {
                    Data.put("Shadowed", false);
                    FadeOut(H.postholder);
                }
                // LottieAnim posts show only the animation and an optional caption. The card and
                // all the card fields bound below stay hidden for them.
                if (Data.has("LottieAnim")) {
                    H.sendcard.setVisibility(View.GONE);
                    H.animationView2.setVisibility(View.VISIBLE);
                    if (Data.has("LottiAnimationText")) {
                        H.animtext.setVisibility(View.VISIBLE);
                        H.animtext.setText(Data.getString("LottiAnimationText"));
                    } else {
                        H.animtext.setVisibility(View.GONE);
                    }
                    H.animationView2.setAnimationFromUrl(Data.getString("LottieAnim"));
                    H.animationView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Tapping the animation opens a live stream when either live id is
                                // non-empty, otherwise the whiteboard when one is set, and
                                // otherwise does nothing.
                                if ((Data.has("Liveid") && !Data.getString("Liveid").equals("")) || (Data.has("RTCLiveid") && !Data.getString("RTCLiveid").equals(""))) {
                                    OpneLive(Data);
                                } else if (Data.has("WhiteBoard")) {
                                    OpenWhiteBoard(Data);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    H.animtext.setVisibility(View.GONE);
                    H.animationView2.setVisibility(View.GONE);
                    H.sendcard.setVisibility(View.VISIBLE);

                    // Temp marks a post that exists only on the device and still has to be
                    // uploaded.
                    if (Data.has("Temp") && Data.getBoolean("Temp")) {

                        H.vclasspostupload.setVisibility(View.VISIBLE);
                        // Looks up an upload already running for this uid. The 1 selects the
                        // sender card slot (Card1), while the Receiver branch passes 2.
                        H.Ups = VirtualClass.GetUpload(Data.getInt("uid"), 1);
                        // The upload button starts a new upload, registers it in the static
                        // VirtualClass.Ups list and binds it to this card so it can draw progress.
                        H.uploadcontent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                H.Ups = new VirtualClass.Uploadings(Data, vcact, 1);
                                VirtualClass.Ups.add(H.Ups);
                                H.Ups.Card1 = H;
                                H.Ups.SetupCards();
                            }
                        });
                        // An upload that is already running redraws this card's progress state.
                        // Without one, the card shows only the upload button.
                        if (H.Ups != null) {
                            H.Ups.Card1 = H;
                            H.Ups.SetupCards();
                        } else {
                            H.uploadprogress.setVisibility(View.GONE);
                            H.uploadcontent.setVisibility(View.VISIBLE);
                            H.uploadwarning.setVisibility(View.GONE);
                            H.uploadmessage.setVisibility(View.GONE);
                        }
                    } else {
                        H.vclasspostupload.setVisibility(View.GONE);
                        // Holders are recycled, so the previous upload is unhooked from both card
                        // slots here. Otherwise it would keep drawing into a card that now shows
                        // another post.
                        if (H.Ups != null) {
                            H.Ups.Card1 = null;
                            H.Ups.Card2 = null;
                            H.Ups.SetupCards();
                        }
                        H.Ups = null;
                    }

                    // Hidden by default. The live and whiteboard blocks below show it again when
                    // the post has an internalanimation.
                    H.internalanimation.setVisibility(View.GONE);

                    // The reply box appears only when Destination is non-empty and the replied-to
                    // post is embedded as ReplyPost. Tapping it calls GotoPost with this row's
                    // position as it was at bind time.
                    if (Data.has("Destination") && !Data.getString("Destination").equals("") && Data.has("ReplyPost")) {
                        H.replyholder.setVisibility(View.VISIBLE);
                        VirtualClass.FillReplyBox(vcact, H.replyholder, Data.getJSONObject("ReplyPost"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    vcact.GotoPost(Data.getJSONObject("ReplyPost"), Data, position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                    } else {
                        H.replyholder.setVisibility(View.GONE);
                    }

                    // HasMenue decides whether the menu button appears at all. ShowMenue decides
                    // which entries it holds when tapped.
                    if (vcact.HasMenue(Data)) {
                        H.Menu.setVisibility(View.VISIBLE);
                        H.Menu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShowMenue(view, Data, position);
                            }
                        });
                    } else {
                        H.Menu.setVisibility(View.GONE);
                    }
                    // Media views start hidden, and each block below shows what the post carries,
                    // in this order: live, image or whiteboard, click targets, video, file. A
                    // later block's size and image win when a post carries several kinds. For
                    // example, a post with both Image and Fileid ends at 80 by 80 with the file
                    // icon.
                    H.audioholder.setVisibility(View.GONE);
                    H.contentimage.setVisibility(View.GONE);

                    // Liveid is tested before RTCLiveid, the same order OpneLive uses to pick the
                    // player.
                    if ((Data.has("Liveid") && !Data.getString("Liveid").equals("")) || (Data.has("RTCLiveid") && !Data.getString("RTCLiveid").equals(""))) {
                        if (Data.has("internalanimation")) {
                            H.internalanimation.setAnimationFromUrl(Data.getString("internalanimation"));
                            H.internalanimation.setVisibility(View.VISIBLE);
                            H.internalanimation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OpneLive(Data);
                                }
                            });
                        } else {
                            H.contentimage.setVisibility(View.VISIBLE);
                            H.SetImageW(150, 150, vcact);
                            H.contentimage.setImageResource(R.drawable.ic_streaming_playing);
                            H.contentimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OpneLive(Data);
                                }
                            });
                        }

                    }

                    // Text must exist. If it is missing, getString throws and the rest of this
                    // bind is skipped.
                    if (Data.getString("Text").equals("")) {
                        H.contenttext.setVisibility(View.GONE);
                    } else {

                        H.contenttext.setVisibility(View.VISIBLE);
                        H.contenttext.setText(Data.getString("Text"));
                    }

                    H.contenttime.setText(CalcTime(Data));


                    // Image posts are sized 250 dp wide with a wrap-content height.
                    if (Data.has("Image")) {
                        H.SetImageW(250, 0, vcact);
                        H.contentimage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImage(vcact, Data.getString("Image"), H.contentimage, true);
                    } else if (Data.has("WhiteBoard") || Data.has("StaticWhiteBoard")) {
                        if (Data.has("internalanimation")) {
                            H.internalanimation.setAnimationFromUrl(Data.getString("internalanimation"));
                            H.internalanimation.setVisibility(View.VISIBLE);
                            H.internalanimation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OpenWhiteBoard(Data);
                                }
                            });

                        } else {

                            H.contentimage.setVisibility(View.VISIBLE);
                            H.SetImageW(150, 150, vcact);
                            H.contentimage.setImageResource(R.drawable.ic_work);
                        }
                    }

                    // WhiteBoard opens the player. StaticWhiteBoard opens the recorder with the
                    // post id and the board address as a JSON string extra, under request code
                    // 2046 so the screen can tell that result apart.
                    if (Data.has("WhiteBoard")) {
                        H.contentimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OpenWhiteBoard(Data);
                            }
                        });
                    } else if (Data.has("StaticWhiteBoard")) {
                        H.contentimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(vcact, StaticWBRecorder.class);
                                try {
                                    i.putExtra("Params", MediaUtils.JsonStr().Set("Refrence", Data.getString("_id")).Set("Adress", Data.getString("StaticWhiteBoard")).toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                vcact.startActivityForResult(i, 2046);
                            }
                        });
                    }


                    // Video posts show a 100 by 100 thumbnail from VideoThumb, which must then
                    // exist. The thumbnail and the play icon share one listener that opens the
                    // fullscreen player with the file path.
                    if (Data.has("VideoFile")) {
                        H.contentimage.setVisibility(View.VISIBLE);
                        H.SetImageW(100, 100, vcact);
                        MediaUtils.loadImage(vcact, Data.getString("VideoThumb"), H.contentimage);
                        H.playicon.setVisibility(View.VISIBLE);
                        View.OnClickListener OpenClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(vcact, FullscreenVideoPlayer.class);
                                try {
                                    i.putExtra("VideoPath", Data.getString("VideoFile"));
                                    vcact.startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        H.contentimage.setOnClickListener(OpenClick);
                        H.playicon.setOnClickListener(OpenClick);
                    } else {
                        H.playicon.setVisibility(View.GONE);
                    }

                    // File posts show an 80 by 80 icon that MediaUtils picks from the file's id,
                    // MIME type and size. All three keys must exist.
                    if (Data.has("Fileid")) {
                        H.contentimage.setVisibility(View.VISIBLE);
                        H.SetImageW(80, 80, vcact);
                        MediaUtils.setFileIcon(vcact, Data.getString("Fileid"), Data.getString("FileMime"), Data.getLong("FileSize"), H.contentimage);
                    }
                    // MediaUtils wires the play button, timing label, progress bar and seek bar to
                    // this audio address.
                    if (Data.has("AudioFile")) {
                        H.audioholder.setVisibility(View.VISIBLE);
                        MediaUtils.setupAudioItem(vcact, Data.getString("AudioFile"), H.playaudio, H.timing, H.audioprogress, H.seekbar);
                    } else {
                        H.audioholder.setVisibility(View.GONE);
                    }
                }
            } else if (itemType == 2) {
                // Inside this branch the local R hides the generated resource class R, so any
                // resource id used here needs its fully qualified name.
                final Receiver R = (Receiver) holder;
                if (Data.has("Shadowed") && Data.getBoolean("Shadowed")) {
                    Data.put("Shadowed", false);
                    FadeOut(R.postholder);
                }

                // Same upload handling as the Sender branch, using slot 2 and Card2.
                if (Data.has("Temp") && Data.getBoolean("Temp")) {

                    R.vclasspostupload.setVisibility(View.VISIBLE);
                    R.Ups = VirtualClass.GetUpload(Data.getInt("uid"), 2);
                    R.uploadcontent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            R.Ups = new VirtualClass.Uploadings(Data, vcact, 2);
                            VirtualClass.Ups.add(R.Ups);
                            R.Ups.Card2 = R;
                            R.Ups.SetupCards();
                        }
                    });
                    if (R.Ups != null) {
                        R.Ups.Card2 = R;
                        R.Ups.SetupCards();
                    } else {
                        R.uploadprogress.setVisibility(View.GONE);
                        R.uploadcontent.setVisibility(View.VISIBLE);
                        R.uploadwarning.setVisibility(View.GONE);
                        R.uploadmessage.setVisibility(View.GONE);
                    }
                } else {
                    R.vclasspostupload.setVisibility(View.GONE);
                    // Unhooks the previous upload from a recycled holder, as in the Sender branch.
                    if (R.Ups != null) {
                        R.Ups.Card1 = null;
                        R.Ups.Card2 = null;
                        R.Ups.SetupCards();
                    }
                    R.Ups = null;
                }


                // Reply box, same rule and tap action as for sent posts.
                if (Data.has("Destination") && !Data.getString("Destination").equals("") && Data.has("ReplyPost")) {
                    R.replyholder.setVisibility(View.VISIBLE);
                    VirtualClass.FillReplyBox(vcact, R.replyholder, Data.getJSONObject("ReplyPost"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                vcact.GotoPost(Data.getJSONObject("ReplyPost"), Data, position);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
                } else {
                    R.replyholder.setVisibility(View.GONE);
                }
                if (vcact.HasMenue(Data)) {
                    R.Menu.setVisibility(View.VISIBLE);
                    R.Menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowMenue(view, Data, position);
                        }
                    });
                } else {
                    R.Menu.setVisibility(View.GONE);
                }
                // Text must exist here as well, or the rest of the bind is skipped.
                if (Data.getString("Text").equals("")) {
                    R.contenttext.setVisibility(View.GONE);
                } else {
                    R.contenttext.setVisibility(View.VISIBLE);
                    R.contenttext.setText(Data.getString("Text"));
                }

                R.contenttime.setText(CalcTime(Data));


                // Unlike the Sender branch, the image view is hidden only when there is no Image.
                // The VideoFile and Fileid blocks below show it again when needed.
                if (Data.has("Image")) {
                    R.SetImageW(250, 0, vcact);
                    R.contentimage.setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(vcact, Data.getString("Image"), R.contentimage, true);
                } else {
                    R.contentimage.setVisibility(View.GONE);
                }


                // The avatar is shown only when SenderImage exists. Tapping it reads SenderName
                // (and Sender, when Owner is true), so those keys must exist for the tap to do
                // anything.
                if (Data.has("SenderImage")) {
                    R.usrimage.setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(vcact, Data.getString("SenderImage"), R.usrimage);
                    R.usrimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (Owner) {
                                    ScoreTabs.OpenMemScore(vcact, Data.getString("SenderName"), Data.getString("SenderImage"), Data.getString("Sender"));
                                } else {
                                    ScoreTabs.ShowUser(Data.getString("SenderName"), Data.getString("SenderImage"), vcact);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    R.usrimage.setVisibility(View.GONE);
                }

                // The static whiteboard params for received posts also carry the sender's id and
                // name, on top of the post id and address.
                if (Data.has("StaticWhiteBoard")) {
                    R.contentimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(vcact, StaticWBRecorder.class);
                            try {
                                i.putExtra("Params", MediaUtils.JsonStr().Set("Sender", Data.getString("Sender")).Set("Refrence", Data.getString("_id")).Set("SenderName", Data.getString("SenderName")).Set("Adress", Data.getString("StaticWhiteBoard")).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            vcact.startActivityForResult(i, 2046);

                        }
                    });
                }

                // lowercase lottieanimation is a small animation beside the card, separate from
                // the full-card LottieAnim that only sent rows use.
                if (Data.has("lottieanimation")) {
                    R.animationView.setAnimationFromUrl(Data.getString("lottieanimation"));
                    R.animationView.setVisibility(View.VISIBLE);
                } else {
                    R.animationView.setVisibility(View.GONE);
                }
                if (Data.has("VideoFile")) {
                    R.contentimage.setVisibility(View.VISIBLE);
                    R.SetImageW(100, 100, vcact);
                    MediaUtils.loadImage(vcact, Data.getString("VideoThumb"), R.contentimage);
                    R.playicon.setVisibility(View.VISIBLE);
                    View.OnClickListener OpenClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(vcact, FullscreenVideoPlayer.class);
                            try {
                                i.putExtra("VideoPath", Data.getString("VideoFile"));
                                vcact.startActivity(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    R.contentimage.setOnClickListener(OpenClick);
                    R.playicon.setOnClickListener(OpenClick);
                } else {
                    R.playicon.setVisibility(View.GONE);
                }
                if (Data.has("AudioFile")) {
                    R.audioholder.setVisibility(View.VISIBLE);
                    MediaUtils.setupAudioItem(vcact, Data.getString("AudioFile"), R.playaudio, R.timing, R.audioprogress, R.seekbar);
                } else {
                    R.audioholder.setVisibility(View.GONE);
                }


                if (Data.has("Fileid")) {
                    R.contentimage.setVisibility(View.VISIBLE);
                    R.SetImageW(80, 80, vcact);
                    MediaUtils.setFileIcon(vcact, Data.getString("Fileid"), Data.getString("FileMime"), Data.getLong("FileSize"), R.contentimage);
                }

            } else if (itemType == 3) {
                // The row is reset to the spinner first, because this holder may have shown a
                // failure for an earlier placeholder.
                final Loading W = (Loading) holder;
                W.refresh.setVisibility(View.GONE);
                W.refreshmessage.setVisibility(View.GONE);
                W.progressBar.setVisibility(View.VISIBLE);
                // These flags make each placeholder send at most one request at a time: Failed
                // shows the retry state, Loading means a request is already out, and anything else
                // starts a new request.
                if (Data.has("Failed") && Data.getBoolean("Failed")) {
                    SetupFailLoading(position, Data, W);
                } else if (Data.has("Loading") && Data.getBoolean("Loading")) {
                    // already loading
                } else {
                    // Set before sending, so a rebind while the request is pending falls into the
                    // already-loading branch.
                    Data.put("Loading", true);
                    final int p = position;
                    // The placeholder's own tms is sent as lasttms.
                    SocketManager.Get(vcact, "App", "GetVClassContent").addParam("Class_id", Class_id).addParam("lasttms", Data.getLong("tms")).Do(new JsonEventListener() {
                        @Override
                        public void onResponse(Context context, final JSONObject Data) {
                            // Responses that arrive after the screen is finishing or destroyed are
                            // ignored.
                            if (!vcact.isDestroyed() && !vcact.isFinishing()) {
                                vcact.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (DataArray) {
                                            try {
                                                // Replaces the placeholder at the bind-time position
                                                // p with the entries of Contents, appended at the
                                                // end of the list. Example: 21 entries with the
                                                // placeholder at 20 and 15 new posts gives size 20
                                                // after removal, 35 after the appends, and
                                                // notifyItemRangeInserted(20, 15). Any Contents
                                                // entry typed Waiting becomes the next placeholder.
                                                DataArray.remove(p);
                                                notifyItemRemoved(p);
                                                JSONArray Dt = Data.getJSONArray("Contents");
                                                for (int i = 0; i < Dt.length(); i++) {
                                                    DataArray.add(Dt.getJSONObject(i));
                                                }
                                                notifyItemRangeInserted(DataArray.size() - Dt.length(), Dt.length());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Context context, String Which, String message) {
                            if (!vcact.isDestroyed() && !vcact.isFinishing()) {
                                vcact.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // On failure the flags change to Failed, so this
                                            // holder and any later bind show the retry state
                                            // instead of sending a new request.
                                            Data.put("Failed", true);
                                            Data.put("Loading", false);
                                            SetupFailLoading(p, Data, W);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the whiteboard player with a JSON string extra Params whose Adress key holds the
     * post's WhiteBoard value. If reading WhiteBoard throws, the player is still started, without
     * Params.
     */
    private void OpenWhiteBoard(JSONObject Data) {
        Intent i = new Intent(vcact, WBPlayer.class);
        try {
            i.putExtra("Params", MediaUtils.JsonStr().Set("Adress", Data.getString("WhiteBoard")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vcact.startActivity(i);
    }

    /**
     * Opens PlayActivity with ChannelID when Liveid is non-empty. Otherwise it opens RTCLive with
     * Channel_id and the Viewer role. If RTCLiveid is missing in that case, getString throws and
     * nothing is started.
     */
    private void OpneLive(JSONObject Data) {
        Intent i;
        try {
            if (Data.has("Liveid") && !Data.getString("Liveid").equals("")) {
                i = new Intent(vcact, PlayActivity.class);
                i.putExtra("ChannelID", Data.getString("Liveid"));
            } else {
                i = new Intent(vcact, RTCLive.class);
                i.putExtra("Channel_id", Data.getString("RTCLiveid"));
                i.putExtra("Role", "Viewer");
            }
            vcact.startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the menu from the screen's permission checks. As records the action code of each
     * entry in the order the entries are added, so a click's position indexes As directly. For
     * example, with only delete and reply allowed, As starts {Del, Reply} and position 1 is Reply.
     * At most six entries are added, within the array's ten slots.
     */
    private void ShowMenue(View v, final JSONObject Data, int p) {
        final PowerMenu.Builder pwb = new PowerMenu.Builder(vcact);
        int cursor = 0;
        final String[] As = new String[10];
        if (vcact.CanDelete(Data)) {
            pwb.addItem(new PowerMenuItem("حذف", false));
            As[cursor++] = "Del";
        }
        if (vcact.CanEdit(Data)) {
            pwb.addItem(new PowerMenuItem("ویرایش", false));
            As[cursor++] = "Edit";
        }
        if (vcact.CanReply(Data)) {
            pwb.addItem(new PowerMenuItem("پاسخ", false));
            As[cursor++] = "Reply";
        }
        if (vcact.CanShare(Data)) {
            pwb.addItem(new PowerMenuItem("اشتراک گذاری", false));
            As[cursor++] = "Share";
        }
        if (vcact.CanImageToWhiteBoard(Data)) {
            pwb.addItem(new PowerMenuItem("پاسخ در وایت برد", false));
            As[cursor++] = "WBResponse";
        }
        try {
            // Saving to the gallery is offered only for posts with a non-empty Image.
            if (Data.has("Image") && !Data.getString("Image").equals("")) {
                pwb.addItem(new PowerMenuItem("ذخیره در گالری", false));
                As[cursor++] = "Gallery";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no allowed entry, a short toast is shown instead of an empty menu.
        if (cursor == 0) {
            Toast.makeText(vcact, "منو موجود نیست", Toast.LENGTH_SHORT).show();
            return;
        }
        pwb.setAnimation(MenuAnimation.SHOWUP_TOP_LEFT) // Animation start point (TOP | LEFT).
                .setMenuRadius(10f) // sets the corner radius.
                .setMenuShadow(10f) // sets the shadow.
                .setTextColor(Color.BLACK)
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(MediaUtils.loadRegularFont(vcact))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setAutoDismiss(true)
                .setSelectedMenuColor(ContextCompat.getColor(vcact, R.color.colorPrimary))
                .setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
                    @Override
                    public void onItemClick(int position, PowerMenuItem item) {
                        if (As[position].equals("WBResponse")) {
                            vcact.OpenInWhiteBoard(Data);
                        } else if (As[position].equals("Share")) {
                            vcact.Share(Data);
                        } else if (As[position].equals("Gallery")) {
                            try {
                                vcact.SaveGallery(Data.getString("Image"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (As[position].equals("Reply")) {
                            vcact.Reply(Data);
                        } else if (As[position].equals("Edit")) {
                            vcact.Edit(Data);
                        } else if (As[position].equals("Del")) {
                            // Deletion runs only after the user confirms the dialog.
                            DialogUtils.showConfirmDialog(vcact, "حذف پیام", "جهت حذف این پست اطمینان دارید؟", new ActionCallback() {
                                @Override
                                public void onConfirm() {

                                    try {

                                        // If this post's audio is the one currently loaded in the
                                        // player (matched by the MD5 hex of its address), the
                                        // player state is cleared before the post is deleted.
                                        if (Data.has("AudioFile") && !Data.getString("AudioFile").equals("")) {
                                            if (MediaUtils.currentAudioHash.equals(MediaUtils.md5Hex(Data.getString("AudioFile")))) {
                                                MediaUtils.clearPlayerState();
                                            }
                                        }
                                        // Temp posts exist only on the device and are removed by
                                        // DelTemp. Other posts go to the server as DelVClassPost,
                                        // whose callbacks do nothing here, so this adapter does
                                        // not remove the row itself.
                                        if (Data.has("Temp")) {
                                            vcact.DelTemp(Data);
                                        } else {
                                            SocketManager.Get(vcact, "App", "DelVClassPost").addParam("Class_id", Class_id).addParam("Post_id", Data.getString("_id")).send(new ApiCallback() {
                                                @Override
                                                public void onSuccess(Context context, JSONObject obj) {

                                                }

                                                @Override
                                                public void onFailure(Context context, String result) {

                                                }
                                            });
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
        PowerMenu mPowerMenu = pwb.build();
        mPowerMenu.showAsDropDown(v);
    }

    /**
     * Swaps the spinner for the retry button and message. Retry clears both flags and rebinds the
     * row, so onBindViewHolder reaches its last branch and sends a fresh request from this
     * placeholder.
     */
    private void SetupFailLoading(int position, final JSONObject Data, Loading W) {
        W.refresh.setVisibility(View.VISIBLE);
        W.refreshmessage.setVisibility(View.VISIBLE);
        W.progressBar.setVisibility(View.GONE);
        W.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Data.remove("Failed");
                Data.remove("Loading");
                notifyItemChanged(position);
            }
        });

    }

    /**
     * Builds the time label: a relative "seconds/minutes ago" text for posts under 15 minutes old,
     * and the post's own Time string for older ones, with the sender's name appended. It also
     * writes CalcedTime back into the post for the refresh timer.
     */
    private String CalcTime(JSONObject Data) {
        try {
            Boolean SenderS = Data.has("Sender");

            long tms = Data.getLong("tms");
            // Age of the post in ms on ts's clock. Example: BT 1,000,000, now 1,030,000, ts
            // 5,000,000, tms 4,910,000 gives 30,000 + 5,000,000 − 4,910,000 = 120,000 ms, which
            // becomes 120 s and a label of 2 minutes.
            long diff = System.currentTimeMillis() - BT + ts - tms;
            String ms;

            // 900,000 ms is 15 minutes.
            if (diff < 900000) {
                long sec = diff / 1000;
                // Ages under one second show the fixed "now" label. So do negative ages, from a
                // tms later than the estimated current time.
                if (sec < 1) {
                    ms = MediaUtils.toArabicDigits("اکنون");
                } else if (sec < 60) {
                    ms = MediaUtils.toArabicDigits(sec + "ثانیه پیش ");
                } else {
                    // Minutes are whole and truncated: 899 s gives 14.
                    ms = MediaUtils.toArabicDigits((sec / 60) + "دقیقه پیش ");
                }
                Data.put("CalcedTime", true);
            } else {
                Data.put("CalcedTime", false);
                ms = "";
            }

            // Older posts fall back to the absolute Time string, which must exist.
            if (ms.equals("")) {
                ms = MediaUtils.toArabicDigits(Data.getString("Time"));
            }
            // The name is appended only when both Sender and SenderName exist.
            if (SenderS) {
                if (Data.has("SenderName")) {
                    ms += " توسط :" + Data.getString("SenderName");
                }
            }
            return ms;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error the label is empty, though CalcedTime may already have been updated.
        return "";
    }

    /**
     * Tints a post's layout black and fades the tint out over about one second. Only one layout is
     * tinted at a time.
     */
    private void FadeOut(final ConstraintLayout postholder) {
        // A start alpha of 100 out of 255 gives the colour 0x64000000.
        Shadower = 100;
        // A fade already running is stopped, and its layout is cleared at once, before the new one
        // starts.
        if (ST != null) {
            ST.cancel();
            ST = null;
            if (LastL != null) {
                LastL.setBackgroundColor(0x0);
            }
            LastL = null;
        }
        LastL = postholder;
        postholder.setBackgroundColor(Shadower << 24);


        // First tick after 100 ms and then every 100 ms, so ten ticks take the alpha from 100 to 0
        // in steps of 10.
        ST = new Timer();

        ST.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so every colour change is posted to the UI thread.
                Shadower -= 10;
                // At 0 the tint is cleared and the timer is cancelled. The post that follows on
                // this tick also sets 0 << 24, which is transparent.
                if (Shadower <= 0) {
                    vcact.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postholder.setBackgroundColor(0x00000000);
                        }
                    });
                    if (ST != null) {
                        ST.cancel();
                    }
                    ST = null;
                }

                // Each posted runnable reads Shadower when it runs on the UI thread, not when it
                // is posted.
                vcact.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postholder.setBackgroundColor(Shadower << 24);
                    }
                });
            }
        }, 100, 100);

    }
}
