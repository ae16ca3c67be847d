/*
 * Opens posts from the first list page and checks the detail screen: title and date, the image
 * pager and its dot indicator, content text built from the post's HTML, the external link, the
 * full-size image screen, and the way back to the list.
 */
package com.dalvovex.ellert.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovex.ellert.android.fragment.list.EllertListFragment;

import org.junit.Test;

public class PostTest extends AppTest {

    /**
     * Launches the app itself, so tests call only this; position is the row index on page 1.
     */
    private void openPost(int position) throws Exception {
        this.launch();
        ListView list = this.loadedList();
        list.performItemClick(list.getChildAt(position), position, position);
        waitFor(() -> this.shown() instanceof EllertDetailFragment);
    }

    @Test
    public void readsAPostAndReturnsToTheList() throws Exception {
        this.openPost(1);

        assertEquals("Meldung 2", this.text(R.id.list_item_text));
        assertEquals("4 November 2026", this.text(R.id.list_item_date));
        assertEquals(View.VISIBLE, this.view(R.id.indicator).getVisibility());
        // Three gallery images give three pager pages and show the dots; a single image hides
        // them.
        assertEquals(3, ((ViewPager) this.view(R.id.viewpager)).getAdapter().getCount());
        Spanned content = (Spanned) ((TextView) this.view(R.id.list_item_content)).getText();
        assertTrue(content.toString(), content.toString().contains("Youtube Video ansehen"));
        // The embed address becomes a clickable URLSpan behind the text Youtube Video ansehen.
        assertEquals("http://www.youtube.com/embed/Xy12ab", content.getSpans(0, content.length(), URLSpan.class)[0].getURL());
        assertEquals(View.GONE, this.view(R.id.link).getVisibility());

        this.activity.onBackPressed();
        ListView list = this.loadedList();
        assertEquals("1/3", this.text(R.id.list_paging_text));
        // Reading post 2 clears its new marker while post 1 keeps its own, so opening a post marks
        // only that post as seen.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.list_item_new).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.list_item_new).getVisibility());
    }

    @Test
    public void dropsLeadingEmptyParagraphsAndHidesDotsForOneImage() throws Exception {
        this.openPost(0);

        assertEquals("3 Dezember 2026", this.text(R.id.list_item_date));
        // Leading empty paragraphs are dropped, so the text starts with the first sentence.
        assertTrue(this.text(R.id.list_item_content).startsWith("Das neue Modell ist da."));
        assertEquals(View.GONE, this.view(R.id.indicator).getVisibility());
    }

    @Test
    public void keepsAYoutubeMentionWithoutQuotesAsText() throws Exception {
        this.openPost(3);

        // A YouTube address not enclosed in quotes stays plain text and is not turned into a link.
        assertEquals("Text der Meldung 4, auch unter www.youtube.com/embed/Ab34cd", this.text(R.id.list_item_content));
    }

    @Test
    public void opensThePostsLinkInABrowser() throws Exception {
        this.openPost(0);

        View link = this.view(R.id.link);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // Robolectric records the started intent instead of opening a browser.
        Intent browser = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example/shop/1", browser.getDataString());
    }

    @Test
    public void showsAnImageFullSizeAndReturnsToThePost() throws Exception {
        this.openPost(0);
        ViewPager pager = (ViewPager) this.view(R.id.viewpager);
        waitFor(() -> pager.getChildCount() > 0);

        pager.getChildAt(0).performClick();
        waitFor(() -> this.shown() instanceof EllertImageFragment);
        ImageView image = (ImageView) this.shown().getView();
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // 300 is the width of the full-image PNG, against 60 for thumbnails, so the gallery URL
        // was loaded rather than the thumbnail.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Back first returns to the post, then to the list, so each screen is on the back stack.
        this.activity.onBackPressed();
        waitFor(() -> this.shown() instanceof EllertDetailFragment);
        assertEquals("Das neue Modell", this.text(R.id.list_item_text));
        this.activity.onBackPressed();
        waitFor(() -> this.shown() instanceof EllertListFragment);
    }
}
