/*
 * Exercises the credits screen: the package list, store purchases where Owned.set decides whether
 * the store reports a product as paid, one-time promo codes, and the subscription offer. open()
 * signs alice in and sets the app's stored credit to 10 before starting the screen. credit() joins
 * the stored credit, the shown credit and the server's credit into one string, so a single
 * assertion checks all three agree. notOwned resets the purchase flag after each test.
 */
package com.privobex.prankcallapp;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.Owned;
import com.privobex.prankcallapp.activity.CreditsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.privobex.prankcallapp.SendPrankTest.dialogView;
import static com.privobex.prankcallapp.SendPrankTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CreditsTest extends AppTest {

    @After
    public void notOwned() {
        // Reset after each test so no later test sees credits_5 as paid.
        Owned.set("credits_5", false);
    }

    private static CreditsActivity open() {
        signIn("token-alice", "user-alice");
        app().getUserDataManager().setCreditAmount(app(), 10);
        return start(CreditsActivity.class);
    }

    /** The credit the app keeps, the credit shown and the credit the server holds. */
    private static String credit(CreditsActivity a) throws Exception {
        // Three values joined with spaces. Before any purchase the result is "10 +10 10"; after
        // five credits are added it is "15 15 15".
        return app().getUserDataManager().getCreditAmount(app()) + " " + text(a.findViewById(R.id.credit_txtview)) + " "
                + app().getDefaultApi().validateUser("token-alice").execute().body().getCredit();
    }

    private static String toast() {
        // valueOf turns a missing toast into "null", so equals checks made before any toast do not
        // throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsThePackagesAndAddsCreditOnlyForAPaidPurchase() throws Exception {
        CreditsActivity a = open();
        RecyclerView list = a.findViewById(R.id.credits_list);
        await(() -> list.getAdapter() != null);
        // Measuring and laying out 1080 by 5000 pixels binds all four rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("5 credits", text(first.findViewById(R.id.credit_amount)));
        assertEquals("40 credits", text(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.credit_amount)));

        // While the store answers unpaid, the failure toast appears and all three credit values
        // stay unchanged.
        first.findViewById(R.id.credit_root).performClick();
        await(() -> toast().equals("Purchase failed, please try again later"));
        assertEquals("10 +10 10", credit(a));

        // Once the product is owned, the same tap adds 5, taking 10 to 15 everywhere.
        Owned.set("credits_5", true);
        first.findViewById(R.id.credit_root).performClick();
        await(() -> text(a.findViewById(R.id.credit_txtview)).equals("15"));
        assertEquals("5 credits added", toast());
        assertEquals("15 15 15", credit(a));
    }

    private static void redeem(CreditsActivity a, String code) {
        // Opens the promo dialog, types the code into its message field and confirms.
        a.findViewById(R.id.promo_code_button).performClick();
        ((EditText) dialogView(R.id.dialog_message)).setText(code);
        dialogView(R.id.dialog_positive_button).performClick();
    }

    @Test
    public void promoCodeAddsCreditOnce() throws Exception {
        CreditsActivity a = open();
        redeem(a, "WELCOME5");
        await(() -> text(a.findViewById(R.id.credit_txtview)).equals("15"));
        assertEquals("5 credits added", toast());
        // A second use of the same code is refused and the credit stays at 15.
        redeem(a, "WELCOME5");
        await(() -> toast().equals("You have already used this promo code"));
        assertEquals("15 15 15", credit(a));
    }

    @Test
    public void subscriptionIsNotSoldWhileTheStoreAnswersUnpaid() throws Exception {
        // Remote config is fetched first. The offer button shows "unavailable" where a price would
        // be and a 30-credit bonus label; confirming only closes the dialog and leaves the credit
        // unchanged.
        fetchRemoteConfig();
        CreditsActivity a = open();
        a.findViewById(R.id.subscription_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.bonus_credits_label) != null);
        assertEquals("SIGN UP FOR unavailable A MONTH", text(dialogView(R.id.dialog_positive_button)));
        assertEquals("+30 BONUS CREDITS", text(dialogView(R.id.bonus_credits_label)));
        dialogView(R.id.dialog_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10 +10 10", credit(a));
    }
}
