/*
 * Feeds a ViewPager from two lists copied at construction: getItem and getCount read the
 * fragments, and getPageTitle reads the titles by the same index. destroy empties both lists and
 * tells the pager.
 */
package me.allator.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a ViewPager: one fragment (a BaseFmts) per page, titled by the matching title (T). */
public class BaseVPAdapter<T> extends FragmentPagerAdapter {

    private final List<T> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public BaseVPAdapter(FragmentManager fm, List<T> titles, List<? extends Fragment> fragments) {
        // With this behaviour only the page on screen reaches the resumed state; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        if (titles != null) {
            this.titles.addAll(titles);
        }
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than pages, and a page past the end of the title list gets a
        // null title. Any T is shown through String.valueOf.
        return position < titles.size() ? String.valueOf(titles.get(position)) : null;
    }

    /** Lets go of the pages. */
    public void destroy() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }
}
