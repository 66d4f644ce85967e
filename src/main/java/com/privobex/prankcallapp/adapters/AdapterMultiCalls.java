/*
 * Feeds a list widget a fixed set of eight labels, two names and six digit strings, with one row
 * per label. Each getView call inflates a new row from view_multicalls, stores a holder in its tag
 * and writes the label at that position into the phone_number text view.
 */
package com.privobex.prankcallapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privobex.prankcallapp.R;

public class AdapterMultiCalls extends BaseAdapter {

    private Context mContext;

    /**
     * These labels are the row source, and getCount returns this array's length, so adding or
     * removing an entry changes the number of rows directly.
     */
    private String[] phone_num = {
            "Mom",
            "Dad",
            "3535 5335",
            "5323 33",
            "333 444",
            "22244555",
            "1223244",
            "55333333"
    };

    public AdapterMultiCalls(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return phone_num.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_multicalls, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mPhoneNo = (TextView) view.findViewById(R.id.phone_number);

        view.setTag(viewHolder);

        viewHolder.mPhoneNo.setText(phone_num[position]);

        return view;
    }

    public class ViewHolder {
        TextView mPhoneNo;
    }
}
