package com.branevan.covericontact.updatecontactlike;

import android.view.View;

public interface UpdateContactLike {
    void move(int from, int to, View targetView);
    void update(int position);
}
