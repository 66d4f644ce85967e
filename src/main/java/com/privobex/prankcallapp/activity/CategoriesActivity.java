/*
 * Shows a paged list of prank calls for one category, taken from the launching intent's "MODEL"
 * extra. onCreate reads that model and the language ID, finds the views, creates the API service
 * and an endless-scroll listener, and then requests the first 15 items. The first response builds
 * the adapter. Later pages come from the scroll listener through loadNextDataFromApi, which
 * appends to that adapter or resets the listener's loading state. setWidgetsIds must run before
 * executeAPI because it creates the api the request uses.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.adapter.PrankCallListAdapter;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.listener.EndlessRecyclerOnScrollListener;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.SendPrankerModel;
import com.privobex.prankcallapp.requestbody.GetByCategoryBody;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CategoriesActivity";
    Context context = this;
    /**
     * Starts as an empty model and is replaced only when the intent carries a "MODEL" extra.
     */
    SendPrankerModel sendPrankerModel;
    PrankCallListAdapter rvAdapter;
    RelativeLayout layoutPlus;
    private TextView mToolbarCenterText;
    private ImageView mCloudImage;
    private RecyclerView recyclerViewHome;
    private DefaultApi api;
    private String languageID;
    /**
     * Kept as a field so request callbacks can call cancelLoading when a page adds nothing.
     */
    private EndlessRecyclerOnScrollListener listener;

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter is created only when the first response arrives, so it can still be null if
        // the activity stops before then.
        if (rvAdapter != null) {
            rvAdapter.onPause();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        butterknife.ButterKnife.bind(this);
        sendPrankerModel = new SendPrankerModel();
        // The cast assumes any "MODEL" extra is a SendPrankerModel.
        if (getIntent().getSerializableExtra("MODEL") != null) {
            sendPrankerModel = (SendPrankerModel) getIntent().getSerializableExtra("MODEL");
        }
        // Read once here; both the first-page request and the later page requests send this value.
        languageID = PrankerApplication.getInstance().getUserDataManager().getLanguageID(this);
        setToolbar();
        setWidgetsIds();
        executeAPI();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void setToolbar() {
        layoutPlus = findViewById(R.id.layoutPlus);
        mCloudImage = findViewById(R.id.top_cloud);
        // Only the search view is wired here; the language button is wired through ButterKnife by
        // the @OnClick method below.
        findViewById(R.id.layoutSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSearch:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The generated binding class calls this when the view is clicked, after ButterKnife.bind in
     * onCreate.
     */
    @OnClick(R.id.layoutChangeLanguage)
    public void onLangClick() {
        startActivity(new Intent(this, LanguagesActivity.class));
    }

    /**
     * Converts a 1-based page number into an offset of 15 items per page: page 2 gives offset 15,
     * page 3 gives offset 30.
     */
    public void loadNextDataFromApi(int page) {
        Integer offset = (page - 1) * 15;
        GetByCategoryBody body = new GetByCategoryBody(
                offset,
                15,
                sendPrankerModel.get_id(),
                languageID);
        api.getByCategory(body).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {
                // A response that arrives after the activity has started finishing is dropped.
                if (isFinishing()) return;
                // Every path that adds no items calls cancelLoading: an error reported by
                // checkForErrors, a response that is not successful, and onFailure.
                if (!Utils.checkForErrors(response, CategoriesActivity.this)) {
                    if (response.isSuccessful()) rvAdapter.addItemsToBottom(response.body());
                    else listener.cancelLoading();
                } else listener.cancelLoading();
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                listener.cancelLoading();
            }
        });
    }

    private void setWidgetsIds() {
        recyclerViewHome = findViewById(R.id.recyclerview_home_feed);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerViewHome.setLayoutManager(mLayoutManager);

        api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        // The listener measures scroll position through the same layout manager the list uses and
        // hands onLoadMore a page number.
        listener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadNextDataFromApi(currentPage);
            }
        };
        recyclerViewHome.addOnScrollListener(listener);

        mToolbarCenterText = findViewById(R.id.txtCenterToolbarText);
        // A model without a name shows an empty title instead of null.
        mToolbarCenterText.setText(sendPrankerModel.getName() == null ? "" : sendPrankerModel.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the coin amount is read again each time
        // the screen returns.
        Utils.setupCoinAmount(getWindow().getDecorView(), this);
    }

    /**
     * Requests offset 0 with a count of 15, the same window that loadNextDataFromApi would use for
     * page 1.
     */
    private void executeAPI() {
        GetByCategoryBody body = new GetByCategoryBody(
                0,
                15,
                sendPrankerModel.get_id(),
                languageID);
        api.getByCategory(body).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {
                if (isFinishing()) return;
                if (!Utils.checkForErrors(response, CategoriesActivity.this)) {
                    recyclerViewHome.setItemAnimator(new DefaultItemAnimator());
                    // The adapter is built from the first page and also receives the recycler view
                    // itself, with no header and a null final argument.
                    rvAdapter = new PrankCallListAdapter(CategoriesActivity.this, response.body(), true, PrankCallListAdapter.ListType.CATEGORY, recyclerViewHome, PrankCallListAdapter.HeaderType.NONE, null);
                    recyclerViewHome.setAdapter(rvAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                // A failed first load only shows a toast; no adapter is created and the list stays
                // empty.
                Toast.makeText(CategoriesActivity.this, R.string.internetconnectionerror, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
