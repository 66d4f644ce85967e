/*
 * Builds one ViewPager page per Slider: each page shows the slider's title and subtitle in
 * auto-fitting text views, loads its image URL with Glide, and wires a button whose target depends
 * on the slider's type. Pages are inflated on demand in instantiateItem and removed in
 * destroyItem. The inflated view itself is returned as the page key, which is why isViewFromObject
 * can compare by identity and destroyItem can remove the key directly.
 */
package com.privobex.prankcallapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.activity.CallCollectionActivity;
import com.privobex.prankcallapp.model.Slider;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;

/**
 * Adapter that populates the slider viewpager
 */
public class SliderViewPagerAdapter extends PagerAdapter {

    private final Context context;

    /**
     * Kept by reference, so getCount and instantiateItem read the caller's list as it is at that
     * moment.
     */
    private ArrayList<Slider> sliders;


    public SliderViewPagerAdapter(Context context, ArrayList<Slider> sliders) {
        this.context = context;
        this.sliders = sliders;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returns the key's index when the list holds it. Otherwise POSITION_NONE tells the pager
        // to drop and recreate that page on notifyDataSetChanged.
        if (sliders.contains(object)) {
            return sliders.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView;
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so the view is attached only once, by the explicit addView further
        // down.
        itemView = inflater.inflate(R.layout.item_viewpager, container, false);
        ImageView imageView = itemView.findViewById(R.id.imgUserPic);
        TextView first = itemView.findViewById(R.id.txtFirst);
        TextView second = itemView.findViewById(R.id.txtAreYou);

        // Lets long titles and subtitles shrink to fit the text views instead of being cut off.
        AutofitHelper.create(first);
        AutofitHelper.create(second);

        final Slider slider = sliders.get(position);
        first.setText(slider.getTitle());
        second.setText(slider.getSubtitle());

        // Uses the adapter's stored context, not the container's, for Glide's request lifecycle.
        Glide.with(context).load(slider.getImage().getUrl()).into(imageView);

        container.addView(itemView);

        itemView.findViewById(R.id.view_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = null;
                // 0 = call collection page, 1 = YouTube link, 2 = web link
                switch (slider.getType()) {
                    // Type 0 opens the in-app collection screen, passing the slider's id as the
                    // "pageId" extra.
                    case 0:
                        i = new Intent(context, CallCollectionActivity.class);
                        i.putExtra("pageId", slider.getId());
                        break;
                    case 2:
                        String link = slider.getLink();
                        if (!link.startsWith("http://") && !link.startsWith("https://") && !link.startsWith("ownage://")) {
                            link = "http://" + link;
                        }
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        break;
                    case 1:
                        String youtubeLink = slider.getYoutubeLink();
                        if (!youtubeLink.startsWith("http://") && !youtubeLink.startsWith("https://")) {
                            youtubeLink = "http://" + youtubeLink;
                        }
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
                        break;
                }

                // ActivityNotFoundException means no installed app handles the URI. A
                // SecurityException means the chosen handler refused, and the user gets a toast
                // instead of a crash.
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Oops. Can't find any browsers installed. If you have one installed, please check if something is restricting the app."
                            , Toast.LENGTH_LONG)
                            .show();
                } catch (SecurityException e) {
                    // The isEmpty check guards against a null message before contains is called. A
                    // message naming either of two specific packages gets a more targeted hint.
                    if (!TextUtils.isEmpty(e.getMessage()) &&
                            (e.getMessage().contains("com.alibaba.intl.android.apps.poseidon") ||
                                    e.getMessage().contains("com.alibaba.aliexpresshd"))) {
                        Toast.makeText(context, "Oops. Can't open browser. If you are trying to open a link with Alibaba B2B trade app, please try a different browser.", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(context, "Oops. Can't open browser. Please try a different browser in \"Open with\" dialog.", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });


        return itemView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires item_viewpager's root to be a RelativeLayout; any other root type
        // would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        return view == object;
    }
}
