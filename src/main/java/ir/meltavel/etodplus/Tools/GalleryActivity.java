/*
 * Shows a list of item strings in a horizontal pager, opening at the page given by the "index"
 * extra. If the "items" extra is missing or empty, the activity finishes at once. createIntent
 * builds the intent that carries the list.
 */
package ir.meltavel.etodplus.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseActivity;

import ir.meltavel.etodplus.R;

import java.util.ArrayList;
import java.util.List;

import app.actions.MultiTypeAdapter;
import app.share.ShareClickListener;

public class GalleryActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ArrayList<String> items = getIntent().getStringArrayListExtra("items");
        int startIndex = getIntent().getIntExtra("index", DEFAULT_INDEX);

        if (items == null || items.isEmpty()) {
            finish();
            return;
        }

        ViewPager2 pager = findViewById(R.id.pager);
        ImageButton btnClose = findViewById(R.id.btn_close);

        // The close button gets ShareClickListener code 9, and the adapter gets a listener bound
        // to that same button with code 10.
        btnClose.setOnClickListener(new ShareClickListener(this, 9));

        MultiTypeAdapter adapter = new MultiTypeAdapter(items, 3, new ShareClickListener(btnClose, 10));
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);

        // An out-of-range start index leaves the pager on its first page.
        if (startIndex >= 0 && startIndex < items.size()) {
            pager.setCurrentItem(startIndex, false);
        }
    }

    /** Builds an intent that opens the gallery with the given items, starting at the first one. */
    public static Intent createIntent(Context ctx, List<String> imageUrls) {
        Intent it = new Intent(ctx, GalleryActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra takes only that
        // type, and passing a null list throws here.
        it.putStringArrayListExtra("items", new ArrayList<>(imageUrls));
        // For any list size this evaluates to 0: for 5 items it is max(0, min(0, 4)) = 0, and for
        // an empty list it is max(0, -1) = 0.
        it.putExtra("index", Math.max(DEFAULT_INDEX, Math.min(DEFAULT_INDEX, imageUrls.size() - 1)));
        return it;
    }
}
