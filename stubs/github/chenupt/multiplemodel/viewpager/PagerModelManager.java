/*
 * Stand-in for the multiplemodel library's PagerModelManager, which no registry here serves:
 * holds the fragments and titles of a pager, written from what ActivityContact and
 * AdapterViewPager call.
 */
package github.chenupt.multiplemodel.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagerModelManager {
    /** The key under which each fragment finds its value in its arguments. */
    public static final String DATA = "data";

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /** Creates one fragment of the class for each value, with the value as its argument. */
    public PagerModelManager addCommonFragment(Class<? extends Fragment> fragmentClass,
                                               List<? extends Serializable> values, List<String> titles) {
        for (Serializable value : values) {
            Bundle arguments = new Bundle();
            arguments.putSerializable(DATA, value);
            try {
                Fragment fragment = fragmentClass.newInstance();
                fragment.setArguments(arguments);
                fragments.add(fragment);
            } catch (Exception e) {
                throw new IllegalArgumentException(fragmentClass + " has no public empty constructor", e);
            }
        }
        this.titles.addAll(titles);
        return this;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public CharSequence getTitle(int position) {
        return titles.get(position);
    }
}
