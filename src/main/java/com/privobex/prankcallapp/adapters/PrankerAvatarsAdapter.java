/*
 * Pages through voice characters in a ViewPager, one page per Voice in the given list.
 * instantiateItem inflates add_layout, shows a placeholder avatar, swaps in the character's image
 * through Glide when one exists, sets the title and adds the page to the container. destroyItem
 * removes the page again. The page view itself serves as the key object, since isViewFromObject
 * compares by identity. The first page built gets full scale, and every later page starts at
 * MIN_SCALE.
 */
package com.privobex.prankcallapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.model.Voice;

import java.util.List;

public class PrankerAvatarsAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * These are the scale bounds for page views: 0.75 shrinks a page to three quarters of its
     * size, and 1 keeps it at full size.
     */
    private float MIN_SCALE = 0.75f;
    private float MAX_SCALE = 1f;

    List<Voice> modelArrayList;
    Voice mModel;
    /**
     * This flag is set once, when the first page is built, and is not reset anywhere here, so
     * pages recreated later always start small.
     */
    private boolean mIsDefaultItemSelected = false;

    public PrankerAvatarsAdapter(Context context, List<Voice> modelArrlist) {
        this.mContext = context;
        this.modelArrayList = modelArrlist;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemPosition(Object object) {
        if (modelArrayList.contains(object)) {
            return modelArrayList.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.add_layout, container, false);
        ImageView characterImage = null;
        TextView txtName = null;
        if (null != itemView) {
            characterImage = itemView.findViewById(R.id.character_image);
            txtName = itemView.findViewById(R.id.txtCharacterName);
            itemView.setTag(position);
        }

        // here i will set data
        mModel = modelArrayList.get(position);

        characterImage.setImageResource(R.drawable.avatar_big);

        txtName.setText(mModel.getCharacter().getTitle());

        if (mModel.getCharacter().getImage() != null) {
            Glide.with(mContext)
                    .load(mModel.getCharacter().getImage().getUrl())
                    .into(characterImage);
        }

        // Only the first page created starts at full size
        if (!mIsDefaultItemSelected) {
            itemView.setScaleX(MAX_SCALE);
            itemView.setScaleY(MAX_SCALE);
            mIsDefaultItemSelected = true;
        } else {
            itemView.setScaleX(MIN_SCALE);
            itemView.setScaleY(MIN_SCALE);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
