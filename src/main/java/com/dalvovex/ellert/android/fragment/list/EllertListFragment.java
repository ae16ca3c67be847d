/*
 * Shows one page of posts with a paging footer, loading each page on a background task through
 * PostClient.INSTANCE. The page number, page count, saved scroll position and category filter are
 * static, so they survive when this fragment is replaced by the detail, contact or settings
 * fragment and recreated later. onViewCreated builds the footer, draws the paging controls and
 * starts a load; page changes and reloads repeat updatePaging and then reloadList. ReloadListTask
 * shows a progress view, then either the error container or a new PostAdapter, and takes the page
 * count from the response.
 */
package com.dalvovex.ellert.android.fragment.list;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvovex.ellert.android.EllertActivity;
import com.dalvovex.ellert.android.EllertContactFragment;
import com.dalvovex.ellert.android.EllertDetailFragment;
import com.dalvovex.ellert.android.EllertSettingsFragment;
import com.dalvovex.ellert.android.R;
import com.dalvovex.ellert.android.client.PostClient;
import com.dalvovex.ellert.android.model.Category;
import com.dalvovex.ellert.android.model.Post;
import com.dalvovex.ellert.android.model.Posts;

import java.util.ArrayList;
import java.util.List;

public class EllertListFragment extends ListFragment {
	
	/**
	 * Zero-based; the footer shows it plus one, and PostClient.getPosts also adds one when
	 * building the request URL.
	 */
	protected static int CURRENT_PAGE = 0;
	
	/**
	 * Unbounded until a load succeeds and replaces it with the response's page count. While
	 * unbounded, the footer shows only the page number and the next button stays visible.
	 */
	protected static int MAX_PAGES = Integer.MAX_VALUE;
	
	/**
	 * Index of the first visible row, saved when a post is opened and used by ReloadListTask to
	 * restore the scroll. It is reset to 0 whenever the page or the filter changes.
	 */
	protected static int FIRST_VISIBLE_ITEM = 0;
	
	/**
	 * Pixel top of that row within the list; it is negative when the row is partly scrolled off.
	 */
	protected static int FIRST_VISIBLE_ITEM_OFFSET = 0;

	/**
	 * Category filter passed to every load; an empty list requests posts without a category
	 * parameter.
	 */
	protected static List<Category> selectedCategories = new ArrayList<Category>();
	
	public static void clearSelectedCategories() {
		selectedCategories.clear();
	}
	
	/**
	 * Resets page and scroll so the new filter starts at its first page at the top. MAX_PAGES
	 * keeps the previous value until the next load replaces it.
	 */
	public static void setSelectedCategories(List<Category> newCategories) {
		CURRENT_PAGE = 0;
		FIRST_VISIBLE_ITEM = 0;
		FIRST_VISIBLE_ITEM_OFFSET = 0;
		selectedCategories.clear();
		selectedCategories.addAll(newCategories);
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	MenuItem mi = menu.add("Impressum");
    	mi.setIcon(R.drawable.action_about);
    	mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	mi.setOnMenuItemClickListener(new ImprintClickedListener());
    	mi = menu.add("settings");
    	mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	mi.setIcon(R.drawable.action_settings);
    	mi.setOnMenuItemClickListener(new SettingsClickedListener());
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.getListView().setOnItemClickListener(new NewsItemClickedListener());
		
		View reloadButton = view.findViewById(R.id.error_button);
		reloadButton.setOnClickListener(new ReloadClickedListener());
		
		// Order matters: updatePaging looks up the paging text and buttons by id, and
		// initializeFooter is what adds the footer holding them to the list. The footer also goes
		// in before reloadList sets an adapter.
		initializeFooter();
		updatePaging();
		reloadList();
	}
	
	public void showNextPage() {
		// With MAX_PAGES 3 and CURRENT_PAGE 2 the check is 3 < 3, so on the last page this does
		// nothing.
		if (CURRENT_PAGE + 1 < MAX_PAGES) {
			CURRENT_PAGE++;
			FIRST_VISIBLE_ITEM = 0;
			FIRST_VISIBLE_ITEM_OFFSET = 0;
			updatePaging();
			reloadList();
		}
	}

	public void showPrevPage() {
		if (CURRENT_PAGE != 0) {
			CURRENT_PAGE--;
			FIRST_VISIBLE_ITEM = 0;
			FIRST_VISIBLE_ITEM_OFFSET = 0;
			updatePaging();
			reloadList();
		}
	}

	protected void reloadList() {
		// Each call starts a separate task; nothing cancels one already running.
		new ReloadListTask().execute();
	}
	
	protected void updatePaging() {
		View view = this.getView();
		
		TextView text = (TextView) view.findViewById(R.id.list_paging_text);
		// With CURRENT_PAGE 0 and MAX_PAGES 4 the text reads "1/4", prev is hidden and next is
		// visible.
		if (MAX_PAGES < Integer.MAX_VALUE) {
			text.setText(CURRENT_PAGE + 1 + "/" + MAX_PAGES);
		} else {
			text.setText(String.valueOf(CURRENT_PAGE + 1));
		}

		View nextButton = view.findViewById(R.id.list_paging_next);
		if (CURRENT_PAGE + 1 >= MAX_PAGES) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		
		View prevButton = view.findViewById(R.id.list_paging_prev);
		if (CURRENT_PAGE == 0) {
			prevButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}
	}

