/*
 * Reads contacts and the call log off the main thread and hands three lists to a
 * ResultDataToAsyncTask once done. doInBackground fills the fields through loadContact and then
 * loadCallHistory; that order matters because the history matches each call's number against the
 * contact rows already built. onPostExecute then passes the same list objects to the receiver on
 * the main thread. An instance runs only once, as with any AsyncTask.
 */
package com.branevan.covericontact.loaddata;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import com.branevan.covericontact.row.RowCallHistory;
import com.branevan.covericontact.row.RowContact;
import com.branevan.covericontact.service.MyService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the phone's contacts and call log in the background and hands them to
 * ResultDataToAsyncTask.result on the main thread.
 */
public class LoadData extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ResultDataToAsyncTask resultData;
    /**
     * Filled only on the worker thread and read in onPostExecute, which runs after doInBackground
     * returns.
     */
    private ArrayList<RowContact> arrContact = new ArrayList<>();
    /**
     * Holds the same RowContact objects as arrContact, so a row changed through one list is
     * changed in both.
     */
    private ArrayList<RowContact> arrContactLike = new ArrayList<>();
    private ArrayList<RowCallHistory> arrCallHistory = new ArrayList<>();

    public LoadData(Context context, ResultDataToAsyncTask resultData) {
        this.context = context;
        this.resultData = resultData;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ContentResolver resolver = context.getContentResolver();
        loadContact(resolver);
        loadCallHistory(resolver);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        resultData.result(arrContact, arrContactLike, arrCallHistory);
    }

    /**
     * Only people with a number are read, since a row shows the first one. The names that
     * ActivityContact.update keeps in name_save come back liked.
     */
    private void loadContact(ContentResolver resolver) {
        // The saved value is a comma-separated list of names, and the default keeps the same form.
        // Liking matches by display name, so two contacts with one name are liked together.
        List<String> namesLiked = Arrays.asList(context.getSharedPreferences(MyService.MY_SHAREDPREFERENCES,
                Context.MODE_PRIVATE).getString(MyService.NAME_SAVE, "1102,").split(","));

        HashMap<Long, String> mails = new HashMap<>();
        Cursor cursor = resolver.query(Email.CONTENT_URI, new String[]{Email.CONTACT_ID, Email.ADDRESS},
                null, null, null);
        while (cursor.moveToNext()) {
            // Only the first address read for each contact is kept.
            if (!mails.containsKey(cursor.getLong(0))) {
                mails.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        cursor.close();

        // One row a number, in name order; the numbers of one contact are gathered under its id.
        HashMap<Long, RowContact> contacts = new HashMap<>();
        cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME,
                Phone.PHOTO_URI, Phone.LOOKUP_KEY, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            RowContact rowContact = contacts.get(id);
            if (rowContact == null) {
                String name = cursor.getString(1);
                rowContact = new RowContact((int) id, cursor.getString(2), name, new ArrayList<String>(),
                        namesLiked.contains(name), mails.get(id), id, cursor.getString(3));
                contacts.put(id, rowContact);
                arrContact.add(rowContact);
                if (rowContact.isLike()) {
                    arrContactLike.add(rowContact);
                }
            }
            // Numbers keep cursor order, so the row's first number is the first one read for that
            // contact.
            rowContact.getNumber().add(cursor.getString(4));
        }
        cursor.close();
    }

    /**
     * Newest call first. A call takes the photo and mail of the contact with its number; a call
     * without one gets "" as its mail.
     */
    private void loadCallHistory(ContentResolver resolver) {
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                null, null, CallLog.Calls.DATE + " DESC");
        while (cursor.moveToNext()) {
            String number = cursor.getString(1);
            String uri = null;
            String mail = "";
            // The loops don't stop at a match, so when a number belongs to several contacts the
            // last in name order supplies photo and mail; a number saved under both Anna and Bao
            // takes Bao's.
            for (RowContact rowContact : arrContact) {
                for (String numberContact : rowContact.getNumber()) {
                    // compare matches loosely rather than by exact string, so differently written
                    // forms of one number can match.
                    if (PhoneNumberUtils.compare(number, numberContact)) {
                        uri = rowContact.getPhotoUri();
                        mail = rowContact.getMail() != null ? rowContact.getMail() : "";
                    }
                }
            }
            // Duration is read as text and the date from milliseconds; uri stays null when no
            // contact matched.
            arrCallHistory.add(new RowCallHistory(cursor.getString(0), number, cursor.getInt(2),
                    new Date(cursor.getLong(3)), cursor.getString(4), uri, mail));
        }
        cursor.close();
    }
}
