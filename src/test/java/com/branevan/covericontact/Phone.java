package com.branevan.covericontact;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.branevan.covericontact.standin.PhoneProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone of a test: its contacts and call log in the stand-in provider, and the app's start. */
class Phone {
    /**
     * Each field is its own provider instance with its own in-memory database, so contact rows and
     * call rows never share a table.
     */
    private final PhoneProviderStandIn contacts =
            Robolectric.setupContentProvider(PhoneProviderStandIn.class, ContactsContract.AUTHORITY);
    private final PhoneProviderStandIn callLog =
            Robolectric.setupContentProvider(PhoneProviderStandIn.class, CallLog.AUTHORITY);

    /**
     * Writes one phone row per number, all with the same id, name and lookup key, so contact(2,
     * "Bao", null, "0902222222", "0903333333") gives two rows keyed key2 and no email row, and a
     * contact with no numbers gets only its email row, if any.
     */
    Phone contact(long id, String name, String mail, String... numbers) {
        for (String number : numbers) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
            values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
            values.put(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, "key" + id);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            contacts.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
        if (mail != null) {
            ContentValues values = new ContentValues();
            values.put(Email.CONTACT_ID, id);
            values.put(Email.ADDRESS, mail);
            contacts.insert(Email.CONTENT_URI, values);
        }
        return this;
    }

    Phone call(String name, String number, int type, long date, int seconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, seconds);
        callLog.insert(CallLog.Calls.CONTENT_URI, values);
        return this;
    }

    /** Opens ActivityContact as the launcher does; LoadData runs at once and its result is delivered. */
    ActivityController<ActivityContact> start() {
        // Runs each AsyncTask on the calling thread, so LoadData finishes inside setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ActivityContact.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
    }
}
