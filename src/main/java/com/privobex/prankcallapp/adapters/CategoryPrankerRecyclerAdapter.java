package com.privobex.prankcallapp.adapters;

import android.content.Context;

import com.privobex.prankcallapp.model.SendPrankerModel;

import java.util.ArrayList;

/**
 * The category cards of the search screen: the same cards as the send-prank tab.
 */
public class CategoryPrankerRecyclerAdapter extends SendPrankerRecyclerAdapter {

    public CategoryPrankerRecyclerAdapter(Context context, ArrayList<SendPrankerModel> sendPrankerModelsList) {
        super(context, sendPrankerModelsList);
    }
}
