/*
 * Shows a scrollable list of prank calls and lets the user act on one of them. The list is chosen
 * from the intent extras: a tag, a slider page, the user's own successful or unsuccessful calls,
 * or favorites. onCreate runs one of four setup methods. Each sends a first request for LIMIT
 * items and, on success, passes a CallCollection to setupWithCollection, which builds the adapter
 * and an endless-scroll listener. The tag, my-calls and favorites setups also store a
 * SkipLimitRunnable that loadNextDataFromApi reuses for later pages. The adapter calls
 * showBottomMenu with the chosen call, and the submit, delete and issue handlers then read that
 * call.
 */
package com.privobex.prankcallapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.internal.LinkedTreeMap;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.adapter.PrankCallListAdapter;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.api.GetCallListBody;
import com.privobex.prankcallapp.listener.EndlessRecyclerOnScrollListener;
import com.privobex.prankcallapp.model.CallCollection;
import com.privobex.prankcallapp.model.IssueReport;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.requestbody.DeleteCallBody;
import com.privobex.prankcallapp.requestbody.GetCallListBodyWithLanguage;
import com.privobex.prankcallapp.requestbody.ReportIssueBody;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.singleton.Constant;
import com.privobex.prankcallapp.utils.SkipLimitRunnable;
import com.privobex.prankcallapp.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallCollectionActivity extends BaseActivity {

    /**
     * Page size for every list request: the first request uses skip 0, and page n uses skip (n -
     * 1) * 15.
     */
    private static final int LIMIT = 15;
    private DefaultApi api;
    /**
     * Set once in onCreate before any request is sent, then passed to the adapter in
     * setupWithCollection.
     */
    private  PrankCallListAdapter.ListType listType;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout slidingPaneLayout;
    @BindView(R.id.layoutPlus)
    View plusLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.credit_txtview)
    TextView creditText;


    @BindView(R.id.bottom_menu_delete)
    TextView menuDelete;
    @BindView(R.id.bottom_menu_submit)
    TextView menuSubmit;
    /**
     * Check icons of the issue dialog that is currently open; showIssueDialog reassigns them from
     * each newly inflated view, and selectIssue updates them.
     */
    ImageView issue1Check, issue3Check;
    /**
     * Issue code picked in the dialog, either 0 or 2; it is sent as a string in the report and
     * used as an index into CleverTapEvent.ReportType.values().
     */
    private int selectedIssue;
    /**
     * Fetches the next page; stays null for slider pages, so loadNextDataFromApi does nothing for
     * them.
     */
    private SkipLimitRunnable loadNextDataRunnable;
    private String languageID;
    private PrankCallListAdapter adapter;
    /**
     * Call picked from the list and its adapter position, both stored by showBottomMenu and read
     * by submit, delete and issue reporting.
     */
    private PrankCall prankCall;
    private int adapterPosition;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by ViewPump before the framework attaches it, so views
        // inflated later go through that wrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_collection);
        ButterKnife.bind(this);

        int creditAmount = PrankerApplication.getInstance().getUserDataManager().getCreditAmount(this);
        // A stored amount of 7, for example, is shown as "+7".
        creditText.setText("+"+String.valueOf(creditAmount));
        AutofitHelper.create(creditText);
        languageID = PrankerApplication.getInstance().getUserDataManager().getLanguageID(this);
        // Each setup method hides this dialog in its first response or failure callback.
        Utils.showProgressDialog(this);
        api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        String pageId = getIntent().getStringExtra("pageId");
        String tagId = getIntent().getStringExtra("tag_id");
        Boolean tagPrank = getIntent().getBooleanExtra("tag_prank", false);
        // Only the presence of the extra is checked here, so an intent without it falls through to
        // favorites; its value is read later.
        boolean successful = getIntent().hasExtra("successful");
        // Precedence: tag_id wins over pageId, pageId wins over the successful flag, and favorites
        // is the default.
        if (tagId != null) {
            listType = PrankCallListAdapter.ListType.TAG_PAGE;
            setupFromTagId(tagId, tagPrank);
        } else if (pageId != null) {
            listType = PrankCallListAdapter.ListType.SLIDER_PAGE;
            setupFromPageId(pageId);
        } else if (successful) {
            // The boolean value of the extra now decides between the successful and unsuccessful
            // lists.
            successful = getIntent().getBooleanExtra("successful", true);
            if (successful) {
                listType = PrankCallListAdapter.ListType.SUCCESSFUL_CALLS;
            } else {
                listType = PrankCallListAdapter.ListType.UNSUCCESSFUL_CALLS;
                // Unsuccessful calls cannot be submitted or deleted, so those menu entries are
                // hidden.
                menuSubmit.setVisibility(View.GONE);
                menuDelete.setVisibility(View.GONE);
            }
            setupFromMyCalls(successful);
        }else{
            listType = PrankCallListAdapter.ListType.FAVORITES;
            setupFromFavorites();
        }
        // disable dragging
        slidingPaneLayout.setTouchEnabled(false);
        // The panel starts hidden and opens only through showBottomMenu.
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @OnClick(R.id.bottom_menu_submit)
    void onSubmitToHallOfFameClick() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        Intent intent = new Intent(this, HallOfFameActivity.class);
        intent.putExtra("screen", "Successful Calls");
        intent.putExtra("CALL_ID", prankCall.getId());
        intent.putExtra("audioUrl", prankCall.getFileUrl());
        intent.putExtra("PrankTitle", prankCall.getTitle());
        // The image arrives either as a plain string or as a Gson LinkedTreeMap (a parsed JSON
        // object) whose "url" entry holds the address.
        intent.putExtra("backgroundImage", prankCall.getImage() instanceof String ? (String)prankCall.getImage() : (String) (((LinkedTreeMap) prankCall.getImage()).get("url")));
        intent.putExtra("CharacterPicture", "");
        startActivity(intent);
    }

    @OnClick(R.id.bottom_menu_cancel)
    void onCancelClick() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.bottom_menu_delete)
    void onDelete() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // Deletes the call stored by showBottomMenu, authorised by the saved user token.
        DeleteCallBody body = new DeleteCallBody(prankCall.getId(), PrankerApplication.getInstance().getUserDataManager().getToken(this));
        api.deleteCall(body).enqueue(new Callback<IssueReport>() {
            @Override
            public void onResponse(Call<IssueReport> call, Response<IssueReport> response) {

                // Stops the callback from touching the UI once the activity is closing.
                if(isFinishing()){
                    return;
                }

                // A true result means checkForErrors has already handled the response, so nothing
                // else runs.
                if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                    return;
                }
                if(response.isSuccessful() && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()){
                    // Removes the row at the position that was stored when the menu opened.
                    adapter.removeItem(adapterPosition);
                } else if(response.body() != null && response.body().getMessage() != null){
                    Toast.makeText(CallCollectionActivity.this,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // With neither success nor a server message, the generic failure toast is
                    // shown through onFailure with a null throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<IssueReport> call, Throwable t) {
                Toast.makeText(CallCollectionActivity.this, "Can't delete this item right now, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.bottom_menu_issue)
    void onIssuesClick() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        Utils.showProgressDialog(this);
        String token = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        api.validateUser(token).enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                // The result of this check is ignored, so one of the two dialogs is still shown
                // afterwards.
                Utils.checkForErrors(response, CallCollectionActivity.this);
                Utils.hideProgressDialog();
                // Only an explicit false for havePurchased leads to the credits promotion. A null
                // body, a null field or true shows the issue dialog, and so does a network
                // failure.
                if (response.body() != null && response.body().getHavePurchased() != null && !response.body().getHavePurchased()) {
                    showCreditsDialog();
                } else {
                    showIssueDialog();
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                Utils.hideProgressDialog();
                showIssueDialog();
            }
        });
    }

    private void showIssueDialog() {
        // Reset on every opening so that a choice from an earlier dialog is not reported again.
        selectedIssue = 0;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_issue, null);

        issue1Check = dialogView.findViewById(R.id.issue_1_check);
        issue3Check = dialogView.findViewById(R.id.issue_3_check);

        dialogView.findViewById(R.id.issue_1_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog offers two options, mapped to codes 0 and 2.
                selectIssue(0);
            }
        });

        dialogView.findViewById(R.id.issue_3_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIssue(2);
            }
        });

        final TextView positiveButton = dialogView.findViewById(R.id.dialog_positive_button);
        final ImageView dismissImage = dialogView.findViewById(R.id.dialog_close_button);

        dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report reads selectedIssue and prankCall as they are when the button is
                // pressed; the dialog closes without waiting for the response.
                reportIssueWithCall();
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);

        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The current window attributes are copied first so that only width and height change:
        // full screen width, height fitted to the content.
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        dialog.show();
    }

    private void selectIssue(int issue) {
        selectedIssue = issue;
        // Works like a radio group: the icon of the selected code is filled and the other is
        // emptied.
        issue1Check.setImageResource( issue == 0 ? R.drawable.fill_circle : R.drawable.circle_unfill);
        issue3Check.setImageResource( issue == 2 ? R.drawable.fill_circle : R.drawable.circle_unfill);
    }

    private void showCreditsDialog() {
        Utils.showDialog(CallCollectionActivity.this, "DID YOU KNOW?", R.drawable.ic_credit_hand,
                "When you buy credits - you get automatic refunds when there’s an issue with your call!",
                "GET CREDITS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(CallCollectionActivity.this, CreditsActivity.class));
                    }
                }, new View.OnClickListener() {
                    // The second button only dismisses the dialog and does nothing else.
                    @Override
                    public void onClick(View view) {

                    }
                }, true, null);
    }

    private void reportIssueWithCall() {
        String callId = prankCall.getId();
        String token = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        // Issue code 2, for example, is sent as "2".
        ReportIssueBody reportIssueBody = new ReportIssueBody(callId, token, String.valueOf(selectedIssue));
        api.reportIssue(reportIssueBody).enqueue(new Callback<IssueReport>() {
            @Override
            public void onResponse(Call<IssueReport> call, Response<IssueReport> response) {

                if(isFinishing()){
                    return;
                }

                if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                    return;
                }
                // The toast shows the server message if there is one, otherwise the server error,
                // otherwise "Error".
                String message = "Error";
                if (response.body() != null) {
                    if (response.body().getMessage() == null) {
                        if (response.body().getError() != null) {
                            message = response.body().getError();
                        }
                    } else {
                        message = response.body().getMessage();
                    }
                }
                Toast.makeText(CallCollectionActivity.this, message, Toast.LENGTH_SHORT).show();

                // report amount
                if(response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                    registerReportAmountEvent();
                }
            }

            @Override
            public void onFailure(Call<IssueReport> call, Throwable t) {
                Toast.makeText(CallCollectionActivity.this, "Issue report failed, please check your network and try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void registerReportAmountEvent() {
        // selectedIssue indexes the enum directly, so code 2 picks the third ReportType constant.
        CleverTapEvent.callReport(this, CleverTapEvent.ReportType.values()[selectedIssue]);
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        // The stored profile property is treated as an Integer, and a missing value counts as 0.
        // Null becomes 1, and 4 becomes 5.
        Object reportAmount = cleverTapAPI.getProperty("reportAmount");
        if (reportAmount == null) {
            reportAmount = 0;
        }
        HashMap<String, Object> propertyMap = new HashMap<>();
        propertyMap.put("reportAmount", (Integer)reportAmount + 1);
        // The incremented count is sent back as a user profile property through onUserLogin.
        cleverTapAPI.onUserLogin(propertyMap);
    }

    /**
     * Called from the list adapter. The call and position are saved here and read by whichever
     * bottom-menu action the user picks next.
     */
    public void showBottomMenu(PrankCall prankCall, int adapterPosition) {

        this.prankCall = prankCall;
        this.adapterPosition = adapterPosition;

        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void setupFromTagId(String tagId, Boolean tagPrank) {
        Call<List<PrankCall>> call;
        String token = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        // First page: skip 0, limit 15, filtered by tag and language.
        GetCallListBodyWithLanguage body = new GetCallListBodyWithLanguage(token, tagId, 0, LIMIT, languageID);
        // tagPrank picks the prank endpoint over the call endpoint.
        call = tagPrank ? api.listPranksByTag(body) : api.listCallsByTag(body);
        call.enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {

                if(isFinishing()){
                    return;
                }

                if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                    Utils.hideProgressDialog();
                    return;
                }

                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    List<PrankCall> collection = response.body();
                    CallCollection callCollection = new CallCollection();
                    // With tag_name "funny" and tagPrank true, the title becomes "Pranks tagged
                    // #funny".
                    callCollection.setTitle((tagPrank ? "Pranks" : "Calls") + " tagged #" + getIntent().getStringExtra("tag_name"));
                    callCollection.setPrankCalls(collection);
                    setupWithCollection(callCollection, tagPrank);
                } else {
                    // An unsuccessful response goes through onFailure, which closes the screen.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                Utils.hideProgressDialog();
                finish();
            }
        });

        // Created right after the first request, with skip 0. loadNextDataFromApi overwrites skip
        // and limit before every run, and the token, tag and endpoint choice are captured here.
        loadNextDataRunnable = new SkipLimitRunnable(0, LIMIT) {
            @Override
            public void run() {
                Call<List<PrankCall>> call;
                GetCallListBodyWithLanguage body = new GetCallListBodyWithLanguage(token, tagId, skip, limit, languageID);
                call = tagPrank ? api.listPranksByTag(body) : api.listCallsByTag(body);
                call.enqueue(new Callback<List<PrankCall>>() {
                    @Override
                    public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {

                        if(isFinishing()){
                            return;
                        }

                        if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                            return;
                        }

                        // Each later page is appended below the existing rows; failures for later
                        // pages are ignored.
                        adapter.addItemsToBottom(response.body());
                    }

                    @Override
                    public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                    }
                });
            }
        };
    }

    /**
     * Loads the user's own calls, filtered by the successful flag, using the same paging as the
     * tag list.
     */
    private void setupFromMyCalls(boolean successful) {
        String token = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        api.geyMyCalls(new GetCallListBody(token, 0, LIMIT, successful)).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {

                if(isFinishing()){
                    return;
                }

                if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                    Utils.hideProgressDialog();
                    return;
                }
                // isSuccessful is not checked here; any response that checkForErrors lets through
                // is shown, and a null body becomes an empty list.
                Utils.hideProgressDialog();
                List<PrankCall> collection = response.body();
                CallCollection callCollection = new CallCollection();
                callCollection.setTitle(successful ? "Successful calls" : "Unsuccessful calls");
                // A null body is replaced with an empty list so the adapter always gets a list.
                callCollection.setPrankCalls(collection == null ? new ArrayList<>() : collection);
                setupWithCollection(callCollection, false);
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                Utils.hideProgressDialog();
                finish();
            }
        });

        loadNextDataRunnable = new SkipLimitRunnable(0, LIMIT) {
            @Override
            public void run() {
                api.geyMyCalls(new GetCallListBody(token, skip, limit, successful)).enqueue(new Callback<List<PrankCall>>() {
                    @Override
                    public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {

                        if(isFinishing()){
                            return;
                        }

                        if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                            return;
                        }

                        adapter.addItemsToBottom(response.body());
                    }

                    @Override
                    public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                    }
                });
            }
        };
    }
    /**
     * Loads the user's favorites; the request body has no successful flag, and paging works as for
     * my calls.
     */
    private void setupFromFavorites() {
        String token = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        api.getMyFavorites(new GetCallListBody(token, 0, LIMIT)).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {

                if(isFinishing()){
                    return;
                }

                if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                    Utils.hideProgressDialog();
                    return;
                }
                Utils.hideProgressDialog();
                List<PrankCall> collection = response.body();
                CallCollection callCollection = new CallCollection();
                callCollection.setTitle("My favorites");
                // A null body becomes an empty list here as well.
                callCollection.setPrankCalls(collection == null ? new ArrayList<>() : collection);
                setupWithCollection(callCollection, false);
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                Utils.hideProgressDialog();
                finish();
            }
        });

        loadNextDataRunnable = new SkipLimitRunnable(0, LIMIT) {
            @Override
            public void run() {
                api.getMyFavorites(new GetCallListBody(token, skip, limit)).enqueue(new Callback<List<PrankCall>>() {
                    @Override
                    public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {

                        if(isFinishing()){
                            return;
                        }

                        if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                            return;
                        }

                        adapter.addItemsToBottom(response.body());
                    }

                    @Override
                    public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                    }
                });
            }
        };
    }

    /**
     * Loads one slider page. The server returns the whole CallCollection, title included, and no
     * next-page runnable is stored, so scrolling loads nothing more.
     */
    private void setupFromPageId(String pageId) {
        api.getSlidePage(new GetCallListBody(pageId)).enqueue(new Callback<CallCollection>() {
            @Override
            public void onResponse(Call<CallCollection> call, Response<CallCollection> response) {

                if(isFinishing()){
                    return;
                }

                if(Utils.checkForErrors(response, CallCollectionActivity.this)) {
                    Utils.hideProgressDialog();
                    return;
                }

                // Only a successful response builds the list; any other response closes the screen
                // through onFailure.
                if (response.isSuccessful()) {
                    Utils.hideProgressDialog();
                    CallCollection collection = response.body();
                    setupWithCollection(collection, false);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<CallCollection> call, Throwable t) {
                Utils.hideProgressDialog();
                finish();
            }
        });
    }

    @OnClick(R.id.backBtn)
    public void onBackButton(){
        finish();
    }

    @OnClick(R.id.imvCredit)
    public void onCoinClick() {
        // Users who are signed in go straight to the credits screen; anyone else is asked to log
        // in first.
        if (PrankerApplication.getInstance().getUserDataManager().hasToken(this)) {
            startActivity(new Intent(this, CreditsActivity.class));
        } else {
            Utils.showDialog(this, "LOG IN", R.drawable.sign_up_promo,
                    "You need to be logged in\n or sign up", "SIGN UP / LOGIN",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CallCollectionActivity.this, AuthActivity.class);
                            // Asks the auth screen to return here after login.
                            intent.putExtra("redirectBack", true);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, true, null);

        }
    }

    /**
     * Runs once, when the first page arrives. It builds the layout manager, an adapter with the
     * collection header, and a scroll listener that asks for more data by page number.
     */
    private void setupWithCollection(CallCollection collection, Boolean isPrank) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new PrankCallListAdapter(this, collection.getPrankCalls(), isPrank,
                listType, recyclerView, PrankCallListAdapter.HeaderType.COLLECTION_HEADER, null);
        recyclerView.setAdapter(adapter);
        this.adapter.setupCallCollectionHeader(collection);
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Debug-only log of the page number the scroll listener asked for.
                if (Constant.DEBUG) Log.d(TAG, "onLoadMore: " + current_page);
                loadNextDataFromApi(current_page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            // The adapter is told to pause when the screen stops; the null check covers a stop
            // before the first page has loaded.
            adapter.onPause();
        }
    }

    /**
     * offset is the page number from the scroll listener. Page 2 gives skip 15 and limit 15, and
     * page 3 gives skip 30. Nothing happens when no runnable was stored, as for slider pages.
     */
    private void loadNextDataFromApi(int offset) {
        if (loadNextDataRunnable == null) {
            return;
        }
        loadNextDataRunnable.setLimit(LIMIT);
        loadNextDataRunnable.setSkip((offset - 1) * LIMIT);
        loadNextDataRunnable.run();
    }
}
