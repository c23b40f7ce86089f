/*
 * Renders a chat-style list of JSON objects in a RecyclerView, picking a card layout from each
 * object's integer "Type" key: system prompts with selectable options and an optional input form,
 * user replies, a waiting placeholder, and an error message with reload and back buttons. A system
 * card hands its "Options" array to a nested RobotOptionsAdapter. When an option is picked, every
 * form widget's current value is copied into the option's "Params" object and into each form
 * element's "Value", the widgets are disabled, and the option is passed to the outer
 * RobotEvent.Clicked. Rows keep their UI state inside the shared JSONObjects ("Value", "Checked",
 * "Disabled", "Clicked"), so a recycled or rebound holder rebuilds the same form contents and
 * button visibility.
 */
package ir.meltavel.etodplus.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lany192.picker.TimePicker;
import com.pouyaheydari.lineardatepicker.PersianLinearDatePicker;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

import java.util.Vector;

import net.igenius.customcheckbox.CustomCheckBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's Vector itself, not a copy, so the caller changes rows by editing that Vector
 * and notifying this adapter. The listener must be non-null whenever option clicks or message
 * buttons can fire, because it is called directly.
 */
public class RobotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context c;
    private Vector<JSONObject> DataArray;
    RobotEvent ev=null;
    /**
     * Reload and Back come only from the two buttons of a message card; Clicked comes from a
     * chosen option, after any form values have been collected into it.
     */
    public interface RobotEvent{
        public void Reload();
        public void Back();
        public void Clicked(JSONObject Item);
    }

    /**
     * Holder for system cards (type 0): header, time, optional details line, a nested list of
     * options, and a LinearLayout that EstablishForm fills with generated form rows. The tail
     * image and options container are passed to RobotOptionsAdapter, which tints them.
     */
    public static class System extends RecyclerView.ViewHolder {
        public TextView Title;
        public TextView Time;
        public ImageView tailimage;
        public ConstraintLayout container;
        public RecyclerView RV;
        public LinearLayout Form;
        TextView deatils;
        public System(View itemView) {
            super(itemView);
            Form= (LinearLayout) itemView.findViewById(R.id.formholder);
            deatils= (TextView) itemView.findViewById(R.id.deatils);
            tailimage= (ImageView) itemView.findViewById(R.id.tailimage);
            container= (ConstraintLayout) itemView.findViewById(R.id.optionslist);
            RV= (RecyclerView)itemView.findViewById(R.id.optionlist);
            Title= (TextView)itemView.findViewById(R.id.itemmessage);
            Time= (TextView)itemView.findViewById(R.id.time);
        }
    }
    public static class User extends RecyclerView.ViewHolder {
        public TextView Title;
        public TextView Time;
        public User(View itemView) {
            super(itemView);
            Title= (TextView)itemView.findViewById(R.id.itemmessage);
            Time= (TextView)itemView.findViewById(R.id.time);
        }
    }
    /**
     * Type 2 has no fields and no case in onBindViewHolder, so the inflated layout is shown as it
     * is.
     */
    public static class Waiting extends RecyclerView.ViewHolder {
        public Waiting(View itemView) {
            super(itemView);
        }
    }
    /**
     * Type 3 holder: IB is bound to R.id.reload and triggers Reload, RB to R.id.returnback and
     * triggers Back.
     */
    public static class Message extends RecyclerView.ViewHolder {
        TextView message;
        ImageButton RB;
        ImageButton IB;
        public Message(View itemView) {
            super(itemView);
            message= (TextView) itemView.findViewById(R.id.errormessage);
            IB= (ImageButton) itemView.findViewById(R.id.reload);
            RB= (ImageButton) itemView.findViewById(R.id.returnback);
        }
    }

    public RobotAdapter(Vector<JSONObject> Data, Context c, RobotEvent ev) {
        this.DataArray = Data;
        this.c=c;
        this.ev=ev;
    }

    /**
     * Maps view types 0 to 3 to their card layouts; inflating with attachToRoot false leaves
     * attaching the view to RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        if(viewType==0){
            View view = inflater.inflate(R.layout.card_robotsystem, parent, false);
            return new System(view);
        }else                if(viewType==1){
            View view = inflater.inflate(R.layout.card_robotuser, parent, false);
            return new User(view);
        }else                if(viewType==2){
            View view = inflater.inflate(R.layout.card_waiting, parent, false);
            return new Waiting(view);
        }else                if(viewType==3){
            View view = inflater.inflate(R.layout.card_robotmessage, parent, false);
            return new Message(view);
        }else {return null;}
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        // Any exception, such as a missing required key like "Time" or "Header", is caught for the
        // whole row, so a bad object stops binding partway and leaves the remaining views of the
        // holder as an earlier bind set them.
        try {
            final JSONObject Data = DataArray.elementAt(pos);

            switch (holder.getItemViewType()) {
                case 0:
                    final System I = (System) holder;
                    I.Title.setText(Data.getString("Header"));
                    I.Time.setText(MediaUtils.toArabicDigits(Data.getString("Time")));

                    // A new options adapter is created on every bind and given this card's JSON
                    // object and position; its handler leaves Reload and Back empty and acts only
                    // on Clicked.
                    final RobotOptionsAdapter adapter=new RobotOptionsAdapter(I.tailimage,I.container,this,pos,Data,Data.getJSONArray("Options"),c, new RobotEvent() {
                        @Override
                        public void Reload() {

                        }
                        @Override
                        public void Back() {

                        }

                        @Override
                        public void Clicked(JSONObject Item) {
                            // Before the choice is forwarded, FindElement reads each form widget
                            // into the option's "Params" object and into the element's "Value". If
                            // the option has no "Params" object, the JSONException ends
                            // collection, but the click is still forwarded below.
                            if(Data.has("Form")){
                                try {
                                    JSONObject Ops=Item.getJSONObject("Params");
                                    JSONArray Form=Data.getJSONArray("Form");
                                    for(int i=0;i<Form.length();i++){
                                        JSONObject Element=Form.getJSONObject(i);
                                        // Lookup is by the element's Name tag inside this card's
                                        // form only, and findViewWithTag returns the first match
                                        // in tree order, so names must be unique within a form and
                                        // must not equal any checkbox "ID".
                                        FindElement(Element,I.Form,Ops,Element.getString("Type"),Element.getString("Name"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // When the card has a form, the option object handed on now carries
                            // the collected values under "Params".
                            ev.Clicked(Item);
                        }
                    });
                    I.RV.setHasFixedSize(true);
                    I.RV.setLayoutManager(new LinearLayoutManager(c));
                    I.RV.setAdapter(adapter);
                    // Details text is optional; without "DetailColor" it uses a fixed default
                    // color. Visibility is set in both branches because the holder may be recycled
                    // from a row with different keys.
                    if(Data.has("Details")){
                        I.deatils.setVisibility(View.VISIBLE);
                        I.deatils.setText(Data.getString("Details"));
                        if(Data.has("DetailColor")){
                            I.deatils.setTextColor(Data.getInt("DetailColor"));
                        }else{
                            I.deatils.setTextColor(-8490254);
                        }
                    }else{I.deatils.setVisibility(View.GONE);}

                    // The form is cleared before rebuilding because recycled holders and rebinds,
                    // such as the one requested after an option click, would otherwise stack
                    // duplicate rows. On rebuild, the saved "Value" and "Checked" entries and the
                    // card's "Disabled" flag bring back the submitted, read-only form.
                    if(Data.has("Form")){
                        I.Form.setVisibility(View.VISIBLE);
                        I.Form.removeAllViews();
                        EstablishForm(Data,I.Form,Data.getJSONArray("Form"),c);
                    }else{I.Form.setVisibility(View.GONE);}
                    break;
                case 1:
                    User user = (User) holder;
                    user.Time.setText(MediaUtils.toArabicDigits(Data.getString("Time")));
                    user.Title.setText(Data.getString("Title"));
                    break;
                case 3:
                    final Message M = (Message) holder;
                    // The message and its time are joined with a fixed connector text, and the
                    // whole string goes through the digit conversion.
                    M.message.setText(MediaUtils.toArabicDigits(Data.getString("Message") + " در " + Data.getString("Time")));
                    // Each button hides both buttons and stores "Clicked" in the row's JSON before
                    // notifying the host, so a message can be answered once and the buttons stay
                    // hidden after rebinding.
                    M.IB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {M.IB.setVisibility(View.GONE);M.RB.setVisibility(View.GONE);try {
                                Data.put("Clicked", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }ev.Reload();
                        }                    });
                    M.RB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {M.IB.setVisibility(View.GONE);M.RB.setVisibility(View.GONE);try {
                                Data.put("Clicked", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }ev.Back();
                        }                    });

                    // Button visibility is restored from the stored flag on every bind; the else
                    // branch is needed because a recycled holder may have had its buttons hidden.
                    if(Data.has("Clicked") && Data.getBoolean("Clicked")){
                        M.IB.setVisibility(View.GONE);M.RB.setVisibility(View.GONE);
                    }else{
                        M.IB.setVisibility(View.VISIBLE);M.RB.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Rows without "Type" are system cards, and a "Type" that cannot be read as an int also falls
     * back to 0; for example {"Type":3} gives a message card and an object with only "Header"
     * gives a system card.
     */
    @Override public int getItemViewType(int position) {
        if(!DataArray.elementAt(position).has("Type")){
            return 0;
        }else{
            try {return DataArray.elementAt(position).getInt("Type");}
            catch (JSONException e) {e.printStackTrace();return 0;}}}

    @Override
    public int getItemCount() {
        return DataArray.size();
    }


    /**
     * Builds one vertical row per Form entry: a single-line label from "Label", then a control
     * chosen by "Type" (Text, Check, Date or Time; any other type leaves only the label). Each
     * control, or for Check the group holding the checkboxes, is tagged with the element's "Name"
     * so FindElement can find it later, and each control is disabled when the card's "Disabled"
     * flag is true. The try wraps each element separately, so a malformed entry stops only its own
     * row, though the wrapper and label already added stay in the form.
     */
    private void EstablishForm(JSONObject Item, LinearLayout LL, JSONArray Elements, Context c) {
        for (int i = 0; i < Elements.length(); i++) {
            try {
                JSONObject Element = Elements.getJSONObject(i);
                LinearLayout layout = new LinearLayout(c);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL.addView(layout);
                TextView label = new TextView(c);
                label.setText(Element.getString("Label"));
                label.setTextColor(-15788478);
                label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                label.setMaxLines(1);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, MediaUtils.ToDpi(3.5f, c));
                layout.addView(label);
                switch (Element.getString("Type")) {
                    case "Text":
                        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent and added to the row further down.
                        View L = inflater.inflate(R.layout.layout_robottext, null, false);
                        EditText text = (EditText) L.findViewById(R.id.editText);
                        if (Element.has("Value")) {
                            text.setText(Element.getString("Value"));
                        } else {
                            text.setText("");
                        }
                        // FindElement searches for this tag later to read the typed text.
                        text.setTag(Element.getString("Name"));

                        // Only "Number" and "Phone" change the keyboard class; any other value
                        // keeps the type set in the layout.
                        if (Element.has("InputType")) {
                            if (Element.getString("InputType").equals("Number")) {
                                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            if (Element.getString("InputType").equals("Phone")) {
                                text.setInputType(InputType.TYPE_CLASS_PHONE);
                            }
                        }
                        // Caps the input length; for example MaxLength 10 rejects an eleventh
                        // character.
                        if (Element.has("MaxLength")) {
                            text.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(Element.getInt("MaxLength"))});
                        }

                        // Any editor action hides the soft keyboard and is consumed. The cast
                        // needs c to be an Activity, and the Activity must have a focused view at
                        // that moment.
                        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(((Activity) c).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                return true;
                            }
                        });
                        // The action key gets a fixed custom label, and single-line mode makes the
                        // keyboard offer that key instead of a newline.
                        text.setImeActionLabel("بستن", EditorInfo.IME_ACTION_NONE);
                        text.setSingleLine(true);
                        TextView unit = (TextView) L.findViewById(R.id.unit);
                        if (Element.has("Unit")) {
                            unit.setText(Element.getString("Unit"));
                            unit.setVisibility(View.VISIBLE);
                        } else {
                            unit.setVisibility(View.GONE);
                        }
                        layout.addView(L);
                        // Disabling comes after the field is filled, so a submitted form shows its
                        // saved value read-only.
                        if(Item.has("Disabled") && Item.getBoolean("Disabled")){text.setEnabled(false);}
                        break;
                    case "Check":
                        JSONArray Checks = Element.getJSONArray("Checks");
                        // The Name tag goes on the whole group, and FindElement then searches
                        // inside it for each checkbox by its "ID" tag.
                        layout.setTag(Element.getString("Name"));
                        for (int j = 0; j < Checks.length(); j++) {
                            JSONObject Check = Checks.getJSONObject(j);
                            LinearLayout clayout = new LinearLayout(c);
                            clayout.setOrientation(LinearLayout.HORIZONTAL);
                            clayout.setGravity(Gravity.RIGHT);
                            clayout.setPadding(0, MediaUtils.ToDpi(5, c), 0, MediaUtils.ToDpi(1, c));
                            CustomCheckBox CC = new CustomCheckBox(c);
                            CC.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // The checked state and floor color both follow the stored "Checked"
                            // value, which FindElement rewrites on submit, so a rebuilt form shows
                            // the ticks that were chosen.
                            CC.setChecked(Check.getBoolean("Checked"));
                            CC.setCheckedColor(-8490254);
                            CC.setTickColor(-1);
                            CC.setUnCheckedColor(-2565928);
                            if (Check.getBoolean("Checked")) {
                                CC.setFloorColor(-8490254);
                            } else {
                                CC.setFloorColor(-2565928);
                            }
                            CC.setTag(Check.getString("ID"));
                            if(Item.has("Disabled") && Item.getBoolean("Disabled")){CC.setEnabled(false);}
                            clayout.addView(CC);
                            TextView t = new TextView(c);
                            t.setText(Check.getString("Name"));
                            t.setTextColor(-15788478);
                            t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            t.setMaxLines(1);
                            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, MediaUtils.ToDpi(3.8f, c));
                            t.setPadding(0, 0, MediaUtils.ToDpi(10, c), 0);
                            clayout.addView(t);
                            layout.addView(clayout);
                        }
                        break;
                    case "Date":
                        PersianLinearDatePicker datePicker=new PersianLinearDatePicker(c);
                        // Uses MediaUtils.CurDate() unless the element has a saved "Value". The
                        // string is applied only when it splits on "/" into exactly three parts,
                        // passed in the order FindElement writes them (year/month/day); otherwise
                        // the picker keeps its own initial date.
                        String Today=MediaUtils.CurDate();
                        if(Element.has("Value")){
                            Today=Element.getString("Value");
                        }
                        String[] DateParts=Today.split("/");
                        if(DateParts.length==3){
                            datePicker.setDate(MediaUtils.safeParseInt(DateParts[0]),MediaUtils.safeParseInt(DateParts[1]),MediaUtils.safeParseInt(DateParts[2]));
                        }
                        datePicker.setTag(Element.getString("Name"));
                        datePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        datePicker.setGravity(Gravity.LEFT);
                        // Forced left-to-right so the picker's fields keep one order whatever the
                        // app's layout direction.
                        datePicker.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
                        datePicker.setBackground(c.getResources().getDrawable(R.drawable.editboxbg));
                        int pading = MediaUtils.ToDpi(5, c);
                        datePicker.setPadding(pading, pading, pading, pading);
                        layout.addView(datePicker);
                        if(Item.has("Disabled") && Item.getBoolean("Disabled")){datePicker.setEnabled(false);}
                        break;
                    case "Time":
                        TimePicker timePicker = new TimePicker(c);
                        // Same pattern as Date: the current time unless a saved "Value" exists,
                        // applied only when it splits on ":" into exactly two parts, hour from the
                        // first and minute from the second.
                        String CTime = MediaUtils.CurTime();
                        if (Element.has("Value")) {
                            CTime = Element.getString("Value");
                        }
                        String[] TimeParts = CTime.split(":");
                        if (TimeParts.length == 2) {
                            timePicker.setCurrentHour(MediaUtils.safeParseInt(TimeParts[0]));
                            timePicker.setCurrentMinute(MediaUtils.safeParseInt(TimeParts[1]));
                        }
                        timePicker.setTag(Element.getString("Name"));
                        timePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        timePicker.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
                        timePicker.setBackground(c.getResources().getDrawable(R.drawable.editboxbg));
                        int padingi = MediaUtils.ToDpi(5, c);
                        timePicker.setPadding(padingi, padingi, padingi, padingi);
                        layout.addView(timePicker);
                        if(Item.has("Disabled") && Item.getBoolean("Disabled")){timePicker.setEnabled(false);}
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Reads the current value of the control tagged Name inside LL, writes it to Ops under Name
     * (and for Time, Date and Text also to the element's "Value"), then disables the control so
     * the submitted answer can't be changed. It returns true for Time, Date and Text when the view
     * is found; Check, an unknown type or a missing view end at false.
     */
    private boolean FindElement(JSONObject Element,LinearLayout LL,JSONObject Ops,String type,String Name){
        try {
            View e=LL.findViewWithTag(Name);
            if(e!=null){
                if(type.equals("Time")) {
                    TimePicker tp = ((TimePicker) e);
                    // Hour and minute are zero-padded to two digits, so hour 9 and minute 5 give
                    // "09:05", which EstablishForm splits back on ":".
                    String tvalue =  tp.getCurrentHour() + "";
                    if (tvalue.length() == 1) {
                        tvalue = "0" + tvalue;
                    }
                    String minutes  = tp.getCurrentMinute()+ "";
                    if (minutes.length() == 1) {
                        minutes = "0" + minutes;
                    }
                    tvalue += ":" + minutes;
                    Ops.put(Name, tvalue);
                    Element.put("Value",tvalue);
                    tp.setEnabled(false);
                    return true;
                }else if(type.equals("Date")){
                    PersianLinearDatePicker dp = ((PersianLinearDatePicker)e);
                    // Day and month are padded to two digits and the year is left as is, giving
                    // year/MM/DD; for example month 3 and day 7 become "03" and "07".
                    String Day = dp.getSelectedDay() + "";
                    if(Day.length()==1){Day="0"+Day;}
                    String Month = dp.getSelectedMonth() + "";
                    if(Month.length()==1){Month="0"+Month;}
                    String Year = dp.getSelectedYear() + "";
                    String FDate=Year+"/"+Month+"/"+Day;
                    Ops.put(Name,FDate);
                    Element.put("Value",FDate);
                    dp.setEnabled(false);
                    return true;
                }else if(type.equals("Text")){
                    EditText editText=((EditText)e);
                    String val=editText.getText().toString();
                    Ops.put(Name,val);
                    Element.put("Value",val);
                    e.setEnabled(false);
                    return true;
                }else if(type.equals("Check")){
                    // Each child checkbox is found under the group by its "ID" tag, its "Checked"
                    // flag is rewritten so a rebuilt form shows the same ticks, and the IDs of
                    // ticked boxes are collected in order, so ticking IDs a and c stores ["a","c"]
                    // under Name. Children whose box isn't found are left unchanged.
                    JSONArray Children=Element.getJSONArray("Checks");
                    JSONArray AC=new JSONArray();
                    for(int i=0;i<Children.length();i++) {
                        JSONObject Obj=Children.getJSONObject(i);
                        CustomCheckBox CCB = ((CustomCheckBox) e.findViewWithTag(Obj.getString("ID")));
                        if(CCB!=null){
                            if(CCB.isChecked()){
                                Obj.put("Checked",true);
                                AC.put(Obj.getString("ID"));
                            }else{
                                Obj.put("Checked",false);
                            }
                            CCB.setEnabled(false);
                        }
                    }
                    Ops.put(Name,AC);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
