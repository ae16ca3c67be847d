/*
 * Shows one post passed as a Post under the "item" argument. It builds a swipeable gallery sized
 * to the screen width, the title in a custom font, a date reformatted with German month names, and
 * the body reduced from escaped HTML to plain paragraphs, with an optional video link in front.
 * Tapping a gallery image opens its full-size version in an image fragment put on the "detail"
 * back stack. A link button, shown only when the post has a non-empty link, opens that link in a
 * browser. Any action bar item returns to the list.
 */
package com.dalvovex.ellert.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.ellert.android.client.PostClient;
import com.dalvovex.ellert.android.fragment.list.EllertListFragment;
import com.dalvovex.ellert.android.model.Post;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;

public class EllertDetailFragment extends Fragment {
    /**
     * Opens the full-size image. The replace is recorded on the back stack under "detail" so that
     * popping the stack brings this post back.
     */
    private final class ImageZoomClickedListener implements View.OnClickListener {
        private String url;

        protected ImageZoomClickedListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            EllertImageFragment imageFragment = new EllertImageFragment();

            Bundle bundle = new Bundle();
            // The URL travels under the "image" key of the new fragment's arguments.
            bundle.putSerializable("image", this.url);

            imageFragment.setArguments(bundle);

            //Go to next fragment
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.addToBackStack("detail");
            transaction.replace(android.R.id.content, imageFragment);
            transaction.commit();
        }
    }

    private final class LinkClickedListener implements View.OnClickListener {
        private final Post result;

        protected LinkClickedListener(Post result) {
            this.result = result;
        }

        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.result.getLink().toString()));
            startActivity(browserIntent);
        }
    }

    /**
     * Pages the gallery. Thumbnails and full-size images are matched by index, and the thumbnail
     * list alone sets the page count, so each thumbnail position is also looked up in the
     * full-size list.
     */
    private class ImageAdapter extends PagerAdapter {

        private List<Object> galleryImages;
        private List<Object> galleryFullscreenImages;
        private Context context;

        protected ImageAdapter(Context context, List<Object> galleryImages, List<Object> galleryFullscreenImages) {
            this.context = context;
            this.galleryImages = galleryImages;
            this.galleryFullscreenImages = galleryFullscreenImages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object handed out by instantiateItem is the ImageView itself, which is why
            // it can be cast back here and compared by identity in isViewFromObject.
            container.removeView((ImageView) object);
        }

        @Override
        public int getCount() {
            return this.galleryImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            Picasso.with(getActivity()).load(PostClient.getImageUrl(this.galleryImages.get(position))).into(imageView);
            imageView.setOnClickListener(new ImageZoomClickedListener(PostClient.getImageUrl(this.galleryFullscreenImages
                    .get(position))));

            container.addView(imageView, 0);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Escaped paragraph markers removed from the start of post content. The longer one begins with
     * the shorter one.
     */
    private static final String START_LINEBREAKS_PATTERN2 = "&lt;p&gt;";

    private static final String START_LINEBREAKS_PATTERN1 = "&lt;p&gt;&lt;strong&gt;&lt;/p&gt;";

    private static final String YOUTUBE_URL_HINT = "www.youtube.com/embed/";

    private static final String DATE_PATTERN_DISPLAY = "d MMMM yyyy";

    /**
     * Post dates arrive in this form and are parsed with an English locale, then shown as day,
     * full month name and year in German.
     */
    private static final String DATE_PATTERN_JSON = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
        this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail, null);
    }

    /**
     * Every menu item, not only up, returns to the list and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        EllertActivity.showFragment(this.getActivity(), new EllertListFragment());

        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws if no arguments were set, since getArguments would then be null.
        final Post result = (Post) this.getArguments().getSerializable("item");

        this.initializeGallery(view, result);
        this.initializeTitle(view, result);
        this.initializeDate(view, result);
        this.initializeContent(view, result);
    }

    private String clearStartingNewLines(String content) {
        // Pattern1 is tested first because it starts with pattern2. Each pass trims and recurses
        // until neither matches, e.g. "&lt;p&gt; &lt;p&gt;Text" becomes "Text".
        if (content.startsWith(START_LINEBREAKS_PATTERN1)) {
            return this.clearStartingNewLines(content.substring(START_LINEBREAKS_PATTERN1.length()).trim());
        }
        if (content.startsWith(START_LINEBREAKS_PATTERN2)) {
            return this.clearStartingNewLines(content.substring(START_LINEBREAKS_PATTERN2.length()).trim());
        }

        return content;
    }

    private void initializeContent(View view, Post result) {
        TextView textview = (TextView) view.findViewById(R.id.list_item_content);
        textview.setText(Html.fromHtml(this.stripHtml(result)));
        textview.setMovementMethod(LinkMovementMethod.getInstance());

        // The link button keeps its layout visibility unless the link is a non-empty String. Only
        // then is it shown and wired to open the browser.
        if (result.getLink() instanceof String && ((String) result.getLink()).length() > 0) {
            View link = view.findViewById(R.id.link);
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(new LinkClickedListener(result));
        }
    }

    private void initializeDate(View view, Post result) {
        TextView dateContainer = (TextView) view.findViewById(R.id.list_item_date);
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_DISPLAY, Locale.GERMAN);
            // If parsing fails, the stack trace is printed and the date view keeps whatever text
            // the layout gave it.
            String dateString = dateFormat.format(new SimpleDateFormat(DATE_PATTERN_JSON, Locale.ENGLISH).parse(result.getDate()));
            dateContainer.setText(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initializeGallery(View view, Post result) {
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        ViewPager viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // The gallery height is 70% of the screen width. For example, a screen 720 px wide gives
        // 504 px.
        viewpager.getLayoutParams().height = (int) (screenSize.x * 0.7);

        viewpager.setAdapter(new ImageAdapter(this.getActivity(), result.getGalleryThumbs(), result.getGallery()));

        CirclePageIndicator pageIndicator = (CirclePageIndicator) this.getView().findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewpager);
        // The indicator is hidden when there are fewer than two full-size images, as there is
        // nothing to page between.
        if (result.getGallery().size() < 2) {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    private void initializeTitle(View parentView, Post result) {
        Typeface font = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/OpenSans-CondLight.ttf");

        TextView textview = (TextView) parentView.findViewById(R.id.list_item_text);
        textview.setTypeface(font);
        textview.setText(Html.fromHtml(result.getTitle()));
    }

    /**
     * Leading escaped paragraph markers are cleared first. Then the first video embed URL, ending
     * at the next escaped quote, is turned into an anchor placed before the text.
     */
    private String stripHtml(Post newsItem) {
        String content = this.clearStartingNewLines(newsItem.getContent());

        String youtubeUrl = "";
        int youtubePos = content.indexOf(YOUTUBE_URL_HINT);
        int youtubeEnd = content.indexOf("&quot;", youtubePos);
        if (youtubePos > -1 && youtubeEnd > -1) {
            String youtubeTmpUrl = content.substring(youtubePos, youtubeEnd);
            youtubeUrl = "<a href=\"http://" + youtubeTmpUrl + "\"> Youtube Video ansehen</a>";
            youtubeUrl += "<br/><br/>";
        }

        // Closing paragraph tags become a plain-text placeholder before Jsoup keeps only the text,
        // decoding entities and dropping tags. The placeholder is then turned into double line
        // breaks, so paragraph breaks survive the text extraction.
        content = content.replaceAll("</p>", "br2n");
        content = youtubeUrl + Jsoup.parse(content).text();
        content = content.trim().replaceAll("br2n", "<br/><br/>");
        return content;
    }
}
