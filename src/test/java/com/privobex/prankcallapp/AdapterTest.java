/*
 * Checks that PrankCallListAdapter reports insertions and removals at adapter positions, shifted
 * by one when a header row comes first. The same steps run without a header and with a collection
 * header, and first is that offset. Three calls plus two appended give an insertion at first+3 of
 * 2 rows. Removing item 1 is reported at first+1, which leaves first+4 rows.
 */
package com.privobex.prankcallapp;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.adapter.PrankCallListAdapter;
import com.privobex.prankcallapp.adapter.PrankCallListAdapter.HeaderType;
import com.privobex.prankcallapp.model.PrankCall;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AdapterTest extends AppTest {

    @Test
    public void addedAndRemovedRowsAreNotifiedAtTheirAdapterPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (HeaderType header : new HeaderType[]{HeaderType.NONE, HeaderType.COLLECTION_HEADER}) {
            int first = header == HeaderType.NONE ? 0 : 1;
            List<PrankCall> calls = new ArrayList<>(Arrays.asList(new PrankCall(), new PrankCall(), new PrankCall()));
            PrankCallListAdapter adapter = new PrankCallListAdapter(activity, calls, true,
                    PrankCallListAdapter.ListType.SUCCESSFUL_CALLS, new RecyclerView(activity), header, null);
            List<String> notified = new ArrayList<>();
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    notified.add("+" + start + "x" + count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notified.add("-" + start + "x" + count);
                }
            });
            adapter.addItemsToBottom(Arrays.asList(new PrankCall(), new PrankCall()));
            adapter.removeItem(1);
            assertEquals(Arrays.asList("+" + (first + 3) + "x2", "-" + (first + 1) + "x1"), notified);
            assertEquals(first + 4, adapter.getItemCount());
        }
    }
}
