/*
 * Holds a row's ImageView and forwards taps on that image to the Position callback supplied by the
 * adapter.
 */
package com.branevan.covericontact.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.branevan.covericontact.R;

public class RecycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;
    private Position position;

    public RecycleViewHolder(View itemView, Position position) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.imRowGridView);
        imageView.setOnClickListener(this);

        this.position = position;
    }

    public ImageView getImageView() {
        return imageView;
    }


    @Override
    public void onClick(View v) {
        // Holders are recycled across rows, so getPosition reports the row this holder shows at
        // the moment of the tap.
        position.callPos(getPosition());
    }
}
