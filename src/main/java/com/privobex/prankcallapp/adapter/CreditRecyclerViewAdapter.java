/*
 * Shows credit packages in a RecyclerView. The constructor sorts the list by amount, smallest
 * first, so positions follow that order. Each row shows the title, the formatted price, the cents
 * per credit and a left-side image chosen by position. A badge marks the row at the mostPopular
 * index and the last, largest row as best deal. Tapping a row passes the package alias to
 * CreditsActivity.purchase, so the context must be that activity.
 */
package com.privobex.prankcallapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.activity.CreditsActivity;
import com.privobex.prankcallapp.model.Credit;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CreditRecyclerViewAdapter extends RecyclerView.Adapter<CreditRecyclerViewAdapter.ViewHolder> {

    private List<Credit> creditList;
    private Context context;
    /**
     * Index into the sorted list, not the caller's original order.
     */
    private int mostPopular;

    /**
     * Collections.sort reorders the caller's list in place, and this adapter keeps that same list
     * rather than a copy.
     */
    public CreditRecyclerViewAdapter(Context context, List<Credit> creditList, int mostPopular) {
        this.context = context;
        this.mostPopular = mostPopular;

        // Sort
        Collections.sort(creditList, new Comparator<Credit>() {
            @Override
            public int compare(Credit t1, Credit t2) {
                // Orders packages by amount, ascending.
                return t1.getAmount() - t2.getAmount();
            }
        });
        this.creditList = creditList;
    }

    @Override
    public CreditRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Credit credit = creditList.get(position);

        holder.amount.setText(credit.getTitle());
        holder.price.setText(String.format(Locale.getDefault(), context.getString(R.string.price_format), credit.getPrice()));


        // Price times 100 over amount, rounded: a price of 4.99 for 100 credits gives 499 / 100 =
        // 4.99, which rounds to 5. An amount of 0 gives an infinite quotient, which Math.round
        // turns into Integer.MAX_VALUE.
        int centsPerCredit = Math.round(credit.getPrice() * 100 / credit.getAmount());

        holder.underline.setText(String.format(Locale.getDefault(), context.getString(R.string.cents_per_credit_format), centsPerCredit));
        holder.leftPart.setImageResource(getLeftPartFor(position));

        // The click casts context to CreditsActivity, which throws ClassCastException for any
        // other context.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreditsActivity)context).purchase(credit.getAlias());
            }
        });

        // When mostPopular is the last index, both flags are true and the best-deal image, set
        // second, wins.
        final boolean isMostPopular = position == mostPopular;
        final boolean isBestDeal = position == creditList.size() - 1;

        // Rows are recycled, so the badge is hidden explicitly rather than left as a previous row
        // set it.
        if  (!isMostPopular && !isBestDeal){
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
            if (isMostPopular){
                holder.badge.setImageResource(R.drawable.badge_most_popular);
            }

            if (isBestDeal){
                holder.badge.setImageResource(R.drawable.badge_best_deal);
            }

            // Draw the badge above the card and relayout
            holder.badge.bringToFront();
            holder.badge.getParent().requestLayout();
            holder.badge.requestLayout();
        }
    }

    /**
     * Position 1 gets the second image, positions 2 and 3 the third, and position 0 or 4 and above
     * the first.
     */
    private int getLeftPartFor(int position) {
        switch (position){
            case 1:
                return R.drawable.credit_2_left;
            case 2:
            case 3:
                return R.drawable.credit_3_left;
            default:
                return  R.drawable.credit_1_left;
        }
    }

    @Override
    public int getItemCount() {
        return creditList.size();
    }

    /**
     * Inner (non-static) holder whose view fields are filled by ButterKnife.bind on the item view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.credit_root)
        LinearLayout root;

        @BindView(R.id.credit_amount)
        TextView amount;

        @BindView(R.id.credit_price)
        TextView price;

        @BindView(R.id.credit_underline)
        TextView underline;

        @BindView(R.id.credit_left_part)
        ImageView leftPart;

        @BindView(R.id.credit_badge)
        ImageView badge;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
