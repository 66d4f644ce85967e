/*
 * Binds Country items to a spinner, both in its closed state and in its drop-down list.
 * getDropDownView forwards to getCustomView, and getView repeats the same steps, so both inflate
 * item_code and show the country name next to its code in parentheses. The items come from the
 * list passed to the ArrayAdapter constructor, and getItem reads from it.
 */
package com.privobex.prankcallapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.model.Country;

import java.util.ArrayList;

public class CountriesCodeNameAdapter extends ArrayAdapter<Country> {
    Context context;
    LayoutInflater inflater;
    ArrayList<Country> modelArrayList;

    /**
     * txtViewResourceId goes only to the superclass, while the rows drawn here always use
     * item_code.
     */
    public CountriesCodeNameAdapter(Context ctx, int txtViewResourceId, ArrayList<Country> modelArrayList) {
        super(ctx, txtViewResourceId, modelArrayList);
        context = ctx;
        this.modelArrayList = modelArrayList;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        // The inflater field is fetched again on every call and is used only within that call.
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();
        View mySpinner = inflater.inflate(R.layout.item_code, prnt, false);
        holder.txtCountryName = (TextView) mySpinner.findViewById(R.id.txtCountryName);
        holder.txtCountryCode = (TextView) mySpinner.findViewById(R.id.txtCountryCode);
        Country model = getItem(pos);

        // For a country code of 44 the text reads "(44)".
        holder.txtCountryCode.setText("(" + model.getcountryCode()+")");
        holder.txtCountryName.setText(model.getName());
        return mySpinner;
    }

    public View getCustomView(int position, View cnvtView, ViewGroup prnt) {
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();
        View mySpinner = inflater.inflate(R.layout.item_code, prnt, false);
        holder.txtCountryName = (TextView) mySpinner.findViewById(R.id.txtCountryName);
        holder.txtCountryCode = (TextView) mySpinner.findViewById(R.id.txtCountryCode);
        Country model = getItem(position);
        holder.txtCountryCode.setText("(" + model.getcountryCode()+")");
        holder.txtCountryName.setText(model.getName());
        return mySpinner;
    }

    public class ViewHolder {
        TextView txtCountryName, txtCountryCode;
    }
}
