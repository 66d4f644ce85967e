/*
 * Lists prank categories in pages, fetched from the API in the user's chosen language.
 * onCreateView calls executeAPI, which fetches the first page (skip 0, LIMIT items), fills the
 * backing list, and only then builds the RecyclerView. That RecyclerView's endless scroll listener
 * fetches later pages and appends them through the adapter. Scrolling the outer
 * ObservableScrollView moves the header image at half speed, and the toolbar buttons open search
 * or language selection.
 */
package com.privobex.prankcallapp.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.activity.LanguagesActivity;
import com.privobex.prankcallapp.activity.SearchActivity;
import com.privobex.prankcallapp.adapters.SendPrankerRecyclerAdapter;
import com.privobex.prankcallapp.listener.EndlessRecyclerOnScrollListener;
import com.privobex.prankcallapp.model.Category;
import com.privobex.prankcallapp.model.SendPrankerModel;
import com.privobex.prankcallapp.requestbody.GetByCategoryBody;
import com.privobex.prankcallapp.utils.CheckAlertDialog;
import com.privobex.prankcallapp.utils.Utilities;
import com.privobex.prankcallapp.utils.UserDataManagerImpl;
import com.privobex.prankcallapp.utils.Utils;
import com.privobex.prankcallapp.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendPrankFragment extends Fragment implements ObservableScrollView.OnScrollChangedListener, View.OnClickListener {
    private static String TAG = "SendPrankFragment";

    /**
     * Page size used both for the first request and in the skip arithmetic of later pages.
     */
    public static final int LIMIT = 10;

    private View rootView;
    ObservableScrollView scroll_view;
    ImageView imgContainer;
    RecyclerView recyclerViewSendPranker;
    /**
     * Backing list handed to the adapter; executeAPI fills it before the adapter exists, and later
     * pages are added through mAdapter.addToBottom.
     */
    ArrayList<SendPrankerModel> sendPrankerModelsList;
    Toolbar toolbarFragment;

    LinearLayout layoutToolbarText;
    TextView txtToolbarText;

    ImageView layoutSearch, layoutChangeLanguage;
    RelativeLayout layoutPlus;


    SendPrankerRecyclerAdapter mAdapter;
    SharedPreferences _prefs = null;
    SharedPreferences.Editor _editor;


    CheckAlertDialog alertDialog;
    boolean isInternet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_prank, container, false);

        // Kept in a field so onResume can refresh the coin amount and language image in this view.
        this.rootView = rootView;

        alertDialog = new CheckAlertDialog();
        isInternet = Utilities.isNetworkAvailable(getActivity());
        // A new list on every view creation, so a recreated view starts from an empty list and
        // refetches the first page.
        sendPrankerModelsList = new ArrayList<>();

        recyclerViewSendPranker = rootView.findViewById(R.id.recyclerViewSendPranker);

        settingUpWidgetsIDs(rootView);
        executeAPI();
        return rootView;
    }

    private void settingUpWidgetsIDs(View rootView) {
        toolbarFragment = rootView.findViewById(R.id.toolbarFragment);

        layoutToolbarText = rootView.findViewById(R.id.layoutToolbarText);

        txtToolbarText = rootView.findViewById(R.id.txtToolbarText);
        txtToolbarText.setText(getResources().getString(R.string.send_prank_cap));

        layoutSearch = rootView.findViewById(R.id.layoutSearch);
        layoutChangeLanguage = rootView.findViewById(R.id.layoutChangeLanguage);
        layoutPlus = rootView.findViewById(R.id.layoutPlus);

        scroll_view = rootView.findViewById(R.id.scroll_view);
        scroll_view.setOnScrollChangedListener(this);
        imgContainer = rootView.findViewById(R.id.imgContainer);

        layoutSearch.setOnClickListener(this);
        layoutChangeLanguage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setupCoinAmount(rootView, getContext());
        Utils.setupLangImage(rootView, getContext());
    }

    private void settingUpCustomRecyclerView() {
        // Read once when the list is built; every later page requested by the scroll listener uses
        // this language, not one chosen afterwards.
        final String languageID = PrankerApplication.getInstance().getUserDataManager().getLanguageID(getContext());

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewSendPranker.setLayoutManager(linearLayoutManager);
        recyclerViewSendPranker.getLayoutManager().setAutoMeasureEnabled(true);
        // The RecyclerView does not take part in nested scrolling, and auto-measure is on so it
        // can size itself to its full content.
        recyclerViewSendPranker.setNestedScrollingEnabled(false);
        recyclerViewSendPranker.setHasFixedSize(false);

        // The adapter wraps the list executeAPI already filled, so the first page shows at once.
        mAdapter = new SendPrankerRecyclerAdapter(getActivity(), sendPrankerModelsList);
        recyclerViewSendPranker.setAdapter(mAdapter);

        recyclerViewSendPranker.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Converts the listener's page number into an offset, e.g. current_page 2 gives
                // skip (2 - 1) * 10 = 10 and limit 10.
                Integer skip = (current_page - 1) * LIMIT;
                Integer limit = LIMIT;
                GetByCategoryBody body = new GetByCategoryBody(skip, limit, languageID);

                PrankerApplication.getInstance().getDefaultApi().getCategories(body).enqueue(new Callback<List<Category>>() {
                    @Override
                    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {

                        if (!isAdded()) {
                            return;
                        }

                        // Utils.checkForErrors returns true when the response is an error, and
                        // this page is then dropped.
                        if (Utils.checkForErrors(response, getActivity())) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        for (Category category : response.body()) {
                            SendPrankerModel model = new SendPrankerModel();

                            model.set_id(category.getId());
                            model.setName(category.getName());

                            if (category.getImage() != null) {
                                model.setImgUrl(category.getImage().getUrl());
                            }

                            // Appended one at a time through the adapter, so the adapter updates
                            // its own list and the view.
                            mAdapter.addToBottom(model);
                        }

                    }

                    // A failed page load is ignored without notice.
                    @Override
                    public void onFailure(Call<List<Category>> call, Throwable t) {

                    }
                });

            }
        });
    }

    @Override
    public void onScrollChanged(int dx, int dy) {
        // Parallax effect for the header image
        int scrollY = scroll_view.getScrollY();
        // Parallax: the image moves at half the scroll distance, e.g. scrollY 200 gives a
        // translation of 100.
        imgContainer.setTranslationY(scrollY * .5F);
    }

    private void updateActionBarTransparency(float scrollPosition) {

        // For positions between 0 and 1 the toolbar and image alphas are complements, e.g. 0.25
        // gives the toolbar 0.75 and the image 0.25.
        float newAlpha = Math.abs(scrollPosition - 1);

        toolbarFragment.setAlpha(newAlpha);
        imgContainer.setAlpha(scrollPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSearch:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);

                break;

            case R.id.layoutChangeLanguage:
                intent = new Intent(getActivity(), LanguagesActivity.class);
                // Started from the activity rather than the fragment, so the result with
                // LANGUAGE_REQUEST is delivered to HomeActivity's onActivityResult.
                getActivity().startActivityForResult(intent, HomeActivity.LANGUAGE_REQUEST);
                break;
        }
    }

    /**
     * Builds first-page parameters with the default language ID; JSONObject.put declares
     * JSONException, which is caught and printed, so a partly filled object may still be returned.
     */
    public JSONObject getJsonParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("skip", 0);
            params.put("limit", LIMIT);
            params.put("language", UserDataManagerImpl.DEFAULT_LANG_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Requests the first page in the stored language; the RecyclerView is built only from this
     * callback.
     */
    public void executeAPI() {
        String languageID = PrankerApplication.getInstance().getUserDataManager().getLanguageID(getContext());

        GetByCategoryBody body = new GetByCategoryBody(0, LIMIT, languageID);

        PrankerApplication.getInstance().getDefaultApi().getCategories(body).enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {

                if (!isAdded()) {
                    return;
                }

                // On an error response the method returns before settingUpCustomRecyclerView, so
                // neither the adapter nor the endless scroll listener is attached.
                if (Utils.checkForErrors(response, getActivity())) {
                    return;
                }

                List<Category> categories = response.body();

                if (categories != null) {
                    for (Category category : categories) {
                        SendPrankerModel model = new SendPrankerModel();

                        model.set_id(category.getId());
                        model.setName(category.getName());

                        if (category.getImage() != null) {
                            model.setImgUrl(category.getImage().getUrl());
                        }

                        sendPrankerModelsList.add(model);
                    }
                }

                // Reached for any successful response, including a null body, in which case the
                // list starts empty but paging is still attached.
                settingUpCustomRecyclerView();
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                // The error dialog is shown only while the fragment is attached; the list is not
                // built after a failure.
                if (isAdded()) {
                    alertDialog.showcheckAlert(getActivity(), "Error!", getResources().getString(R.string.internetconnectionerror));
                }
            }
        });

    }

    public void executeAPICategories() {

    }
}
