/*
 * Builds the list view of one pager page and takes its adapter from the host activity, so a change
 * to an activity adapter shows on its page.
 */
package com.branevan.covericontact.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branevan.covericontact.ActivityContact;

import github.chenupt.multiplemodel.viewpager.PagerModelManager;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One page of ActivityContact. Its argument picks the list: 0 the contacts, 1 the liked ones,
 * both with sticky first-letter headers, and 2 the call history.
 */
public class FragmentContact extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be ActivityContact; the cast fails under any other activity.
        ActivityContact activity = (ActivityContact) getActivity();
        int page = (Integer) getArguments().getSerializable(PagerModelManager.DATA);
        // The history page uses a plain ListView with no letter headers.
        if (page == 2) {
            ListView listHistory = new ListView(activity);
            listHistory.setAdapter(activity.getHistory());
            return listHistory;
        }
        StickyListHeadersListView list = new StickyListHeadersListView(activity);
        // Any page number other than 0 or 2 gets the liked list.
        list.setAdapter(page == 0 ? activity.getAdapterContact() : activity.getContactLike());
        return list;
    }
}
