package com.branevan.covericontact;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.branevan.covericontact.row.RowContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactTest {
    private final Phone phone = new Phone()
            .contact(3, "Chi", null, "0905555555")
            .contact(1, "Anna", "anna@example.com", "0901111111")
            .contact(2, "Bao", null, "0902222222", "0903333333")
            .call("Anna", "0901111111", CallLog.Calls.INCOMING_TYPE, 2000, 75)
            .call(null, "0999999999", CallLog.Calls.MISSED_TYPE, 1000, 0);

    private static void save(String key, Object value) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("my_sharedpreferences", Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value); else editor.putString(key, (String) value);
        editor.apply();
    }

    /** The adapter of each page's list, in page order. */
    private static ListAdapter[] pages(ActivityContact activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ListAdapter[] adapters = new ListAdapter[3];
        for (Fragment fragment : fragments) {
            int page = (Integer) fragment.getArguments().getSerializable("data");
            adapters[page] = fragment.getView() instanceof ListView ? ((ListView) fragment.getView()).getAdapter()
                    : ((StickyListHeadersListView) fragment.getView()).getAdapter();
        }
        return adapters;
    }

    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            names.append(row instanceof RowContact ? ((RowContact) row).getName()
                    : ((com.branevan.covericontact.row.RowCallHistory) row).getName()).append(",");
        }
        return names.toString();
    }

    @Test
    public void startShowsThemeAndThreePagesOfPeopleOpeningOnLike() {
        save("theme", 2);
        save("name_save", "1102,Bao,");
        ActivityContact activity = phone.start();
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));

        TypedArray background = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        assertEquals(R.drawable.blue, background.getResourceId(0, 0));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpContact);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Contact Like History", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        ListAdapter[] pages = pages(activity);
        assertEquals("Anna,Bao,Chi,", names(pages[0]));
        assertEquals(2, activity.getArrContact().get(1).getNumber().size());
        assertNotEquals(activity.getAdapterContact().getHeaderId(0), activity.getAdapterContact().getHeaderId(1));
        assertEquals("Bao,", names(pages[1]));
        assertEquals("Anna,null,", names(pages[2]));
        assertEquals("anna@example.com", activity.getHistory().getItem(0).getMail());
        assertEquals("", activity.getHistory().getItem(1).getMail());
    }
}
