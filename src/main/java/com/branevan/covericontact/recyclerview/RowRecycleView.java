/*
 * Holds one int image value, set at construction and read through a getter.
 */
package com.branevan.covericontact.recyclerview;

public class RowRecycleView {

    private int image;

    public RowRecycleView(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
