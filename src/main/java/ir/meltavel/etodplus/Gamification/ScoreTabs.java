/*
 * Shows dialogs about one user. One is a plain picture dialog; the other is a scoring dialog that
 * opens only after the user's medal list has been fetched from the server. OpenMemScore calls
 * ShowfillAlert, which sends the request and, on success, shows the dialog, runs the caller's
 * setup callback, and then has FillTabs link a ViewPager with a NewTabView. MyPagerAdapter builds
 * two pages: a medal grid from the fetched array and a positive/negative point form. Every award
 * asks for confirmation before it sends an AddAction request. The fetched array is shared and
 * shrinks in place when the server names medals to remove.
 */
package ir.meltavel.etodplus.Gamification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import adapters.MedalAdapter;
import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import ir.meltavel.etodplus.Controls.NewTabView;
import app.media.MediaUtils;
import dialogs.DialogUtils;
import app.callbacks2.ActionCallback;
import app.callbacks2.DialogViewCallback;
import ir.meltavel.etodplus.R;
import app.etod.socket.ApiCallback;
import app.etod.socket.SocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreTabs
{

    /**
     * Only displays the name and image; its accept button just dismisses the dialog, and nothing
     * is sent to the server.
     */
    public static void ShowUser(final String Name, final String Image, final Activity Act)
    {
        MediaUtils.showCustomDialog(Act, R.layout.alert_showuserimage, new DialogViewCallback()
        {
            @Override
            public void onDialogCreated(final AlertDialog builder, View view)
            {
                ((TextView) view.findViewById(R.id.selectedusername)).setText(Name);
                MediaUtils.loadImage(Act, Image, (ImageView) view.findViewById(R.id.contactimage));
                (view.findViewById(R.id.accept)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        builder.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Hands ShowfillAlert a setup callback that binds the close button, name and image on the
     * dialog view before the tabs are filled. Name also serves as the UserName shown in the
     * confirmation and toast texts.
     */
    public static void OpenMemScore(final Activity A, final String Name, final String Image, final String UserID)
    {
        ShowfillAlert(A, R.layout.alert_memberscore, new DialogViewCallback()
        {
            @Override
            public void onDialogCreated(final AlertDialog builder, View view)
            {
                (view.findViewById(R.id.deny5)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        builder.dismiss();
                    }
                });
                ((TextView) view.findViewById(R.id.memebrname)).setText(Name);
                MediaUtils.loadImage(A, Image, (ImageView) view.findViewById(R.id.memebrimg));

            }

        }, Name, UserID);
    }

    /**
     * No dialog appears until the request succeeds. On failure only an error message is shown. If
     * the reply has no Data array, the JSONException is printed and no dialog appears either. The
     * layout dlgres must hold the viewpager and tabv_tab views that FillTabs looks up.
     */
    public static void ShowfillAlert(final Activity act, final int dlgres, final DialogViewCallback AB, final String UserName, final String UserID)
    {
        SocketManager.Get(act, "Gamification", "Tabels").addParam("Type", "All").addParam("TypeAction", "ListTeacherBadge").addParam("UserID", UserID).send(new ApiCallback()
        {
            @Override
            public void onSuccess(Context context, JSONObject res)
            {
                try
                {
                    // The dialog callback captures this same array instance and later passes it to
                    // the pager adapter, so medal removals change this object.
                    final JSONArray Ar = res.getJSONArray("Data");
                    MediaUtils.showCustomDialog(act, dlgres, new DialogViewCallback()
                    {
                        @Override
                        public void onDialogCreated(AlertDialog dialog, View view)
                        {
                            // The caller's callback runs before FillTabs, so its bindings are
                            // already in place when the adapter starts building pages.
                            AB.onDialogCreated(dialog, view);
                            FillTabs(view, act, Ar, UserName, UserID);
                        }
                    });

                }
                catch (JSONException E)
                {
                    E.printStackTrace();
                }
            }

            @Override
            public void onFailure(Context context, String error)
            {
                // Every request failure ends here with a message dialog; the scoring dialog is
                // never shown.
                DialogUtils.showMessage(act, act.getResources().getString(R.string.message002), "خطا در دریافت اطلاعات");
            }
        });
    }

    /**
     * Keeps the tab strip and the pager in step in both directions: picking a tab moves the pager,
     * and swiping to a page selects the matching tab.
     */
    private static void FillTabs(View view, final Activity activity, final JSONArray Ar, final String UserName, final String UserID)
    {
        final ViewPager Vp = view.findViewById(R.id.viewpager);
        final NewTabView Tv = view.findViewById(R.id.tabv_tab);

        Tv.setOnTabSelectedListener(new NewTabView.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(int Index)
            {
                Vp.setCurrentItem(Index);
            }
        });
        // Only page selection matters here; scroll offsets and scroll state changes are ignored.
        Vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                Tv.selectTab(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // The adapter gets the same Ar instance, so medals removed later disappear from page 0.
        Vp.setAdapter(new MyPagerAdapter(activity, Ar, UserName, UserID));
    }

    /**
     * Builds each page's view on demand from the stored activity, medal array, name and user id.
     * The page view itself is returned to ViewPager as the key object for that page.
     */
    static class MyPagerAdapter extends PagerAdapter
    {
        JSONArray Ar;
        Activity A;
        String UserName;

        public MyPagerAdapter(Activity in, JSONArray in2, String in3, String in4)
        {
            Ar = in2;
            A = in;
            UserName = in3;
            UserID = in4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // getCount limits position to 0 or 1, and GetPage builds a view for both of those.
            View view = GetPage(position, A);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // This cast works because instantiateItem returned the page view itself as the key
            // object.
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            // Fixed at two: page 0 is the medal grid and page 1 is the point form.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity comparison fits the view-as-key scheme used by instantiateItem.
            return view == object;
        }

        /**
         * Declared after the methods but set in the constructor like the other fields; Java allows
         * fields to be declared in any order.
         */
        String UserID;


        /**
         * Inflates a fresh page on every call without attaching it to a parent, because
         * instantiateItem adds it to the container. Any position other than 0 or 1 returns null.
         */
        private View GetPage(int Position, final Activity A)
        {
            if (Position == 1)
            {
                final View view = LayoutInflater.from(A).inflate(R.layout.gffragment_posneg, null, false);

                final Button Plus = view.findViewById(R.id.plus);
                final Button Minus = view.findViewById(R.id.minus);
                final EditText details = view.findViewById(R.id.detail);
                details.clearFocus();

                Plus.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The description is trimmed, so input of only whitespace counts as empty
                        // and nothing is sent. Det is final so the confirmation and request
                        // callbacks can capture it.
                        final String Det = details.getText().toString().trim();
                        if (Det.equals(""))
                        {
                            Toast.makeText(A, "لطفا توضیحات را وارد کنید", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The request goes out only on confirmation; cancelling does nothing and
                        // leaves the typed text in place.
                        DialogUtils.showConfirmDialog(A, "امتیاز مثبت", "جهت ثبت یک امتیاز مثبت برای " + UserName + " اطمینان دارید؟", new ActionCallback()
                        {
                            @Override
                            public void onConfirm()
                            {
                                // The positive and negative requests send the same four keys,
                                // TypeAction, Action, Description and User_id, in a different
                                // order; only the Action value differs.
                                SocketManager.Get(A, "Gamification", "AddAction").addParam("TypeAction", "Disciplinary").addParam("Action", "Positive").addParam("Description", Det).addParam("User_id", UserID).send(new ApiCallback()
                                {
                                    @Override
                                    public void onSuccess(Context context, JSONObject res)
                                    {
                                        // The field is cleared only after success, so a failed
                                        // send keeps the text for another try.
                                        details.setText("");
                                        Toast.makeText(context, "یک امتیاز مثبت برای " + UserName + " ثبت شد", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(Context context, String error)
                                    {
                                        Toast.makeText(context, "امکان ثبت امتیاز وجود ندارد ، اتصال اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onCancel()
                            {

                            }
                        });
                    }
                });
                // Mirrors the plus button, including the empty check and confirmation, but sends
                // Action Negative.
                Minus.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final String Det = details.getText().toString().trim();
                        if (Det.equals(""))
                        {
                            Toast.makeText(A, "لطفا توضیحات را وارد کنید", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DialogUtils.showConfirmDialog(A, "امتیاز منفی", "جهت ثبت یک امتیاز منفی برای " + UserName + " اطمینان دارید؟", new ActionCallback()
                        {
                            @Override
                            public void onConfirm()
                            {
                                SocketManager.Get(A, "Gamification", "AddAction").addParam("TypeAction", "Disciplinary").addParam("Description", Det).addParam("Action", "Negative").addParam("User_id", UserID).send(new ApiCallback()
                                {
                                    @Override
                                    public void onSuccess(Context context, JSONObject res)
                                    {
                                        details.setText("");
                                        Toast.makeText(context, "یک امتیاز منفی برای " + UserName + " ثبت شد", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(Context context, String error)
                                    {
                                        Toast.makeText(context, "امکان ثبت امتیاز وجود ندارد ، اتصال اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onCancel()
                            {

                            }
                        });
                    }
                });


                return (view);
            }
            else if (Position == 0)
            {
                // A three-column grid over the shared Ar array. Each cell shows a medal's image
                // and Title; tapping it asks for confirmation and then sends a Badge award keyed
                // by the medal's Name.
                final View view = LayoutInflater.from(A).inflate(R.layout.gffragment_medal, null, false);
                final RecyclerView list = view.findViewById(R.id.medalholder);
                // Declares that the list's own size does not change when its items change, which
                // suits the item removals made below.
                list.setHasFixedSize(true);
                list.setLayoutManager(new GridLayoutManager(A, 3));

                // The binder is called for each cell with that cell's JSON object and index;
                // getItemType supplies the cell layout id.
                list.setAdapter(new MedalAdapter(Ar, A, new ItemBinder()
                {
                    @Override
                    public void bindItem(GenericViewHolder Holder, final JSONObject Data, final int i)
                    {
                        // If a cell's object lacks UrlImage or Title, binding stops at that point
                        // and no tap listener is set; only a stack trace is printed.
                        try
                        {
                            MediaUtils.loadImage(A, Data.getString("UrlImage"), Holder.findImageView(R.id.imageView31));
                            Holder.findTextView(R.id.textView57).setText(Data.getString("Title"));
                            Holder.findTextView(R.id.textView57).setTextColor(Color.parseColor("#009EE8"));
                            Holder.findConstraintLayout(R.id.container).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Title is read again when the cell is tapped, so this checked
                                    // JSONException needs its own try block.
                                    try
                                    {
                                        DialogUtils.showConfirmDialog(A, "اعطای مدال", "جهت اعطای مدال " + Data.getString("Title") + " برای " + UserName + " اطمینان دارید؟", new ActionCallback()
                                        {
                                            @Override
                                            public void onConfirm()
                                            {
                                                try
                                                {
                                                    // The medal's Name, not its Title, identifies the
                                                    // badge in the request. If Name is missing, a stack
                                                    // trace is printed and nothing is sent.
                                                    SocketManager.Get(A, "Gamification", "AddAction").addParam("TypeAction", "Badge").addParam("User_id", UserID).addParam("Badge", Data.getString("Name")).send(new ApiCallback()
                                                    {
                                                        @Override
                                                        public void onSuccess(Context context, JSONObject res)
                                                        {
                                                            try
                                                            {
                                                                Toast.makeText(context, "مدال  " + Data.getString("Title") + " برای " + UserName + " ثبت شد", Toast.LENGTH_SHORT).show();
                                                                // The reply may list medal Names to remove from the
                                                                // grid. Each listed Name removes the first matching
                                                                // entry from Ar, and the adapter is told that exact
                                                                // index so only that cell is removed. Example: with
                                                                // Ar names [A, B, C] and RemoveMedals [B], index 1
                                                                // is removed, leaving [A, C].
                                                                if (res.has("RemoveMedals"))
                                                                {
                                                                    JSONArray R1 = res.getJSONArray("RemoveMedals");
                                                                    for (int i = 0; i < R1.length(); i++)
                                                                    {
                                                                        // j indexes Ar as it already stands after earlier
                                                                        // removals in this loop, so it matches the positions
                                                                        // of a list built from that same array.
                                                                        for (int j = 0; j < Ar.length(); j++)
                                                                        {
                                                                            if (Ar.getJSONObject(j).getString("Name").equals(R1.getString(i)))
                                                                            {
                                                                                Ar.remove(j);
                                                                                list.getAdapter().notifyItemRemoved(j);
                                                                                // The break stops at the first match, so if Ar holds
                                                                                // a Name twice, each listed entry removes only one
                                                                                // copy.
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            catch (JSONException E)
                                                            {
                                                                E.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Context context, String error)
                                                        {
                                                            Toast.makeText(context, "امکان ثبت امتیاز وجود ندارد ، اتصال اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });

                                                }
                                                catch (JSONException E)
                                                {
                                                    E.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onCancel()
                                            {

                                            }
                                        });

                                    }
                                    catch (JSONException E)
                                    {
                                        E.printStackTrace();
                                    }
                                }
                            });
                        }
                        catch (JSONException E)
                        {
                            E.printStackTrace();
                        }
                    }

                    @Override
                    public int getItemType()
                    {
                        // bindItem looks up imageView31, textView57 and container in each cell, so
                        // this layout must provide those ids.
                        return R.layout.card_titledimageselect;
                    }
                }));

                return (view);
            }
            // Reached only for positions other than 0 or 1, which getCount never requests.
            return null;
        }

    }


}
