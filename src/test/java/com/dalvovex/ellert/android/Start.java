/*
 * Prints each post row of the first page with its [new] and [now available] markers, then the page
 * counter, to show the first screen as text; nothing is asserted beyond the list loading.
 */
package com.dalvovex.ellert.android;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (see README): the vendor's server stand-in on this machine, EllertActivity
 * launched through the manifest's launcher intent, and what its first screen shows printed.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        this.launch();
        ListView list = this.loadedList();
        // The footer is excluded so only post rows print; getView also builds rows that lie off
        // screen.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.list_item_text)).getText()
                    + (row.findViewById(R.id.list_item_new).getVisibility() == View.VISIBLE ? " [new]" : "")
                    + (row.findViewById(R.id.list_item_nowavailable).getVisibility() == View.VISIBLE ? " [now available]" : ""));
        }
        System.out.println("Page " + this.text(R.id.list_paging_text));
    }
}
