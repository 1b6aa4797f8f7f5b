/*
 * Declares two callbacks: one takes a fragment number, position and view; the other only a
 * position.
 */
package com.branevan.covericontact.updatecontactlike;

import android.view.View;

public interface UpdateContactLike {
    void move(int numFragment, int pos, View v);
    void update(int position);
}
