/*
 * Supplies the two pages of a ViewPager: page 0 is a three-column grid of medals and page 1 is a
 * form for giving a positive or negative score with a detail text. instantiateItem inflates the
 * page, adds it to the container and returns the view itself as the page key. isViewFromObject and
 * destroyItem rely on that key being the view.
 */
package app.callbacks3;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import ir.meltavel.etodplus.R;

import adapters.MedalAdapter;
import app.adapter.AdapterBase;

import org.json.JSONArray;

public final class PointsPagerAdapter extends PagerAdapter {
	public final JSONArray medals;
	public final Activity activity;
	public final String memberName;
	public final String memberTitle;

	public PointsPagerAdapter(Activity activity, JSONArray medals, String memberName, String memberTitle) {
		this.medals = medals;
		this.activity = activity;
		this.memberName = memberName;
		this.memberTitle = memberTitle;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Fixed at two, matching the two positions that instantiateItem handles.
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View root = null;
		if (position == 1) {
			// Inflated without a parent and not attached, so that the single addView call at the
			// end attaches it exactly once.
			root = LayoutInflater.from(activity).inflate(R.layout.gffragment_posneg, null, false);
			Button positiveButton = root.findViewById(R.id.plus);
			Button negativeButton = root.findViewById(R.id.minus);
			EditText detailInput = root.findViewById(R.id.detail);
			detailInput.clearFocus();
			// Both buttons share the same detail field; kind 0 submits a positive score and kind 1
			// a negative one.
			positiveButton.setOnClickListener(
				new ScoreSubmitListener(this, detailInput, activity, 0)
			);
			negativeButton.setOnClickListener(
				new ScoreSubmitListener(this, detailInput, activity, 1)
			);
		} else if (position == 0) {
			root = LayoutInflater.from(activity).inflate(R.layout.gffragment_medal, null, false);
			RecyclerView recyclerView = root.findViewById(R.id.medalholder);
			recyclerView.setHasFixedSize(true);
			// Three columns per row, so for example seven medals fill three rows.
			recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
			recyclerView.setAdapter(
				new MedalAdapter(medals, activity, new AdapterBase(new MedalItem(memberTitle, memberName, medals), activity, recyclerView))
			);
		}
		container.addView(root);
		// The returned view is the key that isViewFromObject compares by identity.
		return root;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
