/*
 * Tab page that only inflates the medal layout; it keeps no state and reads no arguments.
 */
package ir.meltavel.etodplus.Gamification.TabsFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.meltavel.etodplus.R;

public class Medal extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.gffragment_medal, container, false);
        return view;
    }

}
