/*
 * Shows a list dialog of a person's numbers and acts on the one tapped, using the mode fixed when
 * the dialog was built.
 */
package com.branevan.covericontact.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Lists the numbers of a person; a pick calls it (mode 0) or opens SMS to it (mode 1).
 */
public class DialogNum {
    private Context context;

    public DialogNum(Context context) {
        this.context = context;
    }

    public void showDialog(ArrayList<String> numbers, final int mode) {
        // The array is taken once, so the click handler indexes exactly the items the dialog
        // shows, even if the list changes later.
        final String[] items = numbers.toArray(new String[0]);
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Any mode other than 0 falls to the SMS branch. Without the permission a
                        // call tap starts nothing; the check runs at tap time, so a grant made
                        // while the dialog is open still counts.
                        if (mode == 0) {
                            // As for a single number, a call needs the CALL_PHONE permission.
                            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                context.startActivity(new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + Uri.encode(items[which]))));
                            }
                        } else {
                            // The SMS app opens with the picked number as recipient; nothing is
                            // sent here.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("sms:" + items[which])));
                        }
                    }
                }).show();
    }
}
