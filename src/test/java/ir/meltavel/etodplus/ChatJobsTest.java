package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.click;
import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static ir.meltavel.etodplus.StandIn.next;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.DatabaseHelper;
import app.whiteboard.PlaybackView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.ChatCommands;
import server.StandInServer;

/** The chat's jobs from the start: the chat list, a conversation, groups and stored chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private StandInServer server;

    @Before
    public void link() throws Exception {
        // Screens of an earlier test are gone with it.
        Chat.currentInstance = null;
        ChatContacts.instance = null;
        server = StandIn.connect();
    }

    private static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** Home's menu entry "گفتگوها", then the list once the sync has stored what the server sent. */
    private ChatContacts chats(Home home) throws Exception {
        click(home.getWindow().getDecorView(), "گفتگوها");
        ChatContacts list = next(home, ChatContacts.class);
        waitFor(() -> list.findViewById(R.id.syncprogress).getVisibility() == View.GONE && shown(list).size() > 3);
        return list;
    }

    private Chat open(ChatContacts list, String name) throws Exception {
        click(list.getWindow().getDecorView(), name);
        Chat chat = next(list, Chat.class);
        waitFor(() -> !chat.running);
        return chat;
    }

    private static void send(Chat chat, String text) {
        ((EditText) chat.findViewById(R.id.messagetext)).setText(text);
        chat.findViewById(R.id.send).performClick();
    }

    private JSONObject stored(String table, String column, String value) {
        try {
            return server.find(table, column, value);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a post's menu (its menu button) and picks the item with this title. */
    private static void postMenu(Chat chat, String post, String item) throws InterruptedException {
        // The list settles first, and stays so a while (pushes still on their way reload it): the
        // menu's popup measures its anchor in the laid-out list.
        int[] calm = {0};
        waitFor(() -> {
            chat.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(chat.recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(chat.recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
            chat.recyclerView.layout(chat.recyclerView.getLeft(), chat.recyclerView.getTop(), chat.recyclerView.getRight(), chat.recyclerView.getBottom());
            calm[0] = !chat.recyclerView.hasPendingAdapterUpdates() && !chat.recyclerView.isLayoutRequested() ? calm[0] + 1 : 0;
            return calm[0] >= 15;
        });
        View row = chat.recyclerView.getChildAt(0);
        for (int i = 0; i < chat.recyclerView.getChildCount(); i++) {
            if (texts(chat.recyclerView.getChildAt(i)).contains(post)) {
                row = chat.recyclerView.getChildAt(i);
            }
        }
        row.findViewById(R.id.menusetting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> items = find(popup.getContentView(), AdapterView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().contains(item) || title(items.getItemAtPosition(i)).equals(item)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private static String title(Object menuItem) {
        try {
            return String.valueOf(menuItem.getClass().getMethod("getTitle").invoke(menuItem));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the tab view's tab at this index; the selection lands when its animation ends. */
    private static void tapTab(View tabs, int index) {
        float x = tabs.getWidth() * (index + 0.5f) / 2;
        long now = android.os.SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        tabs.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void chatListShowsLastPostBadgeAndSearch() throws Exception {
        Home home = StandIn.home("101");
        ChatContacts list = chats(home);
        assertTrue(shown(list).containsAll(List.of("مریم احمدی", "حسین کریمی")));

        // The classmate writes: the push stores the post and the row shows it with its badge.
        ChatCommands.runAs(server, "102", "App/NewChat_SendChat", new JSONObject().put("Chat_id", "Chat_101_102").put("Text", "فردا کلاس داریم؟").put("Rnd", "r-list"));
        waitFor(() -> shown(list).contains("مریم احمدی:فردا کلاس داریم؟"));
        waitFor(() -> shown(list).contains("1"));

        ((EditText) list.chatList.rootView.findViewById(R.id.searchbox)).setText("حسین");
        list.chatList.rootView.findViewById(R.id.search).performClick();
        waitFor(() -> !shown(list).contains("مریم احمدی"));
        assertTrue(shown(list).contains("حسین کریمی"));
        list.chatList.rootView.findViewById(R.id.imageButton4).performClick();
        waitFor(() -> shown(list).contains("مریم احمدی"));

        // Opening the chat shows the post and reads it: the badge goes.
        Chat chat = open(list, "مریم احمدی");
        waitFor(() -> shown(chat).contains("فردا کلاس داریم؟"));
        chat.finish();
        list.reload();
        waitFor(() -> !shown(list).contains("1"));
    }

    @Test
    public void conversationSendsReceivesAndDeletes() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        send(chat, "سلام");
        waitFor(() -> stored("ChatPosts", "Text", "سلام") != null && shown(chat).contains("سلام"));
        assertEquals("101", stored("ChatPosts", "Text", "سلام").getString("Sender"));
        assertTrue(server.tables.getJSONArray("Rooms").toString().contains("Chat_Chat_101_102"));

        // Nothing typed and nothing attached: nothing is sent.
        int posts = server.tables.getJSONArray("ChatPosts").length();
        send(chat, "");
        waitFor(() -> true);
        assertEquals(posts, server.tables.getJSONArray("ChatPosts").length());

        // The other member's post arrives as a push; when its sender deletes it, it goes.
        ChatCommands.runAs(server, "102", "App/NewChat_SendChat", new JSONObject().put("Chat_id", "Chat_101_102").put("Text", "علیک سلام").put("Rnd", "r-conv"));
        waitFor(() -> shown(chat).contains("علیک سلام"));
        ChatCommands.runAs(server, "102", "App/NewChat_DelChatPost", new JSONObject().put("Chat_id", "Chat_101_102").put("id", stored("ChatPosts", "Text", "علیک سلام").getString("_id")));
        waitFor(() -> !shown(chat).contains("علیک سلام"));

        // A reply carries the post it answers.
        postMenu(chat, "سلام", "پاسخ");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.replayholder).getVisibility());
        send(chat, "جواب");
        waitFor(() -> stored("ChatPosts", "Text", "جواب") != null);
        assertEquals(stored("ChatPosts", "Text", "سلام").getString("_id"), stored("ChatPosts", "Text", "جواب").getString("ReplayTo"));

        // The user deletes an own post after confirming.
        postMenu(chat, "جواب", "حذف");
        clickDialogButton("بلی");
        waitFor(() -> stored("ChatPosts", "Text", "جواب").optInt("Status") == 10 && !shown(chat).contains("جواب"));

        // A student may not change the chat's settings: the refusal shows.
        chat.findViewById(R.id.settings).performClick();
        clickInDialog(R.id.accept2);
        waitFor(() -> dialogTexts().contains("اجازه تغییر تنظیمات این گفتگو را ندارید"));
    }

    @Test
    public void filePostIsUploaded() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "جزوه".getBytes("UTF-8"));
        click(chat.getWindow().getDecorView(), "پیوست");
        Intent picker = picked(chat);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> chat.filePath != null);
        send(chat, "");
        waitFor(() -> lastPost().optString("Fileid").length() > 0);
        JSONObject post = lastPost();
        assertEquals("جزوه", new String(server.storedFile(post.getString("Fileid")), "UTF-8"));
    }

    /** The screen the app starts once a reply has come. */
    private static <T extends Activity> T later(Activity from, Class<T> type) throws Exception {
        waitFor(() -> {
            // A permission request started meanwhile is passed over.
            while (shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return next(from, type);
    }

    /** The picker the screen started last (a document or a picture; newest first). */
    private static Intent picked(Activity screen) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        return null;
    }

    private JSONObject lastPost() {
        try {
            JSONArray posts = server.tables.getJSONArray("ChatPosts");
            return posts.length() == 0 ? new JSONObject() : posts.getJSONObject(posts.length() - 1);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void storedPostsShowAgainAfterRestart() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        send(chat, "یادداشت من");
        waitFor(() -> stored("ChatPosts", "Text", "یادداشت من") != null && shown(chat).contains("یادداشت من"));
        chat.finish();

        // The app starts again: a new link, a new Home; the post comes from SQLite.
        server = StandIn.connect();
        Home again = StandIn.home("101");
        Chat reopened = open(chats(again), "مریم احمدی");
        waitFor(() -> shown(reopened).contains("یادداشت من"));
        assertEquals(1, DatabaseHelper.getInstance(reopened).queryInt("select count(*) from Chat_Content where text='یادداشت من'"));
    }

    @Test
    public void teacherGroupNeedsPictureAndGroupPostsReachMembers() throws Exception {
        Home home = StandIn.home("201");
        ChatContacts list = groups(home);
        SelectGroupChatContacts select = newGroup(list);
        // Without a picture the group is refused.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor(() -> dialogTexts().contains("تصویر گفتگو را مشخص کنید"));
        select.finish();

        // The school's group: its posts reach its members.
        waitFor(() -> shown(list).contains("گروه ریاضی دهم"));
        Chat chat = open(list, "گروه ریاضی دهم");
        ChatCommands.runAs(server, "102", "App/NewChat_SendChat", new JSONObject().put("Chat_id", "Group_1").put("Text", "سلام استاد").put("Rnd", "r-group"));
        waitFor(() -> shown(chat).contains("سلام استاد"));
        send(chat, "تمرین صفحه ۱۲");
        waitFor(() -> stored("ChatPosts", "Text", "تمرین صفحه ۱۲") != null);
        assertEquals("Group_1", stored("ChatPosts", "Text", "تمرین صفحه ۱۲").getString("Chat_id"));
    }

    /** A picture the picker hands back (a PNG at a content address). */
    private static void pickPicture(Activity screen) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/" + png.size());
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(picked(screen), Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The groups tab of a fresh chat list. */
    private ChatContacts groups(Home home) throws Exception {
        ChatContacts list = chats(home);
        tapTab(list.findViewById(R.id.tabv_tab), 1);
        waitFor(() -> list.groupsFragment.rootView != null && list.groupsFragment.rootView.findViewById(R.id.newgroup).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The list's new group: both students picked, its title and picture dialog open. */
    private static SelectGroupChatContacts newGroup(ChatContacts list) throws Exception {
        list.groupsFragment.rootView.findViewById(R.id.newgroup).performClick();
        SelectGroupChatContacts select = next(list, SelectGroupChatContacts.class);
        waitFor(() -> shown(select).contains("علی رضایی"));
        click(select.getWindow().getDecorView(), "علی رضایی");
        click(select.getWindow().getDecorView(), "مریم احمدی");
        click(select.getWindow().getDecorView(), "شروع گفتگوی گروهی");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.nameclass) != null);
        return select;
    }

    /** The swipe row of the group list that shows this name. */
    private static View groupRow(ChatContacts list, String name) throws Exception {
        // The list is read again once the sync has stored; its rows are bound anew after that.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<View> rows = new java.util.ArrayList<>();
        collect(list.groupsFragment.rootView, com.daimajia.swipe.SwipeLayout.class, rows);
        for (View row : rows) {
            if (texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no group row " + name + " in " + texts(list.groupsFragment.rootView));
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void teacherCreatesEditsAndDeletesAGroup() throws Exception {
        Home home = StandIn.home("201");
        ChatContacts list = groups(home);
        SelectGroupChatContacts select = newGroup(list);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.imageView13).performClick();
        pickPicture(select);
        clickInDialog(R.id.accept);
        // A picture but no title: refused.
        settings.findViewById(R.id.accept).performClick();
        waitFor(() -> dialogTexts().contains("عنوان گفتگو را مشخص کنید"));
        ((EditText) settings.findViewById(R.id.nameclass)).setText("گروه شیمی");
        settings.findViewById(R.id.accept).performClick();
        waitFor(select::isFinishing);
        JSONObject group = stored("ChatGroups", "Name", "گروه شیمی");
        assertEquals("201", group.getString("Owner"));
        assertEquals(2, group.getJSONArray("Members").length());
        assertTrue(server.storedFile(group.getString("Image_id")).length > 0);

        // The list read again has it; its owner's row swipes to edit it.
        list.finish();
        ChatContacts again = groups(home);
        waitFor(() -> shown(again).contains("گروه شیمی"));
        groupRow(again, "گروه شیمی").findViewById(R.id.editrow).performClick();
        SelectGroupChatContacts edit = later(again, SelectGroupChatContacts.class);
        waitFor(() -> shown(edit).contains("ویرایش گروه") && shown(edit).contains("علی رضایی"));
        click(edit.getWindow().getDecorView(), "علی رضایی");
        click(edit.getWindow().getDecorView(), "ویرایش گروه");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.nameclass) != null);
        Dialog editing = ShadowDialog.getLatestDialog();
        assertEquals("گروه شیمی", ((EditText) editing.findViewById(R.id.nameclass)).getText().toString());
        ((EditText) editing.findViewById(R.id.nameclass)).setText("گروه شیمی یازدهم");
        waitFor(() -> edit.image != null);
        editing.findViewById(R.id.accept).performClick();
        waitFor(edit::isFinishing);
        assertEquals("گروه شیمی یازدهم", group.getString("Name"));
        assertEquals(1, group.getJSONArray("Members").length());

        // Deleted after confirming: the list synced again lacks it.
        again.finish();
        ChatContacts third = groups(home);
        waitFor(() -> shown(third).contains("گروه شیمی یازدهم"));
        groupRow(third, "گروه شیمی یازدهم").findViewById(R.id.delrow).performClick();
        clickDialogButton("بلی");
        waitFor(() -> group.optBoolean("Removed") && "گروه حذف شد".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !shown(third).contains("گروه شیمی یازدهم"));
    }

    /** Picks a row of the list dialog the chat shows (where from: camera or gallery...). */
    private static void pickFrom(String item) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The row of the conversation that holds this post's content view. */
    private static View postImage(Chat chat) {
        return postView(chat, R.id.contentimage);
    }

    private static View postView(Chat chat, int id) {
        for (int i = chat.recyclerView.getChildCount() - 1; i >= 0; i--) {
            View image = chat.recyclerView.getChildAt(i).findViewById(id);
            if (image != null && image.getVisibility() == View.VISIBLE && image.hasOnClickListeners()) {
                return image;
            }
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imageAndVideoPostsAreUploadedAndOpen() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        chat.findViewById(R.id.camera).performClick();
        pickFrom("گالری");
        pickPicture(chat);
        clickInDialog(R.id.accept);
        send(chat, "");
        waitFor(() -> lastPost().optString("Image").length() > 0);
        assertTrue(server.storedFile(lastPost().getString("Image")).length > 0);
        // The post shown opens in the gallery.
        waitFor(() -> postImage(chat) != null);
        postImage(chat).performClick();
        assertEquals(com.jt.gallery.GalleryActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // A photo taken with the camera is cropped and posted the same way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES");
        String galleryImage = lastPost().getString("Image");
        chat.findViewById(R.id.camera).performClick();
        pickFrom("دوربین");
        waitFor(() -> true);
        Intent capture = picked(chat);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickInDialog(R.id.accept);
        send(chat, "");
        waitFor(() -> lastPost().optString("Image").length() > 0 && !lastPost().optString("Image").equals(galleryImage));

        // A video from the gallery: uploaded with the post, played from the server's path.
        sendGalleryVideo(chat);
        waitFor(() -> lastPost().optString("Video").length() > 0);
        assertEquals("video-bytes", new String(server.storedFile(lastPost().getString("Video"))));
        Intent[] played = new Intent[1];
        waitFor(() -> {
            // The post still on its way plays its own file; once stored, the server's copy shows.
            if (postView(chat, R.id.playicon) != null) {
                postView(chat, R.id.playicon).performClick();
            }
            Intent next = shadowOf(chat).getNextStartedActivity();
            played[0] = next != null && next.hasExtra("VideoSign") ? next : null;
            return played[0] != null;
        });
        FullscreenVideoPlayer player = org.robolectric.Robolectric.buildActivity(FullscreenVideoPlayer.class, played[0]).setup().get();
        assertEquals(lastPost().getString("Video"), player.getIntent().getStringExtra("VideoSign"));
        waitFor(() -> player.player != null);
        assertEquals(server.fileHost() + lastPost().getString("Video"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        player.finish();

        // The other member's whiteboard post opens in WBPlayer, which plays the recording at its address.
        byte[] recording = boardRecording(true);
        server.serve("/Boards/", exchange -> {
            exchange.sendResponseHeaders(200, recording.length);
            exchange.getResponseBody().write(recording);
            exchange.close();
        });
        String address = server.fileHost().replace("/Files/", "/Boards/board.wb");
        ChatCommands.runAs(server, "102", "App/NewChat_SendChat", new JSONObject().put("Chat_id", "Chat_101_102").put("WhiteBoard", address).put("Rnd", "r-wb"));
        waitFor(() -> DatabaseHelper.getInstance(chat).queryInt("select count(*) from Chat_Content where whiteboard='" + address + "'") == 1 && shown(chat).contains("مریم احمدی"));
        Intent board = null;
        for (int i = 0; i < chat.recyclerView.getChildCount() && (board == null || !board.getComponent().getClassName().endsWith("WBPlayer")); i++) {
            chat.recyclerView.getChildAt(i).findViewById(R.id.contentimage).performClick();
            board = shadowOf(chat).getNextStartedActivity();
        }
        assertEquals(WBPlayer.class.getName(), board.getComponent().getClassName());
        WBPlayer boardPlayer = org.robolectric.Robolectric.buildActivity(WBPlayer.class, board).setup().get();
        waitFor(() -> boardPlayer.player.downloadComplete && boardPlayer.player.currentBitmap != null && !boardPlayer.player.started);
        assertEquals(32, boardPlayer.player.currentBitmap.getWidth());
    }

    /**
     * A board recording of one chunk as the recorder writes it: the sound's header, then one frame
     * (a picture, or a size of 0 where the board did not change) and its sound.
     */
    private static byte[] boardRecording(boolean picture) {
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        if (picture) {
            android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, frame);
        }
        byte[] sound = new byte[4096];
        int chunk = 28 + frame.size() + sound.length;
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.allocate(11 + chunk);
        bytes.putInt(8000).put(int24(android.media.AudioFormat.ENCODING_PCM_16BIT)).putInt(2048);
        bytes.put(int24(1)).putInt(chunk).putInt(0).put(int24(100)).putInt(sound.length).putInt(frame.size()).put(int24(1)).put(int24(frame.size()));
        return bytes.put(frame.toByteArray()).put(sound).array();
    }

    /** WBPlayer opened on a recording at this path of the file host, which the handler serves. */
    private org.robolectric.android.controller.ActivityController<WBPlayer> boardPlayer(String path, com.sun.net.httpserver.HttpHandler handler) throws Exception {
        server.serve(path, handler);
        String address = server.fileHost().replace("/Files/", path + "board.wb");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WBPlayer.class).putExtra("Params", new JSONObject().put("Adress", address).toString());
        return org.robolectric.Robolectric.buildActivity(WBPlayer.class, open).setup();
    }

    @Test
    public void aBoardClosedBeforeItsFirstPictureCloses() throws Exception {
        // The board did not change in the first frame: its sound plays, no picture is shown.
        byte[] recording = boardRecording(false);
        org.robolectric.android.controller.ActivityController<WBPlayer> screen = boardPlayer("/Unchanged/", exchange -> {
            exchange.sendResponseHeaders(200, recording.length);
            exchange.getResponseBody().write(recording);
            exchange.close();
        });
        PlaybackView player = screen.get().player;
        waitFor(() -> player.downloadComplete && player.audioTrack != null);
        screen.pause().stop().destroy();
        assertNull(player.audioTrack);
    }

    /** Serves the first bytes of the recording at once and the rest once let through, each request from a thread of its own. */
    private static com.sun.net.httpserver.HttpHandler slowly(byte[] recording, int first, java.util.concurrent.CountDownLatch rest) {
        return exchange -> new Thread(() -> {
            try (java.io.OutputStream body = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(200, recording.length);
                body.write(recording, 0, first);
                body.flush();
                rest.await();
                body.write(recording, first, recording.length - first);
            } catch (Exception ignored) {
                // The player may have gone.
            }
        }).start();
    }

    @Test
    public void aBoardClosedWhileLoadingStopsLoading() throws Exception {
        // Half of the first frame has come when the screen closes.
        byte[] recording = boardRecording(true);
        java.util.concurrent.CountDownLatch rest = new java.util.concurrent.CountDownLatch(1);
        org.robolectric.android.controller.ActivityController<WBPlayer> screen = boardPlayer("/Slow/", slowly(recording, recording.length / 2, rest));
        PlaybackView player = screen.get().player;
        waitFor(() -> player.getPlaybackFile().length() == recording.length / 2);
        screen.pause().stop().destroy();
        // The spinner stands still, and the rest of the recording, when it comes, is not played.
        float angle = player.rotation;
        Thread.sleep(300);
        assertEquals(angle, player.rotation, 0);
        rest.countDown();
        waitFor(() -> screen.get().download.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertNull(player.audioTrack);
    }

    @Test
    public void aBoardClosedWhilePlayingStopsPlaying() throws Exception {
        // The first frame has come and plays; the second one is still on its way when the screen closes.
        byte[] frame = boardRecording(true);
        byte[] recording = java.util.Arrays.copyOf(frame, 2 * frame.length - 11);
        System.arraycopy(frame, 11, recording, frame.length, frame.length - 11);
        java.util.concurrent.CountDownLatch rest = new java.util.concurrent.CountDownLatch(1);
        org.robolectric.android.controller.ActivityController<WBPlayer> screen = boardPlayer("/Playing/", slowly(recording, frame.length, rest));
        PlaybackView player = screen.get().player;
        waitFor(() -> player.unusedTimestamp > 0);
        Thread playing = player.playThread;
        screen.pause().stop().destroy();
        playing.join(5000);
        assertFalse(playing.isAlive());
        rest.countDown();
        waitFor(() -> screen.get().download.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    private static byte[] int24(int value) {
        return new byte[]{(byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    @Test
    public void stickerAndVoicePostsAreSent() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        chat.findViewById(R.id.addsticker).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> lastPost().optString("Sticker").contains("sticker_smile.png"));

        // A voice message: recorded, stopped, uploaded with its post.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        chat.findViewById(R.id.microphone).performClick();
        pickFrom("میکروفن");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recordstop) != null);
        Dialog recording = ShadowDialog.getLatestDialog();
        recording.findViewById(R.id.recordstop).performClick();
        Thread.sleep(500);
        recording.findViewById(R.id.recordstop).performClick();
        waitFor(() -> !recording.isShowing());
        send(chat, "");
        waitFor(() -> lastPost().optString("Voice").length() > 0);
        assertTrue(server.storedFile(lastPost().getString("Voice")).length > 44);
    }

    @Test
    public void aFailedPostIsResentAndAPostIsShared() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        // The link refuses the post: it stays in the chat, unsent, and its menu offers to send it again.
        server.StandInServer.Command sendChat = server.command("App/NewChat_SendChat");
        server.on("App/NewChat_SendChat", (s, user, params) -> new JSONObject().put("Success", false).put("Message", "خطا در ارتباط"));
        send(chat, "دوباره");
        waitFor(() -> dialogTexts().contains("خطا در ارتباط"));
        clickDialogButton("تأیید");
        waitFor(() -> shown(chat).contains("دوباره") && Chat.pendingRows.isEmpty());
        assertNull(stored("ChatPosts", "Text", "دوباره"));
        server.on("App/NewChat_SendChat", sendChat);
        postMenu(chat, "دوباره", "ارسال مجدد");
        waitFor(() -> stored("ChatPosts", "Text", "دوباره") != null);

        // A sent post is shared as text.
        waitFor(() -> shown(chat).contains("دوباره") && Chat.pendingRows.isEmpty());
        postMenu(chat, "دوباره", "اشتراک گذاری");
        Intent share = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("دوباره"));
    }

    @Test
    public void teacherTurnsPicturesOffForAChat() throws Exception {
        Home home = StandIn.home("201");
        Chat chat = open(chats(home), "علی رضایی");
        chat.findViewById(R.id.settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.pic).performClick();
        settings.findViewById(R.id.accept2).performClick();
        waitFor(() -> !settings.isShowing());
        JSONObject row = stored("ChatSettings", "Chat_id", "Chat_101_201");
        assertFalse(row.getJSONObject("Settings").getBoolean("Pic"));
        assertTrue(row.getJSONObject("Settings").getBoolean("Text"));

        // The chat list synced again keeps the new settings: the chat offers no pictures.
        chat.finish();
        Chat again = open(chats(home), "علی رضایی");
        assertEquals(View.GONE, again.findViewById(R.id.l_camera).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.l_microphone).getVisibility());
    }

    @Test
    public void anUnreadPostShownAgainIsCountedOnce() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        for (int i = 0; i < 6; i++) {
            ChatCommands.runAs(server, "102", "App/NewChat_SendChat", new JSONObject().put("Chat_id", "Chat_101_102").put("Text", "p" + i).put("Rnd", "r-unread" + i));
        }
        waitFor(() -> shown(chat).contains("p5"));
        // The list shows one post at a time: the user scrolls up three posts and back to the newest.
        for (int position : new int[]{1, 2, 3, 0}) {
            chat.layoutManager.scrollToPosition(position);
            waitFor(() -> shown(chat).contains("p" + (5 - position)));
        }
        // The badge counts the posts still unread: each post shown lowers it once.
        assertEquals(DatabaseHelper.getInstance(chat).queryInt("select count(*) from Chat_Content where status=0 and text like 'p_'"), chat.Mode);
    }

    @Test
    public void aPictureInTheRowOfAVideoDoesNotPlayIt() throws Exception {
        Home home = StandIn.home("101");
        Chat chat = open(chats(home), "مریم احمدی");
        sendGalleryVideo(chat);
        waitFor(() -> lastPost().optString("Video").length() > 0 && Chat.pendingRows.isEmpty());
        // The link refuses the picture's post: it stays in the chat, its picture kept in the row.
        server.StandInServer.Command sendChat = server.command("App/NewChat_SendChat");
        server.on("App/NewChat_SendChat", (s, user, params) -> new JSONObject().put("Success", false).put("Message", "خطا در ارتباط"));
        chat.findViewById(R.id.camera).performClick();
        pickFrom("گالری");
        pickPicture(chat);
        clickInDialog(R.id.accept);
        send(chat, "");
        waitFor(() -> dialogTexts().contains("خطا در ارتباط"));
        clickDialogButton("تأیید");
        waitFor(() -> Chat.pendingRows.isEmpty());
        server.on("App/NewChat_SendChat", sendChat);

        // The row that showed the video (second newest) is used again for the picture (the newest).
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = chat.adapter.createViewHolder(chat.recyclerView, chat.adapter.getItemViewType(1));
        chat.adapter.bindViewHolder(row, 1);
        chat.adapter.bindViewHolder(row, 0);
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // The pickers started before are passed over.
        }
        row.itemView.findViewById(R.id.contentimage).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** A video from the gallery, sent as a post. */
    private void sendGalleryVideo(Chat chat) throws Exception {
        chat.findViewById(R.id.cinema).performClick();
        pickFrom("گالری");
        Uri video = Uri.parse("content://media/picked/video");
        shadowOf(chat.getContentResolver()).registerInputStreamSupplier(video, () -> new java.io.ByteArrayInputStream("video-bytes".getBytes()));
        shadowOf(chat).receiveResult(picked(chat), Activity.RESULT_OK, new Intent().setData(video));
        send(chat, "");
    }
}
