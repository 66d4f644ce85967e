/*
 * Lists countries in an AdapterView with search, showing either each country's area code or its
 * trimmed name depending on the onlyCountryCode flag. The constructor copies the given list twice:
 * modelArrayList holds the visible rows and filterList keeps the full set. filter rebuilds
 * modelArrayList from filterList and posts notifyDataSetChanged to the UI thread. getView reuses
 * rows through a ViewHolder stored in each view's tag.
 */
package com.privobex.prankcallapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.model.Country;

import java.util.ArrayList;
import java.util.Locale;

public class SelectCountryCodeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Country> modelArrayList;
    ArrayList<Country> filterList;
    /**
     * This flag chooses both what each row shows and what filter matches against.
     */
    private final boolean onlyCountryCode;

    public SelectCountryCodeAdapter(Context ctx, ArrayList<Country> modelArrayList, boolean onlyCountryCode) {
        this.context = ctx;
        // The list is copied here, so filter never clears the caller's own list.
        this.modelArrayList = new ArrayList<>(modelArrayList);
        this.onlyCountryCode = onlyCountryCode;
        filterList = new ArrayList<>();
        filterList.addAll(this.modelArrayList);
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View cnvtView, ViewGroup prnt) {
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        View mySpinner;
        // A recycled view already holds its holder in its tag, so only a new view is inflated and
        // looked up.
        if (cnvtView == null) {
            holder = new ViewHolder();
            mySpinner = inflater.inflate(R.layout.item_code, prnt, false);
            holder.txtCountryName = (TextView) mySpinner.findViewById(R.id.txtCountryName);
            mySpinner.setTag(holder);
        } else {
            holder = (ViewHolder) cnvtView.getTag();
            mySpinner = cnvtView;
        }
        Country model = (Country) getItem(position);
        if (onlyCountryCode) {
            holder.txtCountryName.setText(model.getAreaCode());
        } else {
            holder.txtCountryName.setText(model.getName().trim());
        }
        return mySpinner;
    }

    public void filter(final String searchText) {
        String charText = searchText.toLowerCase(Locale.getDefault());
        modelArrayList.clear();
        if (charText.length() == 0) {
            modelArrayList.addAll(filterList);
        } else {
            for (Country country : filterList) {
                String nameToSearch = onlyCountryCode ? country.getAreaCode(): country.getName();
                // Plus signs are stripped from the query, so "+49" matches an area code of "49".
                // When onlyCountryCode is false, the name is matched the same way.
                if (nameToSearch.toLowerCase(Locale.getDefault()).contains(charText.replaceAll("\\+", ""))) {
                    modelArrayList.add(country);
                }
            }
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList<Country> getModelArrayList() {
        return modelArrayList;
    }

    public class ViewHolder {
        TextView txtCountryName;
    }
}
