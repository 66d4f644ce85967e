/*
 * Builds the main screen around one PrankCallListAdapter backed by the feed list, and swaps the
 * send-prank or profile fragment into R.id.container_body. onCreate loads the slider header and
 * the first feed page in parallel. An endless-scroll listener is attached only after the first
 * page arrives; it asks for further pages at skip = (page − 1) × 15 and appends them. The adapter
 * reports the first card's position, which drives a one-time guide overlay remembered in the
 * default shared preferences. The tab buttons and onActivityResult both go through selectTab,
 * which pauses the adapter whenever the feed is hidden.
 */
package com.privobex.prankcallapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.adapter.PrankCallListAdapter;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.api.GetSliderBody;
import com.privobex.prankcallapp.fragments.MyProfileFragment;
import com.privobex.prankcallapp.fragments.SendPrankFragment;
import com.privobex.prankcallapp.listener.EndlessRecyclerOnScrollListener;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.Slider;
import com.privobex.prankcallapp.requestbody.GetCallListBodyWithLanguage;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.utils.Coordinates;
import com.privobex.prankcallapp.utils.UserDataManager;
import com.privobex.prankcallapp.utils.Utils;
import com.privobex.prankcallapp.view.OverlayWithHoleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: the feed of calls (slider header, paging), and the send-prank and profile tabs
 * in R.id.container_body, switched by the bottom bar or the "selectTab" extra (1 or 2). On the first
 * visit a guide lights up the feed's first card.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Page size: every feed request asks for 15 items, and page n skips (n − 1) × 15, e.g. page 3
     * skips 30.
     */
    private static final int LIMIT = 15;
    /**
     * onActivityResult matches this request code and then rebuilds the send-prank tab.
     */
    public static final int LANGUAGE_REQUEST = 6;
    static final int TAB_FEED = 0;
    static final int TAB_SEND_PRANK = 1;
    static final int TAB_PROFILE = 2;
    private static final String PREF_GUIDE_SHOWN = "pref_feed_guide_shown";

    private DefaultApi api;
    private UserDataManager userDataManager;
    private RecyclerView feedList;
    private PrankCallListAdapter adapter;
    /**
     * The adapter holds this same list object, so the first page is added here and the adapter is
     * only notified; later pages go through addItemsToBottom.
     */
    private final List<PrankCall> feed = new ArrayList<>();
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        api = PrankerApplication.getInstance().getDefaultApi();
        userDataManager = PrankerApplication.getInstance().getUserDataManager();
        Utils.setDefaultLanguage(this);

        feedList = findViewById(R.id.home_feed_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        feedList.setLayoutManager(layoutManager);
        adapter = new PrankCallListAdapter(this, feed, false, PrankCallListAdapter.ListType.HOME_FEED,
                feedList, PrankCallListAdapter.HeaderType.SLIDER, null);
        feedList.setAdapter(adapter);
        // The listener is set only while the flag is unset; once the guide has been shown, later
        // visits skip it.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_GUIDE_SHOWN, false)) {
            adapter.setFirstItemListener(this::showGuide);
        }

        tabs = new TextView[]{findViewById(R.id.tab_feed), findViewById(R.id.tab_send_prank), findViewById(R.id.tab_profile)};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(v -> selectTab(tab));
        }
        // Values other than 1 or 2 fall to the feed branch of selectTab; an out-of-range value
        // such as 5 selects no tab button but still shows the feed.
        selectTab(getIntent().getIntExtra("selectTab", TAB_FEED));

        loadSlider();
        loadFeed(layoutManager);
    }

    /** The first-visit guide: a dim overlay over the window with holes at the first card, its listen button and its send arrow. */
    private void showGuide(Coordinates card, Coordinates listenButton, Coordinates arrowSendPrankButton) {
        // The first-item listener is detached and the flag stored before the overlay is drawn, so
        // the guide appears only once.
        adapter.removeCallback();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_GUIDE_SHOWN, true).apply();
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The overlay takes the send-arrow rectangle first, then the card, then the listen button.
        OverlayWithHoleImageView overlay = new OverlayWithHoleImageView(this, arrowSendPrankButton.getRect(), card.getRect(), listenButton.getRect());
        // Alpha 0xCC out of 0xFF, about 80% opaque, over the call background color.
        overlay.setBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.call_bg), 0xCC));
        // Any tap on the overlay removes it from the window.
        overlay.setOnClickListener(v -> decorView.removeView(overlay));
        decorView.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void loadSlider() {
        String languageID = userDataManager.getLanguageID(this);
        api.getSlider(new GetSliderBody(languageID)).enqueue(new Callback<List<Slider>>() {
            @Override
            public void onResponse(Call<List<Slider>> call, Response<List<Slider>> response) {
                // An error or empty body leaves the feed without a slider header, and a network
                // failure is ignored.
                if (isFinishing() || Utils.checkForErrors(response, HomeActivity.this) || response.body() == null) {
                    return;
                }
                adapter.setupSliderHeader(new ArrayList<>(response.body()));
            }

            @Override
            public void onFailure(Call<List<Slider>> call, Throwable t) {
            }
        });
    }

    private GetCallListBodyWithLanguage feedBody(int skip) {
        return new GetCallListBodyWithLanguage(userDataManager.getToken(this), null, skip, LIMIT, userDataManager.getLanguageID(this));
    }

    private void loadFeed(final LinearLayoutManager layoutManager) {
        api.getFeed(feedBody(0)).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {
                if (isFinishing() || Utils.checkForErrors(response, HomeActivity.this)) {
                    return;
                }
                if (response.body() != null) {
                    feed.addAll(response.body());
                    adapter.notifyDataSetChanged();
                }
                // The scroll listener is attached only after an error-free first response, even an
                // empty one. If the first request fails or reports an error, no further pages are
                // ever requested.
                feedList.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int currentPage) {
                        loadFeedPage(this, currentPage);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
            }
        });
    }

    private void loadFeedPage(final EndlessRecyclerOnScrollListener listener, int page) {
        // Page numbers come from EndlessRecyclerOnScrollListener; page 2 asks for skip 15, limit
        // 15.
        api.getFeed(feedBody((page - 1) * LIMIT)).enqueue(new Callback<List<PrankCall>>() {
            @Override
            public void onResponse(Call<List<PrankCall>> call, Response<List<PrankCall>> response) {
                if (isFinishing()) {
                    return;
                }
                if (Utils.checkForErrors(response, HomeActivity.this)) {
                    // On an error or a network failure the listener's loading state is cancelled.
                    // On success the body, possibly null, goes straight to addItemsToBottom.
                    listener.cancelLoading();
                    return;
                }
                adapter.addItemsToBottom(response.body());
            }

            @Override
            public void onFailure(Call<List<PrankCall>> call, Throwable t) {
                listener.cancelLoading();
            }
        });
    }

    private void selectTab(int tab) {
        // Exactly one button is marked selected; an out-of-range tab leaves none selected.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        // A new fragment instance is built on every selection, so reselecting a tab, or a language
        // change reported through onActivityResult, rebuilds it.
        if (tab == TAB_SEND_PRANK || tab == TAB_PROFILE) {
            adapter.onPause();
            feedList.setVisibility(View.GONE);
            // The commit allows state loss because selectTab can run after state is saved, for
            // example from onActivityResult, where commit() would throw.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body, tab == TAB_SEND_PRANK ? new SendPrankFragment() : new MyProfileFragment())
                    .commitAllowingStateLoss();
        } else {
            feedList.setVisibility(View.VISIBLE);
            // Returning to the feed removes whatever fragment is in the container.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the send-prank tab starts LanguagesActivity on this activity: reload its categories
        if (requestCode == LANGUAGE_REQUEST && resultCode == RESULT_OK) {
            selectTab(TAB_SEND_PRANK);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter is also paused when the screen leaves view, as it is when a tab hides the
        // feed.
        adapter.onPause();
    }

    /** The menu of a feed row (PrankCallListAdapter). */
    public void showBottomMenu(final PrankCall prankCall) {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setItems(new String[]{"Share"}, (dialog, which) -> share(prankCall))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void share(PrankCall prankCall) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The share text is the stored prefix directly followed by the call's share URL, with no
        // separator added.
        share.putExtra(Intent.EXTRA_TEXT, userDataManager.getShareTextFeed(this) + prankCall.getShareUrl());
        startActivity(Intent.createChooser(share, "Share via"));
        // Records the share with the screen name "Home" and the call's title.
        CleverTapEvent.prankShare(this, "Home", "Other", prankCall.getTitle());
    }
}
