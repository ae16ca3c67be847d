/*
 * Exercises the action bar menu: the imprint screen and both ways back from it, the category
 * settings that filter the feed, leaving screens while they load, and the order of the categories
 * CategoryClient returns.
 */
package com.dalvovex.ellert.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovex.ellert.android.client.CategoryClient;
import com.dalvovex.ellert.android.model.Category;
import com.dalvovex.ellert.android.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MenuTest extends AppTest {

    @Test
    public void showsTheImprintAndReturnsByBackOrUp() throws Exception {
        this.launch();
        this.loadedList();

        this.clickMenu("Impressum");
        waitFor(() -> this.shown() instanceof EllertContactFragment);
        assertTrue(this.text(R.id.inprint_text).contains("Musterstraße 1"));
        this.activity.onBackPressed();
        this.loadedList();

        this.clickMenu("Impressum");
        waitFor(() -> this.shown() instanceof EllertContactFragment);
        shadowOf(this.activity).clickMenuItem(android.R.id.home);
        this.loadedList();
    }

    private ListView openSettings() throws Exception {
        this.clickMenu("settings");
        // Five rows match the five categories that the sort test expects from the server.
        waitFor(() -> this.shown() instanceof EllertSettingsFragment && this.list().getChildCount() == 5);
        return this.list();
    }

    private static int checkbox(ListView settings, int position) {
        // Reads the drawable resource the checkbox image was created from, through its Robolectric
        // shadow, so ticked and unticked states compare as resource ids.
        return shadowOf(((ImageView) settings.getChildAt(position).findViewById(R.id.settings_item_image)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void filtersThePostsByTheTickedCategories() throws Exception {
        this.launch();
        this.loadedList();
        this.view(R.id.list_paging_next).performClick();
        this.loadedList();

        ListView settings = this.openSettings();
        assertEquals("Ersatzteile", ((TextView) settings.getChildAt(1).findViewById(R.id.settings_item_text)).getText().toString());
        // Row 1 is indented by 30 as a child category; row 2 is top-level with no indent.
        assertEquals(30, settings.getChildAt(1).getPaddingLeft());
        assertEquals(0, settings.getChildAt(2).getPaddingLeft());
        settings.performItemClick(settings.getChildAt(2), 2, 2);
        waitFor(() -> checkbox(settings, 2) == R.drawable.checkbox_on_background);
        // Only the clicked row changes state; row 1 stays unticked.
        assertEquals(R.drawable.checkbox_off_background, checkbox(settings, 1));

        // Confirming reloads from page 1 even though page 2 was showing; 1/1 means max_pages is 1,
        // so at most five posts match the selection.
        this.clickMenu("ok");
        ListView list = this.loadedList();
        assertEquals("1/1", this.text(R.id.list_paging_text));
        assertEquals("Meldung 2", ((Post) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Meldung 10", ((Post) list.getAdapter().getItem(2)).getTitle());

        this.openSettings();
        this.clickMenu("reset");
        this.loadedList();
        assertEquals("1/3", this.text(R.id.list_paging_text));

        this.openSettings();
        this.activity.onBackPressed();
        this.loadedList();
        this.openSettings();
        shadowOf(this.activity).clickMenuItem(android.R.id.home);
        this.loadedList();
    }

    @Test
    public void leavesTheListAndTheSettingsWhileTheyLoad() throws Exception {
        this.launch();
        this.loadedList();
        // Neither load is awaited before settings opens and closes; page 2 must still show, so a
        // load that ends after its screen is left must not change the page.
        this.view(R.id.list_paging_next).performClick();
        this.clickMenu("settings");
        // Runs the queued fragment transactions now, so back acts on the settings screen rather
        // than on a pending one.
        this.activity.getFragmentManager().executePendingTransactions();
        this.activity.onBackPressed();
        this.activity.getFragmentManager().executePendingTransactions();
        this.loadedList();
        assertEquals("2/3", this.text(R.id.list_paging_text));
    }

    @Test
    public void sortsChildCategoriesAfterTheirParent() {
        List<Integer> ids = new ArrayList<Integer>();
        // Calls the client directly without launching the activity, relying on the proxy set in
        // resetApp.
        for (Category category : CategoryClient.INSTANCE.getCategories().getCategories()) {
            ids.add(category.getId());
        }
        assertEquals(List.of(2, 7, 5, 9, 3), ids);
    }
}
