/*
 * Search screen with two lists in one area: a category list loaded page by page when the screen
 * opens, and a results list filled from searchPranks as the user types. Each text change hides the
 * categories, shows the results and sends a new search. A reply that still matches the current
 * query gets a fresh adapter and a fresh endless-scroll listener, which fetch later pages for that
 * query into the same adapter. The cancel label clears the text and brings back the categories.
 * The query text, the current adapter and the current listener are fields shared by the first
 * search and its later pages.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.adapter.PrankCallListAdapter;
import com.privobex.prankcallapp.adapters.CategoryPrankerRecyclerAdapter;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.listener.EndlessRecyclerOnScrollListener;
import com.privobex.prankcallapp.model.Category;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.SearchApiModel;
import com.privobex.prankcallapp.model.SendPrankerModel;
import com.privobex.prankcallapp.requestbody.GetByCategoryBody;
import com.privobex.prankcallapp.utils.CheckAlertDialog;
import com.privobex.prankcallapp.utils.UserDataManager;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {
    /**
     * Page size for category loads; the first search asks for LIMIT + 5, that is 15 items, so
     * later search pages of 15 line up with it.
     */
    public static final int LIMIT = 10;
    public static final String TAG = "SearchActivity";
//    Search View XML elements
    EditText editSearchView;
    TextView txtCancelSearch;
    LinearLayout layoutBackButton;
    RelativeLayout layoutPlus;
    ArrayList<SearchApiModel> searchApiModelArrayList;
    PrankCallListAdapter prankListAdapter;
    CheckAlertDialog checkAlertDialog;
    CategoryPrankerRecyclerAdapter mAdapter;
    /**
     * Filled with the first page of categories before the category adapter is built over it.
     */
    ArrayList<SendPrankerModel> sendPrankerModelsList;
    Context context=this;
    private String languageID;
    private UserDataManager userDataManager;


