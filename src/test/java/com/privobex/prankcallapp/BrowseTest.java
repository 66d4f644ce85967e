/*
 * Exercises browsing with Robolectric: the home screen's category tab, a category's prank list
 * with its toolbar buttons, search, and behaviour when the server fails. Before each test,
 * english() stores a fixed language id, so the request checks can require that id in the bodies
 * sent. awaitRequest reads the inherited requests record and passes when some request starts with
 * a path and contains every given fragment. This lets tests confirm page sizes, which are skip 10
 * for categories and skip 15 for pranks, without parsing the bodies. The error test changes the
 * server address through a system property before the home screen starts.
 */
package com.privobex.prankcallapp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.activity.CategoriesActivity;
import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.activity.LanguagesActivity;
import com.privobex.prankcallapp.activity.SearchActivity;
import com.privobex.prankcallapp.model.SendPrankerModel;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BrowseTest extends ScreenTest {
    /**
     * Language id saved before every test. The category and search checks require it to appear in
     * the request bodies.
     */
    private static final String ENGLISH = "5887904516a10000042fc4d6";

    @Before
    public void english() throws Exception {
        // relay() runs first. The language id is then stored through the app's user data manager,
        // before any screen is started.
        relay();
        app().getUserDataManager().saveLanguageID(app(), ENGLISH);
    }

    /**
     * Passes once any recorded request starts with path and contains every part. With no parts,
     * allMatch over an empty stream is true, so the path alone is enough.
     */
    private void awaitRequest(String path, String... parts) {
        await(() -> requests.stream().anyMatch(r -> r.startsWith(path) && java.util.Arrays.stream(parts).allMatch(r::contains)));
    }

    @Test
    public void categoryTapOpensItsPranksAndToolbarButtonsWork() {
        // Tab 1 is the categories tab. The test waits for container_body to hold a fragment before
        // reading it, because a null fragment would make getView throw.
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("selectTab", 1));
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container_body) != null);
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView categories = tab.getView().findViewById(R.id.recyclerViewSendPranker);
        // Three category rows are expected. The request check then confirms the first page asked
        // for skip 10 in the saved language.
        await(() -> count(categories) == 3);
        awaitRequest("/api/v1/categories/get", "\"skip\":10", ENGLISH);
        // Tapping the text of the second row must produce an intent whose MODEL extra is the
        // delivery category. That captured intent is then started for real to continue the flow.
        row(categories, 1).findViewById(R.id.mTextView).performClick();
        Intent opened = nextStarted();
        assertEquals("cat-delivery", ((SendPrankerModel) opened.getSerializableExtra("MODEL")).get_id());

        CategoriesActivity category = start(CategoriesActivity.class, opened);
        RecyclerView pranks = category.findViewById(R.id.recyclerview_home_feed);
        await(() -> count(pranks) == 2);
        assertEquals("Deliveries", text(category.getWindow().getDecorView(), R.id.txtCenterToolbarText));
        assertEquals("Lost Package", text(row(pranks, 1), R.id.audio_txtTitle));
        // Prank pages ask for 15 at a time and carry the category id taken from MODEL.
        awaitRequest("/api/v1/pranks/listByCategory", "\"skip\":15", "cat-delivery");
        // The language button and the search button are each checked by the class of the next
        // started intent.
        tap(category.findViewById(R.id.layoutChangeLanguage));
        assertEquals(LanguagesActivity.class.getName(), nextStarted().getComponent().getClassName());
        category.findViewById(R.id.layoutSearch).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void categoriesThatCannotLoadSayWhy() {
        // Set before the home screen starts. The test then expects an AlertDialog whose message is
        // the app's internet connection error string.
        System.setProperty("pranker.server", "http://127.0.0.1:1/"); // nothing answers there
        start(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("selectTab", 1));
        await(() -> dialog() instanceof AlertDialog);
        assertEquals(app().getString(R.string.internetconnectionerror), text(dialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void searchShowsCategoriesResultsAndCancels() {
        SearchActivity search = start(SearchActivity.class);
        RecyclerView categories = search.findViewById(R.id.recyclerViewCategories);
        RecyclerView results = search.findViewById(R.id.search_data_list);
        await(() -> count(categories) == 3);
        awaitRequest("/api/v1/categories/get", "\"skip\":10", ENGLISH);

        EditText field = search.findViewById(R.id.editSearchView);
        // Typing the query should swap the category list for results: one result row appears and
        // the categories are set to GONE.
        field.setText("pizza");
        await(() -> count(results) == 1);
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals("Pizza Order Gone Wrong", text(row(results, 0), R.id.audio_txtTitle));
        // The language fragment has no closing quote, so it matches any value that begins with the
        // saved id.
        awaitRequest("/api/v1/pranks/search", "\"skip\":15", "\"query\":\"pizza\"", "\"language\":\"" + ENGLISH);

        // Cancel must empty the field, show the categories again and hide the results.
        search.findViewById(R.id.txtCancelSearch).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void categoryPageAfterAnHttpErrorIsAskedAgain() {
        // Set before the screen starts so the first prank page, the one with skip 15, fails. It is
        // cleared once that request has been recorded.
        failing = "\"skip\":15";
        CategoriesActivity category = start(CategoriesActivity.class,
                new Intent(app(), CategoriesActivity.class).putExtra("MODEL", new SendPrankerModel("cat-classics")));
        RecyclerView pranks = category.findViewById(R.id.recyclerview_home_feed);
        awaitRequest("/api/v1/pranks/listByCategory", failing);
        failing = null;
        // Each check scrolls 10 pixels so the list can ask again. It passes only when exactly two
        // skip-15 requests exist, the failed one and the retry; a third request before a check
        // would keep it from passing.
        await(() -> {
            pranks.scrollBy(0, 10);
            return requests.stream().filter(r -> r.contains("\"skip\":15")).count() == 2;
        });
    }
}
