/*
 * Callback that receives the row index of a tapped item.
 */
package com.branevan.covericontact.recyclerview;

public interface Position {
    void callPos(int pos);
}
