/*
 * Checks the post list against the server's data: the first page and its rows, moving between
 * pages with the footer buttons and the back key, and the error view when no server answers.
 */
package com.dalvovex.ellert.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovex.ellert.android.model.Post;

import java.net.ServerSocket;

import org.junit.Test;

public class ListTest extends AppTest {

    @Test
    public void showsTheFirstPageOfPosts() throws Exception {
        this.launch();
        ListView list = this.loadedList();

        assertEquals("1/3", this.text(R.id.list_paging_text));
        assertEquals(View.GONE, this.view(R.id.list_paging_prev).getVisibility());
        assertEquals(View.VISIBLE, this.view(R.id.list_paging_next).getVisibility());
        // The adapter count includes the paging footer, so a full page of five posts gives 6.
        assertEquals(5 + 1, list.getAdapter().getCount());

        View first = list.getChildAt(0);
        ImageView image = (ImageView) first.findViewById(R.id.list_item_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // 60 is the width of the PNG the server returns for every thumbnail URL, against 300 for
        // full images, so this proves the thumbnail was loaded.
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("Das neue Modell", ((TextView) first.findViewById(R.id.list_item_text)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_item_new).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_item_nowavailable).getVisibility());

        // Built through the adapter because the third row may lie off screen and so not be a child
        // of the list.
        View third = list.getAdapter().getView(2, null, list);
        String title = ((TextView) third.findViewById(R.id.list_item_text)).getText().toString();
        assertEquals("Frühjahrsputz: Alles, was Ihr Fahrzeug nach einem langen Winter wirk...", title);
        assertEquals(View.GONE, third.findViewById(R.id.list_item_nowavailable).getVisibility());
    }

    @Test
    public void pagesWithTheFooterButtonsAndBack() throws Exception {
        this.launch();
        this.loadedList();

        this.view(R.id.list_paging_next).performClick();
        ListView list = this.loadedList();
        assertEquals("2/3", this.text(R.id.list_paging_text));
        // Page 2 skips (2 - 1) * 5 = 5 posts, so it opens with the sixth.
        assertEquals("Meldung 6", ((Post) list.getAdapter().getItem(0)).getTitle());
        assertEquals(View.VISIBLE, this.view(R.id.list_paging_prev).getVisibility());

        this.view(R.id.list_paging_next).performClick();
        list = this.loadedList();
        assertEquals("3/3", this.text(R.id.list_paging_text));
        assertEquals(View.GONE, this.view(R.id.list_paging_next).getVisibility());
        assertEquals("Meldung 11", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_text)).getText().toString());
        // The first post of the last page has no thumbnail, so its image stays empty.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.list_item_image)).getDrawable());

        // Back returns to page 2, so each page change goes on the back stack.
        this.activity.onBackPressed();
        this.loadedList();
        assertEquals("2/3", this.text(R.id.list_paging_text));

        this.view(R.id.list_paging_prev).performClick();
        this.loadedList();
        assertEquals("1/3", this.text(R.id.list_paging_text));
        assertEquals(View.GONE, this.view(R.id.list_paging_prev).getVisibility());
    }

    @Test
    public void showsTheErrorViewAndReloads() throws Exception {
        // Port 0 gets a free port; closing the socket when the try ends leaves a port that refuses
        // connections, so the first load fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            useServer(closed.getLocalPort());
        }
        this.launch();
        waitFor(() -> this.view(R.id.error_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, this.list().getVisibility());

        // The proxy is restored before retrying, so the reload reaches the server.
        this.useServer();
        this.view(R.id.error_button).performClick();
        this.loadedList();
        assertEquals(View.GONE, this.view(R.id.error_container).getVisibility());
        assertEquals("1/3", this.text(R.id.list_paging_text));
    }
}
