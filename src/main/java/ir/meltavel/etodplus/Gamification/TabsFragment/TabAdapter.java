/*
 * Pager adapter with exactly two tabs, each a BlankFragment built from its position, 0 or 1;
 * FragmentPagerAdapter keeps created pages in the FragmentManager.
 */
package ir.meltavel.etodplus.Gamification.TabsFragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabAdapter extends FragmentPagerAdapter {

    public TabAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return BlankFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
