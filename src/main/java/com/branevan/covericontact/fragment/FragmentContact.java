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
        ActivityContact activity = (ActivityContact) getActivity();
        switch ((Integer) getArguments().getSerializable(PagerModelManager.DATA)) {
            case 0:
                StickyListHeadersListView listContact = new StickyListHeadersListView(activity);
                listContact.setAdapter(activity.getAdapterContact());
                return listContact;
            case 1:
                StickyListHeadersListView listLike = new StickyListHeadersListView(activity);
                listLike.setAdapter(activity.getContactLike());
                return listLike;
            default:
                ListView listHistory = new ListView(activity);
                listHistory.setAdapter(activity.getHistory());
                return listHistory;
        }
    }
}