//     Categories Recycler View Elements

    private RecyclerView recyclerViewCategories;
    private RecyclerView mRecyclerSearched;

    /**
     * Listener of the current results list; each accepted search reply replaces it, and
     * loadNextDataFromApi calls cancelLoading on it when a page fails.
     */
    private EndlessRecyclerOnScrollListener listener;
    private DefaultApi api;
    /**
     * Text of the latest search; later pages and the check for stale replies both read it.
     */
    private String query;

    /**
     * Creates the category list at construction, before onCreate starts the category request that
     * appends to it.
     */
    public SearchActivity() {
        sendPrankerModelsList = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchApiModelArrayList = new ArrayList<>();
        userDataManager = PrankerApplication.getInstance().getUserDataManager();
        // Read once here and sent with every search and category request.
        languageID = userDataManager.getLanguageID(SearchActivity.this);
        checkAlertDialog = new CheckAlertDialog();

        setWidgets();
        setClickListeners();
        // Categories are requested right away; the results list stays empty until the user types.
        executeAPICategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume with the window's root view, so the coin amount is set again each
        // time the screen comes back to the front.
        Utils.setupCoinAmount(getWindow().getDecorView(), this);
    }

    private void setWidgets() {
        editSearchView = (EditText) findViewById(R.id.editSearchView);
        layoutBackButton = (LinearLayout) findViewById(R.id.layoutBackButton);
        layoutPlus = (RelativeLayout) findViewById(R.id.layoutPlus);
        txtCancelSearch= (TextView) findViewById(R.id.txtCancelSearch);
        mRecyclerSearched= (RecyclerView) findViewById(R.id.search_data_list);
        recyclerViewCategories = (RecyclerView) findViewById(R.id.recyclerViewCategories);
    }

    private void setClickListeners() {
        layoutBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editSearchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Shows the cancel label when the text is exactly one character; onTextChanged
                // also sets its visibility on every change.
                if (s.length() == 1) {
                    txtCancelSearch.setVisibility(View.VISIBLE);
                }

            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Any exception while switching lists or starting the search is printed, so a
                // failure here does not stop typing.
                try {

                    recyclerViewCategories.setVisibility(View.GONE);
                    mRecyclerSearched.setVisibility(View.VISIBLE);
                    // One request goes out for every change, including when the text becomes
                    // empty.
                    searchText();
                    if (editSearchView.getText().length() > 0) {
                        txtCancelSearch.setVisibility(View.VISIBLE);
                    }else{
                        txtCancelSearch.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        txtCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides the categories, shows the
                // results and searches for ""; the two lines below run after it and bring back the
                // category view.
                editSearchView.setText("");
                recyclerViewCategories.setVisibility(View.VISIBLE);
                mRecyclerSearched.setVisibility(View.GONE);
            }
        });

        // searchText and loadNextDataFromApi use this service; it is set during onCreate, before
        // any text change can reach the watcher.
        api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);

    }

    private void searchText() {
        query = editSearchView.getText().toString();
        String token = userDataManager.getToken(SearchActivity.this);
        int limit = LIMIT;

        int skip = 0;
        // The first page starts at skip 0 and asks for LIMIT + 5, that is 15 items.
        GetByCategoryBody body = new GetByCategoryBody(skip, limit + 5, token, query, languageID);
        // The text this request was sent for, kept so the reply can be compared with query, which
        // later keystrokes overwrite.
        final String searched = query;
        api.searchPranks(body).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {
                // the answer to an older text is dropped: a newer search is on its way
                if (isFinishing() || !searched.equals(query)) {
                    return;
                }
                // Each accepted reply builds a new layout manager and adapter, so the previous
                // search's results are replaced, not appended.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this);
                mRecyclerSearched.setLayoutManager(linearLayoutManager);
                mRecyclerSearched.getLayoutManager().setAutoMeasureEnabled(true);

                mRecyclerSearched.setHasFixedSize(false);

                prankListAdapter = new PrankCallListAdapter(SearchActivity.this, response.body(), true, PrankCallListAdapter.ListType.SEARCH, mRecyclerSearched, PrankCallListAdapter.HeaderType.NONE, null);
                mRecyclerSearched.setAdapter(prankListAdapter);

                // drop the listener of the previous search before adding the new one
                mRecyclerSearched.removeOnScrollListener(listener);
                // A new listener for each search, so paging for this query starts from a fresh
                // listener instead of carrying on an earlier query's.
                listener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        loadNextDataFromApi(current_page);
                    }
                };

                mRecyclerSearched.addOnScrollListener(listener);
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                Toast.makeText(SearchActivity.this, R.string.internetconnectionerror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // prankListAdapter exists only once a search reply has been shown, hence the null check.
        if(prankListAdapter!=null){
            prankListAdapter.onPause();
        }
    }

    /**
     * Fetches one more page for the current query and adds it to the current adapter.
     */
    public void loadNextDataFromApi(int current_page) {
        String token = userDataManager.getToken(SearchActivity.this);
        // Pages after the first hold 15 items each: with current_page 2, skip is (2 - 1) * 15 =
        // 15, right after the 15 items of the first search; page 3 gives skip 30.
        int skip = (current_page - 1) * 15;
        int limit = 15;

        // Sends the current value of the query field, not a copy taken when the list was built.
        GetByCategoryBody body = new GetByCategoryBody(skip, limit, token, query, languageID);
        api.searchPranks(body).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {
                if (isFinishing()) {
                    return;
                }
                // A 2xx reply is added to the bottom of the current adapter; an error reply or a
                // failed call calls cancelLoading on the current listener instead.
                if (response.isSuccessful()) {
                    prankListAdapter.addItemsToBottom(response.body());
                } else {
                    listener.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                listener.cancelLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void executeAPICategories() {
        int limit = LIMIT;
        int skip = 0;
        // The first category page uses skip 0 and limit LIMIT, that is 10.
        GetByCategoryBody gbody = new GetByCategoryBody(skip, limit, languageID);
        PrankerApplication.getInstance().getDefaultApi().getCategories(gbody).enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (isFinishing()) {
                    return;
                }

                List<Category> categories = response.body();
                // A null body adds nothing, but the category list is still set up with its scroll
                // listener; a failed call leaves it unset, since onFailure is empty.
                if (categories != null) {
                    for (Category category : categories) {
                        SendPrankerModel sendPrankerModel = new SendPrankerModel();
                        sendPrankerModel.set_id(category.getId());
                        sendPrankerModel.setName(category.getName());
                        // Categories without an image leave the model's image URL unset.
                        if (category.getImage() != null) {
                            sendPrankerModel.setImgUrl(category.getImage().getUrl());
                        }
                        sendPrankerModelsList.add(sendPrankerModel);
                    }
                }
                settingUpCustomRecyclerView();
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
            }
        });
    }

    /**
     * Builds the category list over sendPrankerModelsList and adds an endless-scroll listener that
     * requests more category pages.
     */
    private void settingUpCustomRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this);
        recyclerViewCategories.setLayoutManager(linearLayoutManager);
        recyclerViewCategories.getLayoutManager().setAutoMeasureEnabled(true);

        mAdapter = new CategoryPrankerRecyclerAdapter(SearchActivity.this, sendPrankerModelsList);
        recyclerViewCategories.setAdapter(mAdapter);

        EndlessRecyclerOnScrollListener categoriesScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // With current_page 2, skip is (2 - 1) * 10 = 10, the item right after the first
                // page; page 3 gives skip 20.
                int skip = (current_page - 1) * LIMIT;
                int limit = LIMIT;
                GetByCategoryBody body = new GetByCategoryBody(skip, limit, languageID);
                PrankerApplication.getInstance().getDefaultApi().getCategories(body).enqueue(new Callback<List<Category>>() {
                    @Override
                    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                        if (isFinishing()) {
                            return;
                        }
                        List<Category> categories = response.body();
                        if (categories != null) {
                            for (Category category : categories) {
                                SendPrankerModel sendPrankerModel = new SendPrankerModel();
                                sendPrankerModel.set_id(category.getId());
                                sendPrankerModel.setName(category.getName());
                                if (category.getImage() != null) {
                                    sendPrankerModel.setImgUrl(category.getImage().getUrl());
                                }
                                // Later pages go through mAdapter.addToBottom one category at a
                                // time, not into the list used for the first page.
                                mAdapter.addToBottom(sendPrankerModel);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Category>> call, Throwable t) {
                    }
                });
            }
        };

        recyclerViewCategories.addOnScrollListener(categoriesScrollListener);
    }

}
