/*
 * Shows one row per Contact from a list the caller supplies, and passes delete taps back to the
 * caller. The adapter keeps the caller's list itself, so getCount and getView read whatever it
 * holds when the rows are drawn. Tapping a row's delete icon hands that row's position to the
 * OnItemDeleteListner and then calls notifyDataSetChanged, so any removal the listener makes is
 * redrawn.
 */
package com.privobex.prankcallapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.interfaces.OnItemDeleteListner;
import com.privobex.prankcallapp.model.Contact;

import java.util.ArrayList;

public class AdapterSendToFields extends BaseAdapter {

    private Context mContext;
    /**
     * This listener must be non-null, because the delete icon's click handler calls it without a
     * check.
     */
    OnItemDeleteListner deleteListner;
    private ArrayList<Contact> contactArrayList;


    public AdapterSendToFields(Context mContext, ArrayList<Contact> contactArrayList, OnItemDeleteListner deleteListner){
        this.mContext = mContext;
        this.contactArrayList = contactArrayList;
        this.deleteListner = deleteListner;
    }

    @Override
    public int getCount() {
        return contactArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.add_layout_sendto_field, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.txtNameOfNumber = (TextView) view.findViewById(R.id.txtNameOfNumber);
        viewHolder.imgDeleteEntery = (ImageView) view.findViewById(R.id.imgDeleteEntery);

        view.setTag(viewHolder);

        // Only the contact's name is shown, and no other Contact field is read here.
        Contact contact =contactArrayList.get(position);

        viewHolder.txtNameOfNumber.setText(contact.getName());

        viewHolder.imgDeleteEntery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This call runs before notifyDataSetChanged, so the redraw sees the list after
                // the listener has changed it.
                deleteListner.deleteListner(position);

                notifyDataSetChanged();

            }
        });

        return view;
    }

    public class ViewHolder{
        TextView txtNameOfNumber;
        ImageView imgDeleteEntery;
    }

}
