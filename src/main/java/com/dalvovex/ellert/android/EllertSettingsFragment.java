/*
 * Lets the user choose categories. A background task fetches them, and once it returns they fill a
 * list where each tap toggles a checkbox. Two action bar items end the screen: one clears every
 * selection, both here and in the list fragment's shared selection, and the other passes the
 * checked categories on. Both, like the up button, then replace this screen with a new list
 * fragment. The categories field is shared by the task, the tap handler and both menu listeners.
 * It stays an empty list until loading finishes.
 */
package com.dalvovex.ellert.android;

import android.app.ListFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovex.ellert.android.client.CategoryClient;
import com.dalvovex.ellert.android.fragment.list.EllertListFragment;
import com.dalvovex.ellert.android.model.Categories;
import com.dalvovex.ellert.android.model.Category;

import java.util.ArrayList;
import java.util.List;

public class EllertSettingsFragment extends ListFragment {

    /**
     * Row adapter. The checkbox image mirrors each category's selection flag. Subcategories, those
     * with a parent above zero, are indented by 30 px. Padding is set in both branches because a
     * recycled row may still carry the other indent.
     */
    private final class SettingsAdapter extends ArrayAdapter<Category> {

        protected SettingsAdapter(Context context, List<Category> objects) {
            super(context, R.layout.settings_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row is inflated only when no recycled view is offered for reuse.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.settings_item, null);
            }

            Category category = this.getItem(position);

            Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/OpenSans-CondLight.ttf");

            TextView textview = (TextView) view.findViewById(R.id.settings_item_text);
            textview.setText(category.getTitle());
            textview.setTypeface(font);

            ImageView image = (ImageView) view.findViewById(R.id.settings_item_image);

            if (category.isSelected()) {
                image.setImageResource(R.drawable.checkbox_on_background);
            } else {
                image.setImageResource(R.drawable.checkbox_off_background);
            }

            if (category.getParent() > 0) {
                view.setPadding(30, 0, 0, 0);
            } else {
                view.setPadding(0, 0, 0, 0);
            }

            return view;
        }
    }

    private final class LoadCategoriesTask extends AsyncTask<Void, Void, Categories> {

        protected LoadCategoriesTask() {
            // nothing to do
        }

        /**
         * Any exception from the client is logged and turned into null. onPostExecute ignores
         * null, so the list stays empty.
         */
        @Override
        protected Categories doInBackground(Void... params) {
            try {
                return CategoryClient.INSTANCE.getCategories();
            } catch (Exception e) {
                Log.e("Ellert", "Error getting categories", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Categories result) {
            // Skipped when the fragment is no longer attached, since there is then no activity to
            // build the adapter with.
            if (result != null && EllertSettingsFragment.this.getActivity() != null) {
                // Replaces the shared list, so from now on the menu listeners act on the loaded
                // categories.
                categories = result.getCategories();
                EllertSettingsFragment.this.setListAdapter(
                    new SettingsAdapter(EllertSettingsFragment.this.getActivity(), EllertSettingsFragment.this.categories));
            }
        }
    }

    private final class RemoveAllSelectionsClickedListener implements MenuItem.OnMenuItemClickListener {

        protected RemoveAllSelectionsClickedListener() {
            // nothing to do
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // If pressed before loading finishes, the loop runs over the empty initial list. Only
            // the list fragment's selection is cleared then.
            for (Category category : categories) {
                category.setSelected(false);
            }
            EllertListFragment.clearSelectedCategories();

            EllertActivity.showFragment(EllertSettingsFragment.this.getActivity(), new EllertListFragment());

            return true;
        }
    }

    private final class ApplySelectionsClickedListener implements MenuItem.OnMenuItemClickListener {

        protected ApplySelectionsClickedListener() {
            // nothing to do
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Only categories whose flag is set are passed on, in list order. An empty list is
            // passed as well when nothing is checked.
            List<Category> selectedCategories = new ArrayList<Category>();
            for (Category category : categories) {
                if (category.isSelected()) {
                    selectedCategories.add(category);
                }
            }

            EllertListFragment.setSelectedCategories(selectedCategories);

            EllertActivity.showFragment(EllertSettingsFragment.this.getActivity(), new EllertListFragment());

            return true;
        }
    }

    protected List<Category> categories = new ArrayList<Category>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The titles serve as labels only. Each item is always shown in the action bar as its
        // icon, and its listener handles the tap.
        MenuItem resetMenuItem = menu.add("reset");
        resetMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        resetMenuItem.setIcon(R.drawable.navigation_cancel);
        resetMenuItem.setOnMenuItemClickListener(new RemoveAllSelectionsClickedListener());

        MenuItem applyMenuItem = menu.add("ok");
        applyMenuItem.setIcon(R.drawable.navigation_accept);
        applyMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        applyMenuItem.setOnMenuItemClickListener(new ApplySelectionsClickedListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings, null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The flag is flipped on the shared Category object itself, so the menu listeners see it
        // later. The adapter is then told to redraw the checkbox images.
        Category category = (Category) l.getAdapter().getItem(position);
        category.setSelected(!category.isSelected());
        ((ArrayAdapter<?>) l.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                EllertActivity.showFragment(this.getActivity(), new EllertListFragment());
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The divider is removed from the list view on every resume.
        this.getListView().setDividerHeight(0);
        this.getListView().setDivider(null);
        this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts each time the view is created. The list adapter is set only when the task
        // completes.
        new LoadCategoriesTask().execute();
    }
}
