/*
 * Drives SendPrankActivity against the test server, waiting after launch until the voices pager
 * has an adapter and the area code shows digits. The first test picks a voice, a country, an area
 * code and a contact from the nested Contacts provider. It then checks the MakeCallBody and every
 * extra handed to CallActivity. The second test covers the three outcomes of pressing send: a free
 * prank calls at once, a paid one the user cannot afford offers the credits screen, and a
 * signed-out user is sent to sign in.
 */
package com.privobex.prankcallapp;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privobex.prankcallapp.activity.AuthActivity;
import com.privobex.prankcallapp.activity.CallActivity;
import com.privobex.prankcallapp.activity.CreditsActivity;
import com.privobex.prankcallapp.activity.SendPrankActivity;
import com.privobex.prankcallapp.requestbody.MakeCallBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendPrankTest extends AppTest {

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The generic return lets callers assign the found view to any view type without a cast, so a
     * wrong type fails only at that assignment.
     */
    static <T extends View> T dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static SendPrankActivity open(String prankId) {
        SendPrankActivity a = start(SendPrankActivity.class, new Intent(app(), SendPrankActivity.class).putExtra("prankId", prankId));
        ViewPager voices = a.findViewById(R.id.voices_pager);
        // Both conditions are needed: the adapter shows the voices arrived, and a digits-only area
        // code shows the country's codes did; asserting earlier would read a screen still loading.
        await(() -> voices.getAdapter() != null && text(a.findViewById(R.id.area_code_text)).matches("\\d+"));
        return a;
    }

    /**
     * Types into the free-text field instead of choosing a contact, then presses send.
     */
    private static void send(SendPrankActivity a, String number) {
        ((TextView) a.findViewById(R.id.send_to_field)).setText(number);
        a.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void sendsPrankToContactWithChosenVoiceCountryAreaCodeAndOptions() {
        signIn("token-alice", "user-alice");
        // Ten credits cover this prank, which the second test shows costs one credit.
        app().getUserDataManager().setCreditAmount(app(), 10);
        // Registers Contacts under the contacts authority and grants READ_CONTACTS so the contacts
        // dialog below reads Bob from it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SendPrankActivity a = open("prank-pizza");
        assertEquals("Pizza Order Gone Wrong", text(a.findViewById(R.id.send_prank_title)));
        ViewPager voices = a.findViewById(R.id.voices_pager);
        assertEquals(2, voices.getAdapter().getCount());
        // Item 1 is Maria, whose name, picture and voice id the call intent carries at the end.
        voices.setCurrentItem(1);

        Spinner country = a.findViewById(R.id.country_spinner);
        SpinnerAdapter countries = country.getAdapter();
        assertEquals(3, countries.getCount());
        // Both getView and getDropDownView are checked, so both row layouts must put the code in
        // parentheses into txtCountryCode.
        View uk = countries.getView(1, null, country);
        assertEquals("(44)", text(uk.findViewById(R.id.txtCountryCode)));
        assertEquals("United Kingdom", text(uk.findViewById(R.id.txtCountryName)));
        assertEquals("(34)", text(countries.getDropDownView(2, null, country).findViewById(R.id.txtCountryCode)));
        // 212 is the area code shown before the country selection changes.
        assertEquals("212", text(a.findViewById(R.id.area_code_text)));
        // animate false; the area codes reload asynchronously, so the test waits for the UK's
        // default code, 20, instead of asserting at once.
        country.setSelection(1, false);
        await(() -> text(a.findViewById(R.id.area_code_text)).equals("20"));
        // Clicking the area code opens a list dialog; item 1 of the UK list is 161, which ends up
        // as the body's area code.
        a.findViewById(R.id.area_code_text).performClick();
        ((ListView) dialogView(R.id.dialog_list)).performItemClick(null, 1, 1);
        assertEquals("161", text(a.findViewById(R.id.area_code_text)));

        a.findViewById(R.id.contacts_button).performClick();
        RecyclerView contacts = dialogView(R.id.dialog_contacts);
        // Creates and binds row 0 directly rather than relying on layout, which gives a clickable
        // row for Bob, the provider's single contact.
        RecyclerView.ViewHolder row = contacts.getAdapter().createViewHolder(contacts, 0);
        contacts.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // Done confirms the choice, after which Bob is the first entry of send_to_list.
        dialogView(R.id.dialog_done).performClick();
        ListView sendTo = a.findViewById(R.id.send_to_list);
        assertEquals("Bob", text(sendTo.getAdapter().getView(0, null, sendTo).findViewById(R.id.txtNameOfNumber)));
        a.findViewById(R.id.reveal_check).performClick();
        a.findViewById(R.id.save_check).performClick();
        a.findViewById(R.id.send_button).performClick();

        // Worked trace: Bob's 07400 123456 with country code 44 loses its leading zero and gains
        // the code, giving 447400123456; PhoneNumber adds a plus sign, while ActualPhoneNumber
        // keeps the contact's text as stored.
        Intent call = awaitStarted();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        MakeCallBody body = (MakeCallBody) call.getSerializableExtra("makeCallBody");
        // All eight fields are joined into one string so a single failure message shows every
        // mismatch at once.
        assertEquals("token-alice prank-pizza 447400123456 44 161 true false voice-pizza-maria", body.getToken() + " " + body.getPrankId() + " "
                + body.getPhone() + " " + body.getCountryCode() + " " + body.getAreaCode() + " " + body.isRevealPrank() + " " + body.isSaveAudio()
                + " " + body.getVoiceId());
        assertTrue(call.getBooleanExtra("liveCall", false));
        assertEquals("+447400123456", call.getStringExtra("PhoneNumber"));
        assertEquals("07400 123456", call.getStringExtra("ActualPhoneNumber"));
        assertEquals("Maria", call.getStringExtra("CharacterName"));
        assertEquals("Maria", call.getStringExtra("voice"));
        // Image URLs are the server's base URL plus media paths, so they follow whatever port the
        // server got.
        assertEquals(server.url() + "media/char-maria.png", call.getStringExtra("CharacterPicture"));
        assertEquals("Pizza Order Gone Wrong", call.getStringExtra("PrankTitle"));
        assertEquals("Pizza Order Gone Wrong", call.getStringExtra("prankName"));
        assertEquals(server.url() + "media/prank-pizza.png", call.getStringExtra("backgroundImage"));
        assertEquals(1, call.getIntExtra("cost", -1));
        assertFalse(call.getBooleanExtra("saved", true));
        // The send screen finishes itself once the call screen is started.
        assertTrue(a.isFinishing());
    }

    @Test
    public void freePrankNeedsNoCreditPaidOneAsksForCreditsSignedOutAsksToLogIn() {
        signIn("token-carol", "user-carol");
        SendPrankActivity free = open("prank-radio");
        // cost_text fills in after the prank loads, hence the wait; a zero-cost prank sends
        // without a credit check.
        await(() -> text(free.findViewById(R.id.cost_text)).equals("Cost: FREE"));
        send(free, "201 555 0123");
        Intent call = awaitStarted();
        assertEquals(0, call.getIntExtra("cost", -1));
        // Worked trace: the typed 201 555 0123 with country code 1 becomes 12015550123.
        assertEquals("12015550123", ((MakeCallBody) call.getSerializableExtra("makeCallBody")).getPhone());

        SendPrankActivity paid = open("prank-pizza");
        // Same user, but this prank costs one credit, which carol's balance does not cover, so
        // send opens a dialog instead of the call.
        assertEquals("Cost: 1 credits", text(paid.findViewById(R.id.cost_text)));
        send(paid, "201 555 0123");
        assertEquals("NOT ENOUGH CREDITS", text(dialogView(R.id.dialog_title)));
        dialogView(R.id.dialog_positive_button).performClick();
        assertEquals(CreditsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Clearing the session signs out, so the next send shows the LOG IN dialog.
        app().getUserDataManager().clearSession(app());
        send(open("prank-pizza"), "201 555 0123");
        assertEquals("LOG IN", text(dialogView(R.id.dialog_title)));
        dialogView(R.id.dialog_positive_button).performClick();
        Intent login = nextStarted();
        assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("redirectBack", false));
    }

    /** The device's contacts: one. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection but always fills a single row with two
            // values, name then number, so the picker's projection must list exactly those two
            // columns; MatrixCursor.addRow rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Bob", "07400 123456"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The test only queries, so the type and write calls report nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
