/*
 * Covers the home screen: the paged call feed under its slider row, the bottom tabs that swap
 * fragments into container_body, the row menu's share action, the first-visit guide overlay, and
 * how an email user's call is labelled. Feed checks use the ScreenTest helpers. count reads the
 * adapter size, row scrolls until a holder is laid out, and pageIn scrolls to the end until the
 * adapter grows. Calls are placed over the calling server's websocket before the screen starts, so
 * the first feed request already returns them.
 */
package com.privobex.prankcallapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.api.SignUpBodyWithLanguage;
import com.privobex.prankcallapp.fragments.MyProfileFragment;
import com.privobex.prankcallapp.fragments.SendPrankFragment;
import com.privobex.prankcallapp.requestbody.SignUpBody;
import com.privobex.prankcallapp.view.OverlayWithHoleImageView;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends ScreenTest {

    @Test
    public void feedShowsSliderAndNextPageOnScroll() throws Exception {
        // Two calls are in the feed at the start, so 14 more make 16. The first page shows 15 of
        // them below the slider, 16 items; paging in adds the last one, giving 17, with the oldest
        // call at the end.
        placeCalls(14);
        HomeActivity home = start(HomeActivity.class);
        RecyclerView feed = home.findViewById(R.id.home_feed_list);
        await(() -> count(feed) == 16);
        // Row 0 is the slider, whose pager adapter is filled later than the list itself, hence the
        // second wait.
        ViewPager slider = row(feed, 0).findViewById(R.id.viewPager);
        await(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 3);
        assertEquals("Radio Contest Winner", text(row(feed, 1), R.id.audio_txtTitle));
        pageIn(feed);
        assertEquals(17, count(feed));
        assertEquals("Pizza Order Gone Wrong", text(row(feed, 16), R.id.audio_txtTitle));
    }

    @Test
    public void tabsSwitchBetweenFeedAndFragments() {
        // selectTab 1 opens on the send-prank fragment with the feed hidden. The feed tab later
        // removes the fragment, leaving container_body empty and the feed visible.
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("selectTab", 1));
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SendPrankFragment);
        assertEquals(View.GONE, home.findViewById(R.id.home_feed_list).getVisibility());
        home.findViewById(R.id.tab_profile).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof MyProfileFragment);
        home.findViewById(R.id.tab_feed).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container_body) == null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_feed_list).getVisibility());
    }

    @Test
    public void rowMenuShares() {
        signIn("token-alice", "user-alice");
        HomeActivity home = start(HomeActivity.class);
        RecyclerView feed = home.findViewById(R.id.home_feed_list);
        // With no calls placed, the feed holds the slider and the two existing calls, so row 2 is
        // the older call.
        await(() -> count(feed) == 3);
        View row = row(feed, 2);
        assertEquals("Pizza Order Gone Wrong", text(row, R.id.audio_txtTitle));
        row.findViewById(R.id.audio_imgMenu).performClick();
        AlertDialog menu = (AlertDialog) dialog();
        // Menu item 0 is share; the chooser's text must end with the call's share link on the
        // server.
        clickItem(menu, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "share/call-seed-1"));
    }

    @Test
    public void firstVisitShowsTheGuideOverTheFirstCardOnce() {
        HomeActivity home = start(HomeActivity.class);
        // The guide is an OverlayWithHoleImageView added to the decor view. Waiting until it spans
        // the decor view's full height means it has been laid out over the window before it is
        // tapped away.
        await(() -> guide(home) != null && guide(home).getHeight() == home.getWindow().getDecorView().getHeight());
        guide(home).performClick();
        assertNull(guide(home));

        HomeActivity again = start(HomeActivity.class);
        RecyclerView feed = again.findViewById(R.id.home_feed_list);
        await(() -> count(feed) == 3);
        // On the second start the first card is laid out as well, yet no guide appears, so the
        // first visit is remembered across activity instances.
        row(feed, 1);
        assertNull(guide(again));
    }

    /**
     * Searches only the decor view's direct children and returns null when no overlay is attached.
     */
    private static View guide(HomeActivity home) {
        ViewGroup decorView = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            if (decorView.getChildAt(i) instanceof OverlayWithHoleImageView) return decorView.getChildAt(i);
        }
        return null;
    }

    @Test
    public void feedShowsTheCallOfAnEmailSignUpByItsFirstName() throws Exception {
        String email = "lena.voss@postfach.test";
        // The account is created, validated through the server's link and signed in, and its token
        // then places one call. The feed then holds the slider, the two existing calls and this
        // new call on top at row 1. Its subtitle must start with the email's local part followed
        // by a space.
        app().getDefaultApi().signUpEmail(new SignUpBodyWithLanguage(email, "lena1234")).execute();
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "validate?email=" + email).build()).execute().close();
        placeCalls(app().getDefaultApi().signInEmail(new SignUpBody(email, "lena1234")).execute().body().getToken(), 1);
        HomeActivity home = start(HomeActivity.class);
        RecyclerView feed = home.findViewById(R.id.home_feed_list);
        await(() -> count(feed) == 4);
        assertTrue(text(row(feed, 1), R.id.audio_txtTitleBelow).startsWith("lena.voss "));
    }

    /**
     * Fires the dialog list's item click for a position, which runs the menu's item listener as a
     * tap would.
     */
    private static void clickItem(AlertDialog menu, int item) {
        menu.getListView().performItemClick(null, item, item);
    }
}
