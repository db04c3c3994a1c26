/*
 * Supplies the library's pager tabs: position 0 is a SearchFragment and position 1 a
 * LibraryFragment, each created once and cached in this adapter. The page count and tab titles
 * come from the titleIds string resources, resolved through the stored context.
 */
package app.library.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LibraryPagerAdapter extends FragmentPagerAdapter {
    /**
     * The field is static, so all instances share it and each constructor overwrites it.
     */
    private static int[] titleIds = null;
    private final Context context;
    Fragment searchFragment = null;
    Fragment libraryFragment = null;

    public LibraryPagerAdapter(Context context, FragmentManager mgr, int[] titleIds) {
        super(mgr);

        this.context = context;
        this.titleIds = titleIds;
    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(titleIds[position]);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (searchFragment == null) {
                searchFragment = new SearchFragment();
            }
            return searchFragment;
        } else if (position == 1) {
            if (libraryFragment == null) {
                libraryFragment = new LibraryFragment();
            }
            return libraryFragment;
        }
        // Positions other than 0 and 1 return null, so titleIds should hold at most two entries.
        return null;
    }
}
