package ir.meltavel.etodplus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gturedi.views.StatefulLayout;

import app.DatabaseHelper;
import app.actions.MultiTypeAdapter;
import app.actions.ProfileCardAdapter;
import app.base.BaseActivity;
import app.callbacks.MultiCallback;
import app.callbacks2.HomeCallbackHandler;
import app.callbacks2.HomeClickListener;
import app.callbacks2.HomeClickListener2;
import app.callbacks2.HomeRunnable;
import app.callbacks2.MediaStateCallback;
import app.callbacks2.PriceTabWatcher;
import app.callbacks2.CallbackHub;
import app.camera2.PermissionRequest;
import app.chat.ChatRowClickListener;
import dialogs.ListDialog;
import app.etod.socket.ApiRequest;
import app.events.EventTask;
import app.fonts.TaskRunnable;
import app.media.MediaUtils;
import app.ui.widget.MultiModeCallback;

import ir.meltavel.etodplus.rtmplive.view.PlayActivity;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import dialogs.PriceDialogView;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the signed-in user's profiles (a pager of profile cards; the selected one
 * picks the menu, the user image and the unread badge), the event feed (classes, exams, lives,
 * stories, results; a tap opens the event's screen), the menu buttons the server sends for each
 * profile, the wallet, the taxi switch, notifications and logout. With no saved Token it sends
 * the user to EnterCodeMelli.
 */
public class Home extends BaseActivity {

    /**
     * Called when a server push has been offered to a page: Handled when a page used it,
     * Affected when something on screen changed.
     */
    public interface HandleResult {
        void OnDone(boolean Handled, boolean Affected);
    }

    /**
     * The running Home, set in onCreate and cleared in onDestroy. Page is the name the older
     * callers use.
     */
    public static Home instance = null;
    public static Home Page = null;

    /**
     * The running Home as the push path reads it (ResponseHandler kind 2): while Home lives, its
     * main page takes the server's pushes first, whichever screen is in front.
     */
    public static Home currentActivity = null;

    /**
     * User_id of the selected profile; events and stories are shown for this user.
     */
    public static String eventUser = "";

    public static boolean TaxiEnabled = false;

    public static final String NOTIFICATION_CHANNEL = "EtodNotif";

    public SharedPreferences preferences;
    public JSONObject homeData = null;
    public JSONObject currentUser = new JSONObject();
    public StatefulLayout statefulLayout;
    public ViewPager2 profilePager;
    public ProfileCardAdapter profileAdapter;
    public RecyclerView eventList;
    public MultiTypeAdapter eventAdapter;
    public LinearLayoutManager eventLayoutManager;
    public ListDialog dataHelper;
    public final ActivityResultLauncher<PickVisualMediaRequest> requestSender =
            registerForActivityResult(new PickVisualMedia(), new MultiCallback(Home.this, 14));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(MediaUtils.getReleaseName(this) + "Plus", Context.MODE_PRIVATE);
        // Login stores the Token here; without one the user signs in first.
        if (preferences.getString("Token", "").equals("")) {
            startActivity(new Intent(this, EnterCodeMelli.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        instance = this;
        Page = this;
        currentActivity = this;

        statefulLayout = findViewById(R.id.stateful);

        profilePager = findViewById(R.id.profilepager);
        profilePager.registerOnPageChangeCallback(new MultiModeCallback(this, 3));

        eventList = findViewById(R.id.events);
        eventLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        eventList.setLayoutManager(eventLayoutManager);

        findViewById(R.id.taxienabled).setOnClickListener(new HomeClickListener2(this, 0));
        findViewById(R.id.popupmenu).setOnClickListener(new HomeClickListener2(this, 1));
        findViewById(R.id.logout).setOnClickListener(new HomeClickListener2(this, 2));
        findViewById(R.id.userimage).setOnClickListener(new HomeClickListener2(this, 3));
        findViewById(R.id.chats).setOnClickListener(v -> openChats());

        loadMainPage();
        requestRequiredPermissions();

        // A notification tapped while the app was closed carries its action here.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Action")) {
            try {
                MediaUtils.runAction(this, new JSONObject(getIntent().getExtras().getString("Action", "{}")), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (homeData != null) {
            updateBadge();
        }
    }

    @Override
    public final void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (Page == this) {
            Page = null;
        }
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the saved page (or the loading state) and asks the server for a fresh one; the reply
     * is saved and shown by HomeCallbackHandler.
     */
    public final void loadMainPage() {
        new HomeRunnable(this, 1).run();
        ApiRequest request = new ApiRequest(this, "App", "GetMainPage");
        request.Do(new HomeCallbackHandler(this, 1));
    }

    /**
     * Asks once for the permissions the screens need; a refusal is explained by
     * HomeCallbackHandler.
     */
    public final void requestRequiredPermissions() {
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_MEDIA_IMAGES", "android.permission.POST_NOTIFICATIONS"}
                : new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        new PermissionRequest(this).permissions(permissions).request(new HomeCallbackHandler(this, 2));
    }

    /**
     * The page saved by the last successful load, or "" when none is saved.
     */
    public static String getSavedHome(Home home) {
        return home.getSharedPreferences(MediaUtils.getReleaseName(home) + "Data", Context.MODE_PRIVATE).getString("Home", "");
    }

    /**
     * Shows a main-page reply: profiles, events, wallet, taxi switch and the menu of the selected
     * profile (rebuilt by MultiModeCallback when another profile is selected).
     */
    public static void applyHomeData(Home home, JSONObject data) {
        home.homeData = data;
        home.statefulLayout.a();
        try {
            JSONArray profiles = data.has("Profiles") ? data.getJSONArray("Profiles") : new JSONArray();
            home.profileAdapter = new ProfileCardAdapter(profiles, home);
            home.profilePager.setAdapter(home.profileAdapter);
            // The profile shown before keeps its place when the page is reloaded.
            int selected = 0;
            for (int i = 0; i < profiles.length(); i++) {
                if (profiles.getJSONObject(i).optString("User_id").equals(eventUser)) {
                    selected = i;
                }
            }
            if (profiles.length() > 0) {
                home.profilePager.setCurrentItem(selected, false);
                new MultiModeCallback(home, 3).onPageSelected(selected);
            }

            if (!data.has("Events")) {
                data.put("Events", new JSONArray());
            }
            home.eventAdapter = new MultiTypeAdapter(data.getJSONArray("Events"), 0, home);
            home.eventList.setAdapter(home.eventAdapter);
            home.findViewById(R.id.events).setVisibility(data.getJSONArray("Events").length() == 0 ? View.GONE : View.VISIBLE);

            home.findViewById(R.id.imageView27).setVisibility(View.GONE);
            ((TextView) home.findViewById(R.id.textView47)).setText(data.optString("Title", home.getResources().getString(R.string.app_name)));
            ((TextView) home.findViewById(R.id.credit)).setText(data.has("Credit") ? MediaUtils.toArabicDigits(data.getString("Credit")) : "");
            if (data.has("WalletData")) {
                home.findViewById(R.id.credit).setOnClickListener(new HomeClickListener(home, data, 1));
            }

            // The switch shows only for users who can drive a taxi.
            Switch taxiSwitch = home.findViewById(R.id.taxienabled);
            taxiSwitch.setVisibility(data.has("TaxiEnabled") ? View.VISIBLE : View.GONE);
            TaxiEnabled = data.optBoolean("TaxiEnabled", false);
            taxiSwitch.setChecked(TaxiEnabled);

            home.findViewById(R.id.popupmenu).setVisibility(data.has("PopUpMenue") ? View.VISIBLE : View.GONE);

            if (data.has("AppUpdateUrl")) {
                home.UpdateApk(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        home.updateBadge();
    }

    /**
     * Shows the number of unread chat messages of the selected profile on the chats button.
     */
    public final void updateBadge() {
        TextView badge = findViewById(R.id.chatbadge);
        if (badge == null) {
            return;
        }
        int unread = countUnread(this, currentUser.optString("User_id", eventUser));
        badge.setText(MediaUtils.toArabicDigits(String.valueOf(unread)));
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Unread (status 0) messages others sent to userId's chats and groups.
     */
    public static int countUnread(Context context, String userId) {
        int count = 0;
        try {
            Cursor cursor = DatabaseHelper.getInstance(context).database.rawQuery(
                    "select count(*) from Chat_Content where status=0 and chat_id in (select Chat_id from Contacts where User_id=?) and Sender_id<>?",
                    new String[]{userId, userId});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A chat of userId changed its unread messages; the badge is refreshed while Home is alive.
     */
    public static void updateUnreadCount(Context context, String userId) {
        final Home home = instance;
        if (home == null || home.isDestroyed() || home.isFinishing()) {
            return;
        }
        home.runOnUiThread(home::updateBadge);
    }

    public final void openChats() {
        Intent intent = new Intent(this, ChatContacts.class);
        JSONObject params = new JSONObject();
        try {
            params.put("User_id", currentUser.optString("User_id", eventUser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("Params", params.toString());
        startActivity(intent);
    }

    /**
     * The wallet dialog: the amounts the server offers (WalletData [{Title, Value}]), a free
     * amount field, and a button that asks the server to charge the wallet (c_2 kind 10); the
     * reply's action runs, a refusal shows its message.
     */
    public static void showPriceDialog(final Home home, JSONArray walletData) {
        final PriceDialogView dialog = new PriceDialogView(home);
        View view = home.getLayoutInflater().inflate(R.layout.alert_wallet, null, false);
        LinearLayout prices = view.findViewById(R.id.prices);
        final EditText price = view.findViewById(R.id.price);
        for (int i = 0; i < walletData.length(); i++) {
            try {
                JSONObject item = walletData.getJSONObject(i);
                TextView option = (TextView) home.getLayoutInflater().inflate(R.layout.item_walletprice, prices, false);
                option.setText(item.getString("Title"));
                option.setBackgroundResource(R.drawable.bg_priceunselected);
                option.setTextColor(0xFF555555);
                option.setOnClickListener(new ChatRowClickListener(home, dialog, item, prices, option, 1));
                prices.addView(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        price.addTextChangedListener(new PriceTabWatcher(prices));
        view.findViewById(R.id.pay).setOnClickListener(new androidx.appcompat.widget.c_2(home, 10, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The picked profile image, decoded at most about 1024 pixels on its longer side.
     */
    public final Bitmap decodeScaledBitmap(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1024) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new Exception("Image can not be decoded");
        }
        return bitmap;
    }

    /**
     * Downloads and installs a new version {AppUpdateUrl, UpdateFile, FileSize, FailMessage?}, on
     * the UI thread (a push asks from the link's thread).
     */
    public final void UpdateApk(JSONObject action) {
        runOnUiThread(new TaskRunnable(this, action, this, 16));
    }

    /**
     * Offers a server push to the main page: event-feed changes and taxi updates are applied on
     * the UI thread and reported to result.
     */
    public final void HandleMainServerEvent(JSONObject event, MediaStateCallback result, Context context) {
        runOnUiThread(new EventTask(this, event, result, context, 2));
    }

    public final void HandleMainServerEvent(JSONObject event, final HandleResult result, Context context) {
        HandleMainServerEvent(event, (MediaStateCallback) result::OnDone, context);
    }

    /**
     * The end of the main page's handling: taxi pushes were applied by their screens, every
     * other type was not for the main page.
     */
    public static void handlePushMessage(JSONObject event, MediaStateCallback result, Context context) {
        String type = event.optString("Type");
        boolean handled = type.equals("TaxiDriverUpdate") || type.equals("AdminTaxiUpdate") || type.equals("TaxiUpdate") || type.equals("TaxiDisable");
        result.onStateChanged(handled, handled);
    }

    /**
     * Pushes handled whether or not a page is open: chat posts and read receipts are stored and
     * the open chat screens refreshed; a proctoring snapshot goes to the open snapshot page; a
     * class's, an exam's and a live channel's pushes go to the open class, exam students page and
     * live viewer.
     */
    public static void handlePayload(JSONObject event, MediaStateCallback result, Context context) {
        String type = event.optString("Type");
        switch (type) {
            case "ChatPost": {
                boolean known = Chat.handleIncomingPost(context, event);
                result.onStateChanged(true, !known);
                return;
            }
            case "ChatRead": {
                boolean known = Chat.handleReadReceipt(context, event);
                result.onStateChanged(true, !known);
                return;
            }
            case "TaxiDriverUpdate", "AdminTaxiUpdate", "TaxiUpdate", "TaxiDisable":
                // The taxi pushes go to the main page, which hands them to the open taxi screen.
                if (Page != null) {
                    Page.HandleMainServerEvent(event, result, context);
                    return;
                }
                result.onStateChanged(false, false);
                return;
            case "ExamPictureRequest": {
                // The exam's teacher asks the students sitting it for a picture: the open exam takes one.
                ExamPerform exam = ExamPerform.current;
                boolean open = exam != null && !exam.isFinishing() && event.optString("Exam_id").equals(exam.params.optString("Exam_id"));
                if (open) {
                    exam.runOnUiThread(exam::takePicture);
                }
                result.onStateChanged(true, open);
                return;
            }
            case "StudentSnapshot": {
                StudentSnapshots page = StudentSnapshots.instance;
                if (page != null && !page.isDestroyed() && !page.isFinishing()) {
                    page.runOnUiThread(() -> page.addSnapshot(event));
                    result.onStateChanged(true, true);
                    return;
                }
                result.onStateChanged(true, false);
                return;
            }
            default:
                if (VirtualClass.handleClassEvent(event) || ExamStudents.handleExamEvent(event)) {
                    result.onStateChanged(true, true);
                    return;
                }
                PlayActivity viewer = PlayActivity.instance;
                if (viewer != null && !viewer.isDestroyed() && !viewer.isFinishing() && viewer.handleLiveEvent(event)) {
                    result.onStateChanged(true, true);
                    return;
                }
                PushActivity broadcaster = PushActivity.instance;
                if (broadcaster != null && !broadcaster.isDestroyed() && broadcaster.handleLiveEvent(event)) {
                    result.onStateChanged(true, true);
                    return;
                }
                // The main page's own events (the feed's published and ended lives, exams, taxis).
                Home home = instance;
                if (home != null && !home.isDestroyed()) {
                    home.HandleMainServerEvent(event, result, context);
                    return;
                }
                result.onStateChanged(false, false);
        }
    }

    public static void HandleIndependentServerEvent(JSONObject event, final HandleResult result, Context context) {
        handlePayload(event, (MediaStateCallback) result::OnDone, context);
    }

    /**
     * Shows a notification {Title, Message, Image?, Action?}; with an Image it is loaded first
     * and shown large (CallbackHub 4 calls the overload below).
     */
    public static void showNotification(Context context, JSONObject notif) {
        if (notif.has("Image") && !notif.optString("Image").equals("")) {
            MediaUtils.loadBitmapAsync(context, notif.optString("Image"), new CallbackHub(context, 4, notif));
        } else {
            showNotification(null, notif, context);
        }
    }

    public static void GenerateNotif(JSONObject notif, Context context) {
        showNotification(context, notif);
    }

    public static void showNotification(Bitmap bitmap, JSONObject notif, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (notif.has("Action")) {
            intent.putExtra("Action", notif.optJSONObject("Action") == null ? "{}" : notif.optJSONObject("Action").toString());
        }
        int id = notif.optInt("Id", (int) (System.currentTimeMillis() & 0xFFFFFFF));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String message = notif.optString("Message", notif.optString("Text", ""));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notif.optString("Title", context.getResources().getString(R.string.app_name)))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        }
        manager.notify(id, builder.build());
    }
}