	private void initializeFooter() {
		Typeface font = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/OpenSans-CondLight.ttf");
		View theFooter = this.getActivity().getLayoutInflater().inflate(R.layout.list_footer, null);
		
		TextView text = (TextView) theFooter.findViewById(R.id.list_paging_text);
		text.setTypeface(font);

		theFooter.findViewById(R.id.list_paging_next).setOnClickListener(new NextPageClickedListener());
		theFooter.findViewById(R.id.list_paging_prev).setOnClickListener(new PreviousPageClickedListener());

		// Not selectable, so tapping the footer never reaches NewsItemClickedListener, which casts
		// every item to Post.
		this.getListView().addFooterView(theFooter, null, false);
	}

	private final class ImprintClickedListener implements MenuItem.OnMenuItemClickListener {
		
		protected ImprintClickedListener() {
		}

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
			EllertContactFragment imprint = new EllertContactFragment();
	        imprint.setArguments(getActivity().getIntent().getExtras());

	        ft.replace(android.R.id.content, imprint);
	        ft.commit();
	        
			return true;
		}
	}

	private final class NewsItemClickedListener implements AdapterView.OnItemClickListener {
		
		protected NewsItemClickedListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Adapter adapter = parent.getAdapter();

			Post item = (Post) adapter.getItem(position);
			// Clears the flag on the Post object itself; PostAdapter hides the new badge for posts
			// whose flag is cleared.
			item.setUnread(false);

			EllertDetailFragment details = new EllertDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("item", item);
			details.setArguments(args);

			// Saved before leaving so the next ReloadListTask, run when this fragment is
			// recreated, restores the same scroll position.
			FIRST_VISIBLE_ITEM = getListView().getFirstVisiblePosition();
			View v = getListView().getChildAt(0);
			FIRST_VISIBLE_ITEM_OFFSET = (v == null) ? 0 : v.getTop();
			
			EllertActivity.showFragment(getActivity(), details);
		}
	}

	private final class NextPageClickedListener implements View.OnClickListener {
		
		protected NextPageClickedListener() {
		}

		@Override
		public void onClick(View view) {
			EllertListFragment.this.showNextPage();
		}
	}

	private final class PreviousPageClickedListener implements View.OnClickListener {
		
		protected PreviousPageClickedListener() {
		}

		@Override
		public void onClick(View view) {
			EllertListFragment.this.showPrevPage();
		}
	}

	private final class ReloadClickedListener implements View.OnClickListener {
		
		protected ReloadClickedListener() {
		}

		@Override
		public void onClick(View view) {
			EllertListFragment.this.reloadList();
		}
	}

	private final class ReloadListTask extends AsyncTask<Void, Void, Posts> {
		
		public ReloadListTask() {
		}

		@Override
		protected Posts doInBackground(Void... params) {
			Posts result = null;
			try {
				result = PostClient.INSTANCE.getPosts(CURRENT_PAGE, selectedCategories.toArray(new Category[selectedCategories.size()]));
			} catch (Exception e) {
				// a failed load leaves the result null, which shows the error view
			}
			return result;
		}

		@Override
		protected void onPostExecute(Posts result) {
			View v = getView();
			// The view is gone if the fragment was replaced while loading, so there is nothing to
			// update.
			if (v == null) {
				return;
			}
			v.findViewById(R.id.progress).setVisibility(View.GONE);
			if (result == null) {
				v.findViewById(R.id.error_container).setVisibility(View.VISIBLE);
			} else {
				// Set before updatePaging below so the footer reads "n/max" and hides next on the
				// last page.
				MAX_PAGES = result.getMaxPages();
				
				getListView().setVisibility(View.VISIBLE);
				setListAdapter(new PostAdapter(getActivity(), result.getPosts()));
				
				// Restores the scroll saved by NewsItemClickedListener, or the top after a page or
				// filter change.
				getListView().setSelectionFromTop(FIRST_VISIBLE_ITEM, FIRST_VISIBLE_ITEM_OFFSET);
				
				updatePaging();
			}
		}

		/**
		 * Runs on the main thread before doInBackground: it hides the list, shows the progress
		 * view and clears any earlier error.
		 */
		@Override		
		protected void onPreExecute() {
			super.onPreExecute();
			getListView().setVisibility(View.GONE);
			
			View v = getView();
			v.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			v.findViewById(R.id.error_container).setVisibility(View.GONE);
		}
	}

	private final class SettingsClickedListener implements MenuItem.OnMenuItemClickListener {
		
		protected SettingsClickedListener() {
		}

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
			EllertSettingsFragment settings = new EllertSettingsFragment();
	        settings.setArguments(getActivity().getIntent().getExtras());

	        ft.replace(android.R.id.content, settings);
	        ft.commit();

	        return true;
		}
	}

}
