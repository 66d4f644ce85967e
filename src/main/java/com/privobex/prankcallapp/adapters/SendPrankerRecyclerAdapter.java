/*
 * Shows prank categories as cards in a RecyclerView, each with a name and an image loaded by
 * Glide. A progress bar appears while the image loads and is hidden whether loading succeeds or
 * fails. Tapping a card's name opens CategoriesActivity with the card's SendPrankerModel in the
 * "MODEL" extra. addToBottom appends to the shared list and notifies only the inserted position,
 * so existing rows are not rebound.
 */
package com.privobex.prankcallapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.activity.CategoriesActivity;
import com.privobex.prankcallapp.model.SendPrankerModel;

import java.util.ArrayList;

public class SendPrankerRecyclerAdapter extends RecyclerView.Adapter<SendPrankerRecyclerAdapter.ViewHolder> {
    Context context;
    /**
     * This is the caller's list itself, and addToBottom writes into it, so the caller sees new
     * entries too.
     */
    ArrayList<SendPrankerModel> sendPrankerModelsList;

    public SendPrankerRecyclerAdapter(Context context, ArrayList<SendPrankerModel> sendPrankerModelsList) {
        this.context = context;
        this.sendPrankerModelsList = sendPrankerModelsList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView imgCategoryImage;
        public ProgressBar imgProgress;

        public ViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.mTextView);
            imgCategoryImage = v.findViewById(R.id.imgCategoryImage);
            imgProgress = v.findViewById(R.id.imgProgress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sendprank_card, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SendPrankerModel model = sendPrankerModelsList.get(position);
        // The progress bar is shown on every bind, because a recycled holder may have had it
        // hidden by an earlier load.
        holder.imgProgress.setVisibility(View.VISIBLE);
        holder.mTextView.setText(model.getName());
        String imgUrl = model.getImgUrl();
        Glide.with(context)
                .load(imgUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.imgProgress.setVisibility(View.GONE);
                        // Returning false lets Glide continue its normal handling, such as showing
                        // an error drawable if one is set, rather than treating the event as
                        // consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.imgProgress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imgCategoryImage);

        // Only the name text is clickable, so taps on the image do nothing here.
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoriesActivity.class);
                // putExtra with an object requires SendPrankerModel to be Serializable or
                // Parcelable.
                intent.putExtra("MODEL", model);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sendPrankerModelsList.size();
    }

    public void addToBottom(SendPrankerModel model) {
        sendPrankerModelsList.add(model);
        // After the add, the new item's index is the size minus one, so with three items before
        // the add it is inserted at position 3.
        notifyItemInserted(sendPrankerModelsList.size() - 1);
    }
}
