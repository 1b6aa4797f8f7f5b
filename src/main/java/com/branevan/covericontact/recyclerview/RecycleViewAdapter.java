/*
 * Binds a list of integer drawable resource ids to rows, one image per row. Every holder it
 * creates gets the same Position callback, so a tapped image reports its row index back to whoever
 * built the adapter.
 */
package com.branevan.covericontact.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branevan.covericontact.R;

import java.util.ArrayList;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

    private ArrayList<Integer> arrRowRecycleView;
    private Context mContext;
    private Position position;

    public RecycleViewAdapter(Context mContext, ArrayList<Integer> arrRowRecycleView, Position pos) {
        this.arrRowRecycleView = arrRowRecycleView;
        this.mContext = mContext;
        this.position = pos;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowRecycleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycle_view, parent, false);
        return new RecycleViewHolder(rowRecycleView, position);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, int position) {

        // Here position is the row index, shadowing the callback field. The resource is decoded
        // into a new Bitmap on every bind.
        int row = arrRowRecycleView.get(position);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), row);
        holder.getImageView().setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return arrRowRecycleView != null ? arrRowRecycleView.size() : 0;
    }
}
