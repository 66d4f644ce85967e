/*
 * Loads one prank by the id in the "prankId" extra, shows its voices in a swipeable pager, and
 * collects the number to call, the country, the area code and the reveal and save options before
 * asking the server to place the call. onCreate wires the views and starts two independent
 * requests, one for the prank and one for the country list. Choosing a country in the spinner then
 * fetches that country's area codes and picks the first. The fields prank, voices, country,
 * areaCode, free and recipients are filled by these callbacks and read together by makeCallBody
 * and send. A successful makeCall hands everything to CallActivity and closes this screen.
 */
package com.privobex.prankcallapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.adapters.AdapterSendToFields;
import com.privobex.prankcallapp.adapters.CountriesCodeNameAdapter;
import com.privobex.prankcallapp.adapters.PrankerAvatarsAdapter;
import com.privobex.prankcallapp.adapters.SearchContactsAdapter;
import com.privobex.prankcallapp.adapters.SelectCountryCodeAdapter;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.Contact;
import com.privobex.prankcallapp.model.Country;
import com.privobex.prankcallapp.model.ListCountryResponse;
import com.privobex.prankcallapp.model.MakeCallResponse;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.Tag;
import com.privobex.prankcallapp.model.Voice;
import com.privobex.prankcallapp.model.VoiceGetByPrankIDModel;
import com.privobex.prankcallapp.requestbody.CallRequestBody;
import com.privobex.prankcallapp.requestbody.MakeCallBody;
import com.privobex.prankcallapp.requestbody.OnlyIdBody;
import com.privobex.prankcallapp.utils.UserDataManager;
import com.privobex.prankcallapp.utils.Utilities;
import com.privobex.prankcallapp.utils.Utils;
import com.privobex.prankcallapp.view.ContactsCompletionView;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one prank (extra "prankId"): its voices, the number to call (typed or from the contacts,
 * with its country) and the caller-id area code, the reveal and save options and the cost; then
 * DefaultApi.makeCall and CallActivity.
 */
public class SendPrankActivity extends BaseActivity {
    /**
     * Request code passed to requestPermissions for READ_CONTACTS; onRequestPermissionsResult
     * matches on it to reopen the contacts dialog once the permission is granted.
     */
    private static final int CONTACTS_REQUEST = 7;

    /**
     * Both are taken from the application instance in onCreate; every request here, and the token
     * and credit checks, go through them.
     */
    private DefaultApi api;
    private UserDataManager userDataManager;
    /**
     * Null until getPrankById answers. send returns early while it is null, and makeCallBody
     * dereferences it, which is why the free check is only started in showPrank after it is set.
     */
    private PrankCall prank;
    /**
     * Starts empty and is replaced by the prank's voices, or by a one-item list of its default
     * voice. The pager adapter is built on this list and the pager index selects from it.
     */
    private List<Voice> voices = new ArrayList<>();
    /**
     * Filled from listCountries; the spinner adapter is built on this same list, and
     * onItemSelected indexes it by spinner position.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * Area codes of the selected country. It is reset to a new empty list whenever the country
     * changes, so the dialog shows nothing while the next list loads.
     */
    private ArrayList<Country> areaCodes = new ArrayList<>();
    /**
     * Set on spinner selection. Like areaCode below, which is set to the first loaded area code or
     * to a dialog pick, it goes into the call body as null while unset.
     */
    private Country country;
    private Country areaCode;
    /**
     * Set once the server says this prank is free. It turns the charged cost in send into 0 and is
     * not set back to false on this screen.
     */
    private boolean free;
    /**
     * setRecipient clears this list before adding, so it holds one contact. The list view's remove
     * callback can empty it, and send then falls back to the typed text.
     */
    private final ArrayList<Contact> recipients = new ArrayList<>();

