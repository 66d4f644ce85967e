/*
 * Shows contacts in a RecyclerView with name search and single selection. The constructor copies
 * the caller's list into allContacts as the full set, while contactList, the caller's own list,
 * holds the rows on screen. filter rebuilds contactList from allContacts using a case-insensitive
 * name match and clears the selection. Selections are stored as position strings into contactList,
 * and getSelectedContacts maps them back to contacts in the current filtered order.
 */
package com.privobex.prankcallapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.model.Contact;

import java.util.ArrayList;
import java.util.Locale;

public class SearchContactsAdapter extends RecyclerView.Adapter<SearchContactsAdapter.ViewHolder> {

    private Context context;
    /**
     * This list holds at most one entry, since a tap clears it before adding. Entries are row
     * positions stored as strings, such as "3", to match the position+"" checks.
     */
    private ArrayList<String> selectedContacts = new ArrayList<>();
    private ArrayList<Contact> contactList;
    /**
     * This snapshot is taken at construction, so later changes to the caller's list don't reach
     * it, but filter overwrites the caller's list from it.
     */
    private ArrayList<Contact> allContacts = new ArrayList<>();

    public SearchContactsAdapter(Context context, ArrayList<Contact> contactList) {
        this.context = context;
        this.contactList = contactList;
        allContacts.addAll(contactList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, phoneNumber;
        ImageView selectImg;

        LinearLayout mMainLayout;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtName);
            selectImg = view.findViewById(R.id.selected_img);
            mMainLayout = view.findViewById(R.id.main_layout);
            phoneNumber = view.findViewById(R.id.phoneNumberTextView);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_contacts, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Contact contact = contactList.get(position);
        holder.txtTitle.setText(contact.getName());
        holder.txtTitle.setTag(position);

        holder.phoneNumber.setText(contact.getPhoneNo());

        if (selectedContacts.contains(position + "")) {
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.selected_contact_color));
            holder.phoneNumber.setTextColor(context.getResources().getColor(R.color.selected_contact_color));

            holder.selectImg.setBackgroundResource(R.drawable.fill_circle);
        } else {
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.unselected_contact_color));
            holder.phoneNumber.setTextColor(context.getResources().getColor(R.color.unselected_contact_color));
            holder.selectImg.setBackgroundResource(R.drawable.circle_unfill);
        }

        // The tag was just set to position, so pos is the same number as a string, captured here
        // for the click handler.
        final String pos = String.valueOf(holder.txtTitle.getTag());

        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Clearing first keeps the selection to a single row, and notifyDataSetChanged
                // then rebinds every row so the previous pick loses its highlight.
                selectedContacts.clear();
                selectedContacts.add(pos);

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }


    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        contactList.clear();

        // Stored positions point into the old contactList, so after the list changes they would
        // point at other contacts.
        selectedContacts.clear();

        // An empty query restores every contact. For the query "an", a contact named "Dana"
        // matches, because both sides are lowercased with the default locale.
        if (text.length() == 0) {
            contactList.addAll(allContacts);
        } else {
            for (Contact contact : allContacts) {
                if (contact.getName().toLowerCase(Locale.getDefault())
                        .contains(text)) {
                    contactList.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }


    public ArrayList<Contact> getSelectedContacts() {

        ArrayList<Contact> contacts = new ArrayList<>();

        for (int i = 0; i < contactList.size(); i++) {

            if (selectedContacts.contains(i + "")) {

                contacts.add(contactList.get(i));
            }

        }

        return contacts;
    }

}
