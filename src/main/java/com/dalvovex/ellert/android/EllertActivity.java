package com.dalvovex.ellert.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.dalvovex.ellert.android.fragment.list.EllertListFragment;

public class EllertActivity extends Activity {

    /**
     * Replaces whatever fills the content area without adding a back stack entry, so back is then
     * handled only by onBackPressed below.
     */
    public static void showFragment(Activity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With no fragment shown, or one of a type not listed here, back does nothing. Only the
        // image view pops the "detail" back stack entry itself, as the host's default back may
        // finish the activity instead.
        Fragment fragment = this.getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            if (fragment instanceof EllertDetailFragment || fragment instanceof EllertContactFragment
                    || fragment instanceof EllertSettingsFragment) {
                showFragment(this, new EllertListFragment());
            }
            if (fragment instanceof EllertListFragment) {
                ((EllertListFragment) fragment).showPrevPage();
            }
            if (fragment instanceof EllertImageFragment) {
                this.getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showFragment(this, new EllertListFragment());
    }
}
