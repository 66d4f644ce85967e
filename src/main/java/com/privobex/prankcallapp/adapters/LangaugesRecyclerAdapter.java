/*
 * Lists languages in a RecyclerView and lets a tap choose one. Each row shows the language name
 * and loads its flag image from a URL with Glide. Tapping a row writes that language's image URL,
 * id and two share texts to the app's UserDataManager. It then sets RESULT_OK and finishes the
 * hosting activity, so the calling screen learns of the choice through its activity result.
 */
package com.privobex.prankcallapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.model.Language;
import com.privobex.prankcallapp.utils.UserDataManager;

import java.util.List;

public class LangaugesRecyclerAdapter extends RecyclerView.Adapter<LangaugesRecyclerAdapter.ViewHolder> {
    Context context;
    List<Language> languages;

    /**
     * context must be the hosting Activity, because the click handler casts it to Activity to set
     * the result and finish.
     */
    public LangaugesRecyclerAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
        public View language_item;

        public ViewHolder(View v) {
            super(v);
            language_item = v.findViewById(R.id.language_item);
            mTextView = v.findViewById(R.id.mTextView);
            mImageView = v.findViewById(R.id.flag);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_langauges_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Language model = languages.get(position);
        holder.mTextView.setText(model.getName());
        String imageURL = model.getImageURL();
        // Image loading is skipped when the row layout has no view with the flag id, since
        // findViewById then left the field null.
        if (holder.mImageView != null) {
            Glide.with(context).load(imageURL).into(holder.mImageView);
        }
        holder.language_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are saved before finish, so they are already stored when the
                // calling screen gets the result.
                UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();
                userDataManager.saveLanguageImageUrl(context, model.getImageURL());
                userDataManager.saveLanguageID(context, model.getId());
                userDataManager.saveShareTextFeed(context, model.getShareTextFeed());
                userDataManager.saveShareTextSuccess(context, model.getShareTextSuccess());
                ((Activity)context).setResult(Activity.RESULT_OK);
                ((Activity)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
