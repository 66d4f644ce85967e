/*
 * Shows a list of languages fetched from the server in a RecyclerView. onCreate takes a
 * SendPrankerModel from the MODEL intent extra, or keeps a fresh one if none was passed. It then
 * finds the views, creates the API service and sends one request. The response callback builds the
 * adapter from the returned list and attaches it. The api field must be set in setWidgetsIds
 * before executeAPI runs, which the call order in onCreate ensures.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.adapters.LangaugesRecyclerAdapter;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.listener.EndlessRecyclerOnScrollListener;
import com.privobex.prankcallapp.model.Language;
import com.privobex.prankcallapp.model.SendPrankerModel;
import com.privobex.prankcallapp.requestbody.OnlyIdBody;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguagesActivity extends BaseActivity {
    public static final String TAG = "LanguagesActivity";
    Context context = this;
    RelativeLayout layoutPlus;
    ImageView layoutSearch;
    SendPrankerModel sendPrankerModel;
    private ImageView mCloudImage;
    private RecyclerView recyclerViewHome;
    private DefaultApi api;
    private TextView mToolbarCenterText;
    Toolbar toolbarFragment;
    private EndlessRecyclerOnScrollListener listener;
    LangaugesRecyclerAdapter rvAdapter;
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);

        // Starts from an empty model so the field is never null, then replaces it when the
        // launching intent carries one.
        sendPrankerModel=new SendPrankerModel();
        if(getIntent().getSerializableExtra("MODEL")!=null) {
            sendPrankerModel = (SendPrankerModel) getIntent().getSerializableExtra("MODEL");
        }
        setToolbar();
        setWidgetsIds();
        executeAPI();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void setToolbar() {
        // Only the cloud image is looked up here; the toolbar text and close button are set in
        // setWidgetsIds.
        mCloudImage = (ImageView) findViewById(R.id.top_cloud);
    }

    private void setWidgetsIds() {
        recyclerViewHome = (RecyclerView) findViewById(R.id.recyclerview_home_feed);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewHome.setLayoutManager(linearLayoutManager);
        // Creates the DefaultApi service from the application's shared API client; executeAPI
        // depends on this being set first.
        api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        mToolbarCenterText = (TextView) findViewById(R.id.txtCenterToolbarText);
        mToolbarCenterText.setText("SELECT A LANGUAGE");
        ImageView closeButton = (ImageView) findViewById(R.id.closeButton);
        // The close icon ends the activity without setting a result.
        closeButton.setOnClickListener(v-> finish());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void executeAPI() {


        // enqueue sends the request in the background and delivers onResponse or onFailure on the
        // main thread, so views can be touched there.
        Call<List<Language>> call = api.listLanguages(new OnlyIdBody("test"));
        call.enqueue(new Callback<List<Language>>() {
            @Override
            public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {

                // The callback may arrive after the user closed the screen; returning here avoids
                // building an adapter for a finishing activity.
                if (isFinishing()) {
                    return;
                }

                // When checkForErrors returns true, no adapter is attached and the list stays
                // empty.
                if (Utils.checkForErrors(response, LanguagesActivity.this)) {
                    return;
                }
                recyclerViewHome.setItemAnimator(new DefaultItemAnimator());
                List<Language> languageList = response.body();
                // A new adapter holding the full returned list replaces any earlier one; no paging
                // is done here.
                rvAdapter = new LangaugesRecyclerAdapter(LanguagesActivity.this, languageList);
                recyclerViewHome.setAdapter(rvAdapter);

            }

            @Override
            public void onFailure(Call<List<Language>> call, Throwable t) {
                Toast.makeText(LanguagesActivity.this, R.string.internetconnectionerror, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
