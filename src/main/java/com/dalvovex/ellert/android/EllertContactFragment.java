/*
 * Shows a text page built from a bundled HTML asset, with clickable links under a headline set in
 * a custom font. The asset is read once into a static cache. The up button on the action bar,
 * enabled on each resume, replaces this page with the list fragment.
 */
package com.dalvovex.ellert.android;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvovex.ellert.android.fragment.list.EllertListFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class EllertContactFragment extends Fragment {

    /**
     * Static cache shared by all instances. It is null until the first load, after which the asset
     * is not read again while the class stays loaded.
     */
    public static String content;

    /**
     * Returns the cached text if present. Otherwise it decodes the asset char by char as UTF-8 and
     * stores the result. On an IOException the text read so far, possibly empty, is still cached
     * and returned, so a failed read is not tried again.
     */
    public static String lazyLoadContent(Activity activity) {
        if (content != null) return content;

        // The text read so far. It is copied into the cache only at the end.
        String html = "";
        InputStream is = null;
        try {
            is = activity.getAssets().open("html/impressum.html");
            Reader reader = new InputStreamReader(is, "UTF-8");
            while (true) {
                int c = reader.read();
                if (c == -1) break;
                // Each char decoded from the UTF-8 file is appended.
                html += (char) c;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        content = html;
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inprint, null);

        TextView textview = (TextView) view.findViewById(R.id.inprint_text);
        textview.setText(Html.fromHtml(lazyLoadContent(this.getActivity())));
        // Needed so links inside the rendered HTML react to taps; without it they are shown but do
        // nothing.
        textview.setMovementMethod(LinkMovementMethod.getInstance());

        Typeface font = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/OpenSans-CondLight.ttf");

        TextView headline = (TextView) view.findViewById(R.id.inprint_title);
        headline.setTypeface(font);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                EllertActivity.showFragment(this.getActivity(), new EllertListFragment());
                break;
            default:
                // Items other than up fall through to the default handling, and its result becomes
                // the return value.
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the up arrow is enabled again whenever this
        // page comes back to the front.
        this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