    private ViewPager voicesPager;
    private TextView titleText, descriptionText, areaCodeText, costText;
    private Spinner countrySpinner;
    private ContactsCompletionView sendToField;
    private AdapterSendToFields sendToAdapter;
    private CheckBox revealCheck, saveCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_prank);
        api = PrankerApplication.getInstance().getDefaultApi();
        userDataManager = PrankerApplication.getInstance().getUserDataManager();

        titleText = findViewById(R.id.send_prank_title);
        descriptionText = findViewById(R.id.send_prank_description);
        voicesPager = findViewById(R.id.voices_pager);
        countrySpinner = findViewById(R.id.country_spinner);
        areaCodeText = findViewById(R.id.area_code_text);
        costText = findViewById(R.id.cost_text);
        revealCheck = findViewById(R.id.reveal_check);
        saveCheck = findViewById(R.id.save_check);
        sendToField = findViewById(R.id.send_to_field);
        ListView sendToList = findViewById(R.id.send_to_list);

        // The adapter gets the same list that send reads, and its delete callback removes by
        // position from that list.
        sendToAdapter = new AdapterSendToFields(this, recipients, position -> recipients.remove(position));
        sendToList.setAdapter(sendToAdapter);
        // a typed number becomes the recipient when it is completed (comma or done)
        sendToField.setTokenListener(new TokenCompleteTextView.TokenListener<Tag>() {
            @Override
            public void onTokenAdded(Tag token) {
                // A typed token uses its text as both name and phone, so send later gets the typed
                // text back from getPhoneNo.
                setRecipient(new Contact(token.getName(), token.getName()));
                // The clear is deferred with post so it runs after the view has finished adding
                // the token; the number then lives on only in recipients.
                sendToField.post(() -> sendToField.clear());
            }

            @Override
            public void onTokenRemoved(Tag token) {
            }
        });

        findViewById(R.id.layoutBackButton).setOnClickListener(v -> finish());
        findViewById(R.id.contacts_button).setOnClickListener(v -> openContacts());
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match the countries list because loadCountries builds the
                // adapter on that exact list.
                selectCountry(countries.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        areaCodeText.setOnClickListener(v -> showAreaCodeDialog());
        findViewById(R.id.send_button).setOnClickListener(v -> send());

        // The prank and the country list load in parallel. isPrankFree may run before a country is
        // chosen, in which case its body carries a null country code.
        loadPrank(getIntent().getStringExtra("prankId"));
        loadCountries();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not once in onCreate, so the coin view is set up again after
        // returning from another screen such as CreditsActivity.
        Utils.setupCoinAmount(getWindow().getDecorView(), this);
    }

    private void loadPrank(String prankId) {
        Utils.showProgressDialog(this);
        api.getPrankById(new OnlyIdBody(prankId)).enqueue(new Callback<PrankCall>() {
            @Override
            public void onResponse(Call<PrankCall> call, Response<PrankCall> response) {
                Utils.hideProgressDialog();
                // A response that arrives after the screen started finishing is dropped, so no
                // view of a closing activity is touched; the progress dialog is still hidden
                // first.
                if (isFinishing()) {
                    return;
                }
                // Nothing on this screen works without the prank, so an error or an empty body
                // closes it.
                if (Utils.checkForErrors(response, SendPrankActivity.this) || response.body() == null) {
                    finish();
                    return;
                }
                showPrank(response.body());
            }

            @Override
            public void onFailure(Call<PrankCall> call, Throwable t) {
                Utils.hideProgressDialog();
                Toast.makeText(SendPrankActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void showPrank(PrankCall prank) {
        this.prank = prank;
        titleText.setText(prank.getTitle());
        descriptionText.setText(prank.getDescription());
        // The voice list is preferred, then the default voice alone; with neither, voices stays
        // the empty initial list and currentVoice returns null.
        if (prank.getVoices() != null && !prank.getVoices().isEmpty()) {
            voices = prank.getVoices();
        } else if (prank.getDefaultVoice() != null) {
            voices = Collections.singletonList(prank.getDefaultVoice());
        }
        voicesPager.setAdapter(new PrankerAvatarsAdapter(this, voices));
        voicesPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // the selected voice at full size, the others smaller
                for (int i = 0; i < voicesPager.getChildCount(); i++) {
                    View page = voicesPager.getChildAt(i);
                    int pagePosition = (Integer) page.getTag();
                    // Each page's tag is read as its position. Example: at position 2 with offset
                    // 0.4, page 2 scales to 1 - 0.1 = 0.9 and page 3 to 0.75 + 0.1 = 0.85, while
                    // all other pages stay at 0.75.
                    float scale = pagePosition == position ? 1f - 0.25f * positionOffset
                            : pagePosition == position + 1 ? 0.75f + 0.25f * positionOffset : 0.75f;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }
        });

        // The charged cost is shown first, with 1 when the prank has none, the same default send
        // uses. It switches to the free text only if isPrankFree confirms it; a failed check
        // leaves the prank charged.
        costText.setText(getString(R.string.send_prank_cost, prank.getCost() == null ? 1 : prank.getCost()));
        // Built with a null phone because no number is known yet; the other fields take whatever
        // is set at this moment.
        api.isPrankFree(makeCallBody(null)).enqueue(new Callback<CallRequestBody>() {
            @Override
            public void onResponse(Call<CallRequestBody> call, Response<CallRequestBody> response) {
                // Only an explicit true status counts; a failed, null or false answer leaves free
                // false and the cost text unchanged.
                if (!isFinishing() && response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    free = true;
                    costText.setText(R.string.send_prank_free);
                }
            }

            @Override
            public void onFailure(Call<CallRequestBody> call, Throwable t) {
            }
        });
    }

    private void loadCountries() {
        api.listCountries().enqueue(new Callback<List<Country>>() {
            @Override
            public void onResponse(Call<List<Country>> call, Response<List<Country>> response) {
                // On an error or an empty list the spinner gets no adapter, so no country is
                // selected and send keeps asking for a phone number.
                if (isFinishing() || Utils.checkForErrors(response, SendPrankActivity.this) || response.body() == null || response.body().isEmpty()) {
                    return;
                }
                countries = new ArrayList<>(response.body());
                // the device's country first, if it is in the list
                String deviceCode = String.valueOf(Utilities.findCountryCode(Locale.getDefault().getCountry()));
                Country selected = countries.get(0);
                for (Country c : countries) {
                    if (deviceCode.equals(digits(c.getcountryCode()))) {
                        selected = c;
                    }
                }
                countrySpinner.setAdapter(new CountriesCodeNameAdapter(SendPrankActivity.this, R.layout.item_code, countries));
                // The item-selected listener then receives this selection and calls selectCountry,
                // which starts the area-code load.
                countrySpinner.setSelection(countries.indexOf(selected), false);
            }

            @Override
            public void onFailure(Call<List<Country>> call, Throwable t) {
            }
        });
    }

    private void selectCountry(Country selected) {
        country = selected;
        // The old area code is cleared at once, so a body built before the new list arrives
        // carries no area code from another country.
        areaCode = null;
        areaCodes = new ArrayList<>();
        areaCodeText.setText(R.string.send_prank_area_code_hint);
        api.listAreaCodesByCountry(new OnlyIdBody(selected.getId())).enqueue(new Callback<ListCountryResponse>() {
            @Override
            public void onResponse(Call<ListCountryResponse> call, Response<ListCountryResponse> response) {
                // selected != country drops answers for a country the user has already moved away
                // from, so a slow response cannot overwrite the newer country's area codes.
                if (isFinishing() || Utils.checkForErrors(response, SendPrankActivity.this) || response.body() == null
                        || response.body().getCountries() == null || selected != country) {
                    return;
                }
                areaCodes = new ArrayList<>(response.body().getCountries());
                if (!areaCodes.isEmpty()) {
                    // The first area code is the default; an empty list leaves areaCode null and
                    // the hint text shown.
                    selectAreaCode(areaCodes.get(0));
                }
            }

            @Override
            public void onFailure(Call<ListCountryResponse> call, Throwable t) {
            }
        });
    }

    private void selectAreaCode(Country selected) {
        areaCode = selected;
        areaCodeText.setText(selected.getAreaCode());
    }

    private void showAreaCodeDialog() {
        // There is nothing to choose while the list is empty or still loading.
        if (areaCodes.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_prank_list_dialog);
        final SelectCountryCodeAdapter adapter = new SelectCountryCodeAdapter(this, areaCodes, true);
        ListView listView = dialog.findViewById(R.id.dialog_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position is resolved through the adapter's own list rather than areaCodes, so it
            // follows what the adapter shows after filter.
            selectAreaCode(adapter.getModelArrayList().get(position));
            dialog.dismiss();
        });
        ((EditText) dialog.findViewById(R.id.dialog_search)).addTextChangedListener(new SearchWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
        dialog.show();
    }

    private void openContacts() {
        // Without the permission, only the request is made. The dialog opens from
        // onRequestPermissionsResult once it is granted, and a denial opens nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST);
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_prank_list_dialog);
        final SearchContactsAdapter adapter = new SearchContactsAdapter(this, readContacts());
        RecyclerView contactsList = dialog.findViewById(R.id.dialog_contacts);
        contactsList.setVisibility(View.VISIBLE);
        // The shared dialog layout holds both a plain list and a recycler; contacts mode shows the
        // recycler and the done button instead of the list.
        dialog.findViewById(R.id.dialog_list).setVisibility(View.GONE);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);
        ((EditText) dialog.findViewById(R.id.dialog_search)).addTextChangedListener(new SearchWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
        TextView done = dialog.findViewById(R.id.dialog_done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(v -> {
            // Only the first selected contact is used, since a call goes to one number. Closing
            // with none selected keeps the current recipient.
            if (!adapter.getSelectedContacts().isEmpty()) {
                setRecipient(adapter.getSelectedContacts().get(0));
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is treated as not granted.
        if (requestCode == CONTACTS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openContacts();
        }
    }

    private ArrayList<Contact> readContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        // Queries phone-number rows, so a contact with two numbers yields two entries; results are
        // sorted by display name.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the display name and 1 is the
                // number.
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return contacts;
    }

    /** One prank call goes to one number: the new recipient replaces the old one. */
    private void setRecipient(Contact contact) {
        recipients.clear();
        recipients.add(contact);
        // Redraws the list view, which is backed by this same recipients list.
        sendToAdapter.notifyDataSetChanged();
    }

    /**
     * Gathers every call parameter from the current screen state. The country code is sent as
     * digits only, and unset pieces stay null, so this can run before a country, area code or
     * voice exists; prank must already be set.
     */
    private MakeCallBody makeCallBody(String phone) {
        Voice voice = currentVoice();
        return new MakeCallBody(userDataManager.getToken(this), prank.getId(), phone,
                country == null ? null : digits(country.getcountryCode()),
                areaCode == null ? null : areaCode.getAreaCode(),
                revealCheck.isChecked(), saveCheck.isChecked(), voice == null ? null : voice.getId());
    }

    /** The voice the pager shows, or null when the prank has none. */
    private Voice currentVoice() {
        // getCurrentItem indexes the same list the pager adapter was built on.
        return voices.isEmpty() ? null : voices.get(voicesPager.getCurrentItem());
    }

    private void send() {
        // Sending is ignored until the prank has loaded.
        if (prank == null) {
            return;
        }
        // Without a token the user is offered login, with redirectBack passed to AuthActivity, and
        // nothing is sent.
        if (!userDataManager.hasToken(this)) {
            Utils.showDialog(this, "LOG IN", R.drawable.sign_up_promo, "You need to be logged in\n or sign up", "SIGN UP / LOGIN",
                    v -> {
                        Intent intent = new Intent(this, AuthActivity.class);
                        intent.putExtra("redirectBack", true);
                        startActivity(intent);
                    }, v -> {
                    }, true, null);
            return;
        }
        // A chosen recipient takes precedence; otherwise the uncompleted text in the field is
        // used, so a number typed without a comma still counts.
        final String actualPhone = recipients.isEmpty() ? sendToField.getText().toString().trim() : recipients.get(0).getPhoneNo();
        if (country == null || actualPhone.isEmpty()) {
            Toast.makeText(this, "Please enter a phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is normalised against the selected country's digits; a null result means it
        // was not accepted.
        final String phone = Utilities.parseContact(actualPhone, digits(country.getcountryCode()));
        if (phone == null) {
            Toast.makeText(this, "Please enter a valid mobile phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a prank costing 3 with a balance of 2 shows the credits dialog. A free prank
        // needs 0, so any balance that is not negative passes.
        final int cost = free ? 0 : (prank.getCost() == null ? 1 : prank.getCost());
        if (userDataManager.getCreditAmount(this) < cost) {
            Utils.showDialog(this, "NOT ENOUGH CREDITS", R.drawable.ic_credit_hand,
                    "You need " + cost + " credits to send this prank", "GET CREDITS",
                    v -> startActivity(new Intent(this, CreditsActivity.class)), v -> {
                    }, true, null);
            return;
        }

        // The body is built here, before the request, and the same object is later passed to
        // CallActivity.
        final MakeCallBody body = makeCallBody(phone);
        Utils.showProgressDialog(this);
        api.makeCall(body).enqueue(new Callback<MakeCallResponse>() {
            @Override
            public void onResponse(Call<MakeCallResponse> call, Response<MakeCallResponse> response) {
                Utils.hideProgressDialog();
                if (isFinishing() || Utils.checkForErrors(response, SendPrankActivity.this)) {
                    return;
                }
                MakeCallResponse result = response.body();
                // Only a success flag of true goes on to the call screen. A false or missing flag
                // shows the server's message, or a generic text when there is none.
                if (result == null || result.getSuccess() == null || !result.getSuccess()) {
                    Toast.makeText(SendPrankActivity.this, result != null && result.getMessage() != null ? result.getMessage()
                            : "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    return;
                }
                startCall(body, phone, actualPhone, cost);
            }

            @Override
            public void onFailure(Call<MakeCallResponse> call, Throwable t) {
                Utils.hideProgressDialog();
                Toast.makeText(SendPrankActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCall(MakeCallBody body, String phone, String actualPhone, int cost) {
        Voice voice = currentVoice();
        // Character name and picture come from the voice the pager shows at this moment; a missing
        // voice, character or image gives null.
        String characterName = voice != null && voice.getCharacter() != null ? voice.getCharacter().getTitle() : null;
        String characterPicture = voice != null && voice.getCharacter() != null && voice.getCharacter().getImage() != null
                ? voice.getCharacter().getImage().getUrl() : null;
        Object image = prank.getImage();
        // Gson gives an untyped JSON object as a Map, whose "url" entry is used, and a JSON string
        // as a String.
        String backgroundImage = image instanceof Map ? (String) ((Map) image).get("url") : (String) image;

        Intent intent = new Intent(this, CallActivity.class);
        intent.putExtra("makeCallBody", body);
        intent.putExtra("liveCall", true);
        // PhoneNumber is the normalised number with a leading plus; ActualPhoneNumber keeps what
        // the user typed or picked.
        intent.putExtra("PhoneNumber", "+" + phone);
        intent.putExtra("ActualPhoneNumber", actualPhone);
        intent.putExtra("CharacterName", characterName);
        intent.putExtra("CharacterPicture", characterPicture);
        intent.putExtra("PrankTitle", prank.getTitle());
        intent.putExtra("prankName", prank.getTitle());
        intent.putExtra("voice", characterName);
        intent.putExtra("cost", cost);
        intent.putExtra("saved", body.isSaveAudio());
        intent.putExtra("backgroundImage", backgroundImage);
        intent.putExtra("MODEL", new VoiceGetByPrankIDModel());
        startActivity(intent);
        // This screen closes, so going back from the call screen does not return to the send form.
        finish();
    }

    private static String digits(String code) {
        // Keeps only digits, so "+1 (264)" becomes "1264"; null gives an empty string, so callers
        // can compare without a null check.
        return code == null ? "" : code.replaceAll("\\D", "");
    }

    /**
     * Empty before and on-change methods; each search field only implements afterTextChanged.
     */
    private abstract static class SearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
