/*
 * Called once by LoadData on the main thread; the liked list holds the same row objects as the
 * full list, so marking a row in one marks it in both.
 */
package com.branevan.covericontact.loaddata;

import com.branevan.covericontact.row.RowCallHistory;
import com.branevan.covericontact.row.RowContact;

import java.util.ArrayList;

/**
 * Receives what LoadData read, on the main thread: all contacts sorted by name, the liked ones
 * among them, and the call history.
 */
public interface ResultDataToAsyncTask {
    void result(ArrayList<RowContact> arrContact, ArrayList<RowContact> arrContactLike,
                ArrayList<RowCallHistory> arrCallHistory);
}
