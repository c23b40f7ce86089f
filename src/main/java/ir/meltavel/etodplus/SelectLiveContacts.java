/*
 * Shows the user's contacts with group buttons so a subset can be checked, then asks the server
 * for a live channel for the checked users. onCreate reads RTC and Radio flags from the extras,
 * wires the page buttons and calls loadContacts. liveData holds the Groups and Contacts arrays
 * that buildViews turns into buttons and a list. Selection lives in each contact's Checked flag
 * inside liveData, and the adapter shows that same array, so setGroupChecked, refreshSelection and
 * startLive all read and write one shared state. Subclasses change behaviour through startLive,
 * getLiveType and onContactsReady.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v1_2;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.ContactsClickListener;
import app.callbacks2.SelectLiveContactsCallback;

import app.media.MediaUtils;

import app.whiteboard.ContactButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

import app.sticker.ui.MultiTypeAdapter;

public class SelectLiveContacts extends BaseActivity {

    public static final int UNSET = 0;

    public RecyclerView contactsView;
    public MultiTypeAdapter contactAdapter;
    /**
     * After buildViews this is the same JSONArray object as liveData's Contacts, so Checked flags
     * set through either reference are seen by both.
     */
    public JSONArray contactList;
    public StatefulLayout statefulLayout;
    /**
     * Holds Groups (each with Name and Title) and Contacts (each with User_id, Name, a Groups
     * array of group names and an optional Checked flag).
     */
    public JSONObject liveData;
    /**
     * True only when the RTC extra is the string "true"; it selects the RTC action in startLive.
     */
    public boolean rtc = false;
    public boolean radio = false;
    /**
     * One button per entry of liveData Groups, in the same order, so groupButtons[z] belongs to
     * Groups index z.
     */
    public ContactButton[] groupButtons = null;

    public void startLive(){

        try {
            JSONArray data = liveData.getJSONArray("Contacts");

            JSONArray users = new JSONArray();

            // Users gathers the User_id of every contact whose Checked flag is true.
            for(int i = 0; i < data.length(); i ++){
                if(data.getJSONObject(i).has("Checked") && data.getJSONObject(i).getBoolean("Checked"))
                    users.put(data.getJSONObject(i).getString("User_id"));
            }

            // RTC and radio both use the RTC action; e.g. rtc=false, radio=true sends
            // RTCGenerateLiveChannel with Radio=true.
            String action = "GenerateLiveChannel";

            if(rtc || radio){
                action = "RTCGenerateLiveChannel";
            }

            JSONObject params = new JSONObject();
            try {
                params.put("Users", users);
            } catch (JSONException ex) {
            }
            try {
                params.put("Radio", radio);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            try {
                // Type comes from getLiveType, which is empty here and overridden by subclasses.
                params.put("Type", getLiveType());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            try {
                // Exceptions thrown while sending are ignored.
                SocketManager.sendRequest(15, this, new v1_2(this, 8), "App", action, params);
            } catch (Exception ex) {
            }

        }catch(JSONException ex){
            // A malformed contact list stops the method before any request is sent.
            ex.printStackTrace();
            return;
        }


    }

    public void refreshSelection(){
        try {
            JSONArray data = liveData.getJSONArray("Contacts");
            boolean ready = false;

            // Start is enabled only while at least one contact is checked; the first checked one
            // ends the scan.
            for(int i = 0; i < data.length(); i ++){
                if(data.getJSONObject(i).has("Checked") && data.getJSONObject(i).getBoolean("Checked")){
                    ready = true;
                    break;
                }
            }

            findViewById(R.id.startlive).setEnabled(ready);



            JSONArray groups = liveData.getJSONArray("Groups");


            // A group button shows as selected when every contact listing that group name is
            // checked. E.g. group A with members x and y, and only x checked, leaves A unselected.
            // A group that no contact lists stays selected, because match starts true.
            for (int z = 0; z < groups.length(); z++) {
                String name = groups.getJSONObject(z).getString("Name");
                boolean match = true;
                for (int i = 0; i < data.length(); i ++){

                    JSONObject contact = data.getJSONObject(i);

                    JSONArray cgroups = contact.getJSONArray("Groups");

                    for (int j = 0; j < cgroups.length(); j++) {
                        if (cgroups.getString(j).equals(name)) {
                            if(!contact.has("Checked") || !contact.getBoolean("Checked")){
                                match = false;
                                break;
                            }
                        }
                    }

                    // Stop scanning contacts once one unchecked member is found.
                    if(match == false)
                        break;

                }


                if(match == false){
                    // Index z relies on groupButtons having been built from this same Groups
                    // array. Tag "" marks unselected and "C" marks selected, and the background
                    // and text colour switch with it.
                    ContactButton but = (ContactButton) groupButtons[z];
                    but.setTag("");
                    but.setBackgroundResource(R.drawable.round_dark_button);
                    but.setTextColor(but.textColors);
                    but.postInvalidate();
                }else{
                    ContactButton but = (ContactButton) groupButtons[z];
                    but.setTag("C");
                    but.setBackgroundResource(R.drawable.round_dark_button_invers);
                    but.setTextColor(but.selectedTextColors);
                    but.postInvalidate();
                }
            }


        }catch(JSONException ex){
            ex.printStackTrace();
            return;
        }
    }


    /**
     * Empty for a plain live session; subclasses return their own type string.
     */
    public String getLiveType(){
        return "";
    }

    /**
     * Empty hook for subclasses; SelectGroupChatContacts uses it to pre-check edit members.
     */
    public void onContactsReady(){

    }

    public void loadContacts() {

        statefulLayout.a();
        statefulLayout.d();

        JSONObject data = new JSONObject();
        try {
            // Sends an empty body, with the reply going to SelectLiveContactsCallback; exceptions
            // from sending are ignored.
            SocketManager.sendRequest(15, SelectLiveContacts.this, new SelectLiveContactsCallback(SelectLiveContacts.this), "App", "GetAppLiveContacts", data);
        } catch (Exception ex) {
        }

    }

    public void buildViews(){
        try {

            LinearLayout buttonHolder = (LinearLayout) findViewById(R.id.buttonholder);
            // Old buttons are removed first, so a rebuild does not stack duplicates.
            buttonHolder.removeAllViews();
            JSONArray groups = liveData.getJSONArray("Groups");
            // Sized to Groups so indexes line up with refreshSelection.
            groupButtons = new ContactButton[groups.length()];
            for (int i = 0; i < groups.length(); i ++){

                JSONObject group = groups.getJSONObject(i);

                ContactButton button = new ContactButton(SelectLiveContacts.this);

                // Each button's click listener is given its own group object.
                button.setOnClickListener(new c_2(SelectLiveContacts.this, 27, group));

                groupButtons[i] = button;

                button.setText(group.getString("Title"));
                // Horizontal padding is 2dp and side margins 5dp; the bottom margin is 5 raw
                // pixels, not dp.
                button.setPadding(MediaUtils.dpToPx(2f, this),0,MediaUtils.dpToPx(2f, this),0);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(params);

                marginLayoutParams.setMargins(MediaUtils.dpToPx(5f, this), 0, MediaUtils.dpToPx(5f, this), 5);
                button.setLayoutParams(marginLayoutParams);

                buttonHolder.addView(button);

            }

            contactsView = (RecyclerView) findViewById(R.id.contacts);
            contactList = liveData.getJSONArray("Contacts");

            // The adapter works on contactList directly and also receives a
            // SelectLiveContactsCallback.
            contactAdapter = new MultiTypeAdapter(contactList, SelectLiveContacts.this, new SelectLiveContactsCallback(SelectLiveContacts.this), 1);
            contactsView.setHasFixedSize(true);
            contactsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            contactsView.setAdapter(contactAdapter);

        }catch(JSONException ex){
            // On a JSON error the buttons built so far stay, and contactsView and the adapter may
            // be left unset.
            ex.printStackTrace();
        }
    }

    public static void setGroupChecked(SelectLiveContacts theThis, String ID, boolean checked) {
        try {
            JSONArray contacts = theThis.liveData.getJSONArray("Contacts");

            for(int i = 0; i < contacts.length();i ++){
                JSONObject data = contacts.getJSONObject(i);
                JSONArray groups = data.getJSONArray("Groups");
                for(int ii = 0; ii < groups.length(); ii ++){
                    // Every contact that lists ID among its groups gets the given Checked value.
                    // Unchecking group A therefore also unchecks a contact in both A and B, and
                    // refreshSelection then shows B unselected.
                    if(groups.getString(ii).equals(ID)){
                        data.put("Checked", checked);
                        break;
                    }
                }

            }

            // Redraw the list, then recompute the start button and group buttons after all flags
            // change.
            theThis.contactAdapter.notifyDataSetChanged();
            theThis.refreshSelection();


        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }

    public static void filterContacts(SelectLiveContacts theThis) {
        try {
            String hint = ((EditText) theThis.findViewById(R.id.searchbox)).getText().toString();

            // Whitespace-only text counts as empty: the clear button hides and every contact is
            // shown.
            hint = hint.trim();

            if (hint.equals("")) {
                theThis.findViewById(R.id.closebutton).setVisibility(View.GONE);
            } else {
                theThis.findViewById(R.id.closebutton).setVisibility(View.VISIBLE);
            }

            JSONArray contacts = new JSONArray();
            JSONArray temp = theThis.contactList;
            for (int i = 0; i < temp.length(); i++) {
                JSONObject entry = temp.getJSONObject(i);
                // Matching is a case-sensitive substring test on Name; e.g. "ed" matches "Red
                // team" but not "Editors".
                if (hint.equals("") || (entry.getString("Name").contains(hint))) {
                    contacts.put(contacts.length(), entry);
                }
            }
            MultiTypeAdapter adapter = theThis.contactAdapter;
            // Only the adapter's items are replaced; contactList keeps the full list, so each
            // filter starts again from every contact.
            adapter.items = contacts;
            adapter.notifyDataSetChanged();
        }catch(Exception ex){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras hold strings; anything but "true", or missing extras, leaves the flag false.
        try{rtc = getIntent().getExtras().getString("RTC", "false").equals("true");}catch (Exception ex){}
        try{radio = getIntent().getExtras().getString("Radio", "false").equals("true");}catch (Exception ex){}
        setContentView(R.layout.layout_startlive);

        if(radio){
            ((Button)findViewById(R.id.startlive)).setText(getResources().getString(R.string.message048));
        }

        // ContactsClickListener codes 0 to 3 are assigned to the close, start, search and clear
        // buttons.
        findViewById(R.id.closepage).setOnClickListener(new ContactsClickListener(SelectLiveContacts.this, 0));
        findViewById(R.id.startlive).setOnClickListener(new ContactsClickListener(SelectLiveContacts.this, 1));
        findViewById(R.id.search).setOnClickListener(new ContactsClickListener(SelectLiveContacts.this, 2));
        findViewById(R.id.closebutton).setOnClickListener(new ContactsClickListener(SelectLiveContacts.this, 3));


        statefulLayout = (StatefulLayout) findViewById(R.id.stateful);

        // statefulLayout must be set before loadContacts, which uses it at once.
        loadContacts();

    }
}
