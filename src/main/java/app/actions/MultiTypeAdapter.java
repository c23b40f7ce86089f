/*
 * Feeds one RecyclerView from one of four sources, chosen once by the type given to the
 * constructor: a JSONArray of event cards, a ListBinder that supplies counts, view types, layouts
 * and binding, a JSONArray of answered questions, or a list of image URLs. getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder each switch on that same type, so the
 * holder class created for a mode is the one that bind casts back to. The data and context fields
 * are untyped and cast on every use, and buildPath turns a question's season and part ids into a
 * readable location line.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ImageViewHolder;
import app.media.MediaUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // JSONArray for types 0 and 2, List of image URLs otherwise
    public final Object data;

    // Activity, ListBinder or click listener, depending on the type
    public final Object context;

    // 0: events, 1: delegated to a ListBinder, 2: answered questions, otherwise: gallery images
    public final int type;

    /**
     * Type, data and context must match: type 0 needs a JSONArray and an Activity, type 1 a
     * ListBinder as context, type 2 a JSONArray and a Context, and any other type a List of URL
     * strings and a View.OnClickListener. The casts throw ClassCastException on a mismatch.
     */
    public MultiTypeAdapter(Object data, int type, Object context) {
        super();
        this.type = type;
        this.data = data;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        JSONObject jsonObject;
        switch (this.type) {
            case 0:
                EventViewHolder holder = (EventViewHolder) viewHolder;
                Context ctx = (Context) this.context;
                JSONArray array = (JSONArray) this.data;
                try {
                    jsonObject = array.getJSONObject(i);
                    // Card clicks go to an ActionClickListener built from this adapter, the item,
                    // its position and the constant 2.
                    holder.card.setOnClickListener(new ActionClickListener(this, jsonObject, i, 2));
                    // Thumb is loaded with error and placeholder drawables and full disk caching;
                    // a missing Thumb key throws before the tag or title is set.
                    RequestBuilder<Drawable> requestBuilder = Glide.with((Activity) ctx).applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                            .load(jsonObject.getString("Thumb"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
                    requestBuilder.into(holder.image);

                    // The branches are tested in order and each needs a Type key, so an item
                    // without Type falls through to the final else.
                    if (jsonObject.has("Type") && jsonObject.getString("Type").equals("Misc")) {
                        holder.typeTag.setText(jsonObject.getString("Subject"));
                        // Misc items carry their own color: the derived value tints both the image
                        // stroke and whatever drawable already backs the tag, instead of swapping
                        // in a tag background resource.
                        int color = jsonObject.getInt("Color") - 16777216;
                        holder.image.setStrokeColor(color);
                        // Only shape, gradient and plain color backgrounds are recolored; any
                        // other drawable kind keeps its current color.
                        Drawable result = holder.typeTag.getBackground();
                        if (result instanceof ShapeDrawable) {
                            ((ShapeDrawable) result).getPaint().setColor(color);
                        } else if (result instanceof GradientDrawable) {
                            ((GradientDrawable) result).setColor(color);
                        } else if (result instanceof ColorDrawable) {
                            ((ColorDrawable) result).setColor(color);
                        }
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("RTCLive")) {
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message034));
                        holder.image.setStrokeColor(-8227349);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_blue);
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("RTCLiveRadio")) {
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message035));
                        holder.image.setStrokeColor(-7320064);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_brown);
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("Live")) {
                        // Live repeats the RTCLive text, stroke color and blue tag, so the two
                        // render the same; Lesson below reuses this text with a green tag.
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message034));
                        holder.image.setStrokeColor(-8227349);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_blue);
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("ExamTeacher")) {
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message036));
                        holder.image.setStrokeColor(-33280);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_orange);
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("ExamResult")) {
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message037));
                        holder.image.setStrokeColor(-8519425);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_magenta);
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("Exam")) {
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message033));
                        holder.image.setStrokeColor(-1023641);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_red);
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("Lesson")) {
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message034));
                        holder.image.setStrokeColor(-13054605);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_green);
                    } else if (jsonObject.has("Type") && jsonObject.getString("Type").equals("VClass")) {
                        holder.typeTag.setText(((Activity) ctx).getResources().getString(R.string.message039));
                        holder.image.setStrokeColor(-7513254);
                        holder.typeTag.setBackgroundResource(R.drawable.event_tag_vclascolor);
                    } else {
                        // Unknown type: no tag is shown
                        holder.image.setStrokeColor(-9860930);
                        holder.typeTag.setVisibility(View.GONE);
                        // The title is set here as well because the early return skips the shared
                        // title step after the chain.
                        holder.title.setText(jsonObject.getString("EventTitle"));
                        return;
                    }
                    // A recycled holder may still have the tag hidden by an unknown-type item, so
                    // every recognized type restores visibility here.
                    holder.typeTag.setVisibility(View.VISIBLE);
                    holder.title.setText(jsonObject.getString("EventTitle"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                break;
            case 1:
                // The ListBinder does all binding in this mode; any exception it throws is printed
                // and swallowed.
                BaseViewHolder holder2 = (BaseViewHolder) viewHolder;
                try {
                    ListBinder listBinder = (ListBinder) context;
                    listBinder.bindItem(holder2, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                QuestionViewHolder3 holder3 = (QuestionViewHolder3) viewHolder;
                try {
                    jsonObject = ((JSONArray) this.data).getJSONObject(i);
                    // Numbering is 1-based: position 0 shows the prefix followed by 1.
                    holder3.numberView.setText("سوال " + (i + 1));

                    // Difficalty values 0 to 3 map to four labels; any other value leaves the text
                    // unchanged, which on a recycled holder is the previous item's label.
                    switch (jsonObject.getInt("Difficalty")) {
                        case 0:
                            holder3.difficultyView.setText("ساده");
                            break;
                        case 1:
                            holder3.difficultyView.setText("معمولی");
                            break;
                        case 2:
                            holder3.difficultyView.setText("مشکل");
                            break;
                        case 3:
                            holder3.difficultyView.setText("بسیار مشکل");
                            break;
                    }

                    // buildPath returns whatever it had built before a JSON error, which may be an
                    // empty string.
                    holder3.addressView.setText(buildPath(jsonObject));

                    if (jsonObject.has("QuestionText") && !jsonObject.getString("QuestionText").equals("")) {
                        holder3.questionText.setVisibility(View.VISIBLE);
                        holder3.questionText.setText(jsonObject.getString("QuestionText"));
                    } else {
                        holder3.questionText.setVisibility(View.GONE);
                    }

                    // QuestioOptions is checked before QuestionImage and wins when both are set; a
                    // value of "0" is treated like a missing key.
                    if (jsonObject.has("QuestioOptions") && !jsonObject.getString("QuestioOptions").equals("0")) {
                        holder3.questionImage.setVisibility(View.VISIBLE);

                        MediaUtils.loadImage((Context) context, jsonObject.getString("QuestioOptions"), holder3.questionImage, true);
                    } else if (jsonObject.has("QuestionImage") && !jsonObject.getString("QuestionImage").equals("0")) {
                        holder3.questionImage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImage((Context) context, jsonObject.getString("QuestionImage"), holder3.questionImage, true);
                    } else {
                        holder3.questionImage.setVisibility(View.GONE);
                    }


                    if (jsonObject.has("OptionsImage") && !jsonObject.getString("OptionsImage").equals("0")) {
                        holder3.optionImage.setVisibility(View.VISIBLE);

                        MediaUtils.loadImage((Context) context, jsonObject.getString("OptionsImage"), holder3.optionImage, true);
                    } else {
                        holder3.optionImage.setVisibility(View.GONE);
                    }
                    // All four Option keys are read with getString, so a missing one throws; the
                    // options block is hidden only when all four are empty strings.
                    if (jsonObject.getString("Option1").equals("") && jsonObject.getString("Option2").equals("") && jsonObject.getString("Option3").equals("") && jsonObject.getString("Option4").equals("")) {
                        holder3.optionsLayout.setVisibility(View.GONE);
                    } else {
                        holder3.optionsLayout.setVisibility(View.VISIBLE);
                        // Every option view is written, empty or not, so a recycled holder never
                        // keeps the previous question's option text.
                        if (!jsonObject.getString("Option1").equals("")) {
                            holder3.option1View.setText(jsonObject.getString("Option1"));
                        } else {
                            holder3.option1View.setText("");
                        }
                        if (!jsonObject.getString("Option2").equals("")) {
                            holder3.option2View.setText(jsonObject.getString("Option2"));
                        } else {
                            holder3.option2View.setText("");
                        }
                        if (!jsonObject.getString("Option3").equals("")) {
                            holder3.option3View.setText(jsonObject.getString("Option3"));
                        } else {
                            holder3.option3View.setText("");
                        }
                        if (!jsonObject.getString("Option4").equals("")) {
                            holder3.option4View.setText(jsonObject.getString("Option4"));
                        } else {
                            holder3.option4View.setText("");
                        }
                    }
                    if (jsonObject.has("DeatailedAnswer") && !jsonObject.getString("DeatailedAnswer").equals("")) {
                        holder3.answerText.setVisibility(View.VISIBLE);
                        holder3.answerText.setText(jsonObject.getString("DeatailedAnswer"));
                    } else {
                        holder3.answerText.setVisibility(View.GONE);
                    }
                    if (jsonObject.has("ResponseImage") && !jsonObject.getString("ResponseImage").equals("0")) {
                        holder3.answerImage.setVisibility(View.VISIBLE);

                        // The response image is loaded through a target, and its click listener is
                        // built from the context and a one-element array holding the same image
                        // path.
                        MediaUtils.loadImageWithTarget((Context) context, jsonObject.getString("ResponseImage"), holder3.answerImage);

                        holder3.answerImage.setOnClickListener(new androidx.appcompat.widget.c_2((Context) context, new String[]{jsonObject.getString("ResponseImage")}));
                    } else {
                        holder3.answerImage.setVisibility(View.GONE);
                    }
                    // The answer block is always shown in this mode, since each question here is
                    // displayed together with its key.
                    holder3.answerLayout.setVisibility(View.VISIBLE);

                    String correct = "";

                    // Correct values 1 to 4 map to the four option letters in the key label; any
                    // other value leaves the key text empty.
                    if (jsonObject.getInt("Correct") == 1) {
                        correct = "گزینه صحیح : الف";
                    } else if (jsonObject.getInt("Correct") == 2) {
                        correct = "گزینه صحیح : ب";
                    } else if (jsonObject.getInt("Correct") == 3) {
                        correct = "گزینه صحیح : ج";
                    } else if (jsonObject.getInt("Correct") == 4) {
                        correct = "گزینه صحیح : د";
                    }

                    // The presence of Selected marks an answered question: values 1 to 4 pick the
                    // letter shown (other values show none), and Valid picks the tick or fail
                    // icon. A missing Valid throws before the key text is set.
                    if (jsonObject.has("Selected")) {
                        holder3.resultImage.setVisibility(View.VISIBLE);
                        String selected = "";
                        if (jsonObject.getInt("Selected") == 1) {
                            selected = "الف";
                        } else if (jsonObject.getInt("Selected") == 2) {
                            selected = "ب";
                        } else if (jsonObject.getInt("Selected") == 3) {
                            selected = "ج";
                        } else if (jsonObject.getInt("Selected") == 4) {
                            selected = "د";
                        }

                        holder3.selectedLabel.setText("گزینه انتخابی : " + selected);

                        if (jsonObject.getBoolean("Valid")) {
                            holder3.resultImage.setImageResource(R.drawable.ic_tick);
                        } else {
                            holder3.resultImage.setImageResource(R.drawable.ic_fail);
                        }
                    } else {
                        // Without Selected, the result icon is hidden and the label says the
                        // question was not answered.
                        holder3.resultImage.setVisibility(View.GONE);
                        holder3.selectedLabel.setText("پاسخ داد نشده");
                    }
                    holder3.keyView.setText(correct);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                ImageViewHolder holder4 = (ImageViewHolder) viewHolder;

                // Each URL is loaded with fit-center and no animation. Every item shares the one
                // click listener from the context, so that listener can only tell items apart
                // through the View it receives.
                Glide.with(holder4.itemView.getContext())
                        .load((String) ((List) this.data).get(i))
                        .apply(new RequestOptions().fitCenter().dontAnimate())
                        .into(holder4.image);

                holder4.itemView.setOnClickListener((View.OnClickListener) this.context);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the ListBinder mode has several view types: its getItemSize result becomes the
        // viewType that onCreateViewHolder passes back to getItemKind to pick a layout. Other
        // modes use RecyclerView's default type 0.
        switch (this.type) {
            case 1:
                ListBinder binder = (ListBinder) context;
                return binder.getItemSize(position);
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // The JSONArray or List is measured on every call, so a change to it reaches the list only
        // after a matching notify call.
        int size = 0;
        switch (this.type) {
            case 0:
                size = ((JSONArray) this.data).length();
                break;
            case 1:
                ListBinder binder = (ListBinder) context;
                size = binder.getTotalCount();
                break;
            case 2:
                size = ((JSONArray) this.data).length();
                break;
            default:
                size = ((List) this.data).size();
                break;
        }
        return size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // viewType matters only in ListBinder mode; each other mode inflates one fixed layout
        // without attaching it to the parent, as RecyclerView requires.
        switch (this.type) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_event, viewGroup, false);
                viewHolder = new EventViewHolder(view);

                break;
            case 1:
                ListBinder listBinder = (ListBinder) this.context;
                // getItemKind must return a layout resource id for each view type that getItemSize
                // can produce.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(listBinder.getItemKind(viewType), viewGroup, false);
                viewHolder = new BaseViewHolder(view);

                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_questionshowanswer, viewGroup, false);
                viewHolder = new QuestionViewHolder3(view);

                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery_page, viewGroup, false);
                viewHolder = new ImageViewHolder(view);

                break;
        }


        return viewHolder;
    }

    // Builds "lesson/season/parts" for the seasons and parts a question belongs to
    public String buildPath(JSONObject object) {
        // For each id in Seasons, finds the season with that _id in BaseLessons.Seasons and
        // appends "/" and its name, then "/" and the names of that season's parts listed in Parts,
        // joined by " / ", or the whole-season label when every part is listed.
        String result = "";
        try {

            JSONArray seasonIds = object.getJSONArray("Seasons");
            JSONObject baseLessons = object.getJSONObject("BaseLessons");
            JSONArray baseSeasons = baseLessons.getJSONArray("Seasons");
            JSONObject season = null;
            for (int k = 0; k < seasonIds.length(); k++) {
                // The lesson name is written once, before the first season, so an empty Seasons
                // array yields an empty string.
                if (k == 0) {
                    result = result + baseLessons.getString("Name");
                }
                // season is reset for each id, so an id with no match appends nothing rather than
                // reusing the previous season's parts.
                season = null;
                for (int l = 0; l < baseSeasons.length(); l++) {
                    if (baseSeasons.getJSONObject(l).getString("_id").equals(seasonIds.getString(k))) {
                        season = baseSeasons.getJSONObject(l);
                        result = result + "/" + baseSeasons.getJSONObject(l).getString("Name");
                        break;
                    }
                }
                if (season != null) {
                    // Parts is read only after a season matches; if the question lacks it, the
                    // JSONException ends the loop and the path built so far is returned.
                    JSONArray parts = object.getJSONArray("Parts");
                    if (season.has("Parts")) {
                        JSONArray seasonParts = season.getJSONArray("Parts");
                        String temp = "";
                        boolean bool = true;
                        // Example: lesson Math, season s1 named Ch1 with parts p1 "A" and p2 "B".
                        // Parts [p1] gives Math/Ch1/A, while Parts [p1, p2] gives Math/Ch1/
                        // followed by the whole-season label.
                        for (int l = 0; l < seasonParts.length(); l++) {
                            JSONObject part = seasonParts.getJSONObject(l);
                            boolean find = false;
                            for (int j = 0; j < parts.length(); j++) {
                                if (part.getString("_id").equals(parts.getString(j))) {
                                    if (temp != "") {
                                        temp = temp + " / ";
                                    }
                                    find = true;
                                    temp = temp + part.getString("Name");
                                    break;
                                }
                            }
                            // A single unlisted part clears bool; a season whose Parts array is
                            // empty keeps bool true and so also gets the whole-season label.
                            if (!find) {
                                bool = false;
                            }
                        }
                        // Every part of the season is selected
                        if (bool) {
                            temp = "تمام فصل";
                        }
                        result = result + "/" + temp;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
