/*
 * The @Before reset must run before launch, so each test's activity starts against fresh client
 * singletons, an empty category selection and the shared server. The helpers then find views by id
 * in the running activity. waitFor lets work from network threads reach the views by advancing
 * Robolectric's main looper, which runs queued tasks only when told to.
 */
package com.dalvovex.ellert.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovex.ellert.android.client.CategoryClient;
import com.dalvovex.ellert.android.client.PostClient;
import com.dalvovex.ellert.android.fragment.list.EllertListFragment;
import com.dalvovex.ellert.android.model.Category;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.VendorServer;

/**
 * Starts the vendor's server stand-in once, points the app at it through the JVM's proxy setting,
 * clears what the app keeps between screens, and launches it through the manifest's launcher
 * intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so one server and port serve every test in the JVM; JUnit builds a new test object
     * per test, and only the first one creates the server.
     */
    private static VendorServer server;

    protected Activity activity;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = new VendorServer();
        }
        // Reapplied each time because the proxy properties are JVM-wide and ListTest points them
        // at a closed port.
        this.useServer();
        // The private no-argument constructors are opened by reflection, replacing the singletons
        // that a previous test left behind.
        PostClient.INSTANCE = newInstance(PostClient.class);
        CategoryClient.INSTANCE = newInstance(CategoryClient.class);
        EllertListFragment.setSelectedCategories(new ArrayList<Category>());
    }

    protected void useServer() {
        useServer(server.getPort());
    }

    protected static void useServer(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static <T> T newInstance(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    protected void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A manifest without a launcher activity gives a null intent and fails here; a class that
        // is not an Activity fails the asSubclass cast.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the first screen is
        // attached before launch returns.
        this.activity = Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms real sleep plus 100 ms of looper time, so a condition gets
        // at least 10 seconds of wall time before the assertion fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    protected Fragment shown() {
        return this.activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    protected ListView list() {
        return (ListView) this.activity.findViewById(android.R.id.list);
    }

    /** Waits until the list fragment shows its loaded page. */
    protected ListView loadedList() throws InterruptedException {
        waitFor(() -> this.shown() instanceof EllertListFragment && this.list().getAdapter() != null
                && this.list().getChildCount() > 0 && this.view(R.id.progress).getVisibility() == View.GONE);
        return this.list();
    }

    protected View view(int id) {
        return this.activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) this.view(id)).getText().toString();
    }

    /** Clicks the action bar item with that title, as a user would. */
    protected void clickMenu(String title) throws InterruptedException {
        ArrayList<View> found = new ArrayList<View>();
        // Matches content descriptions only, not visible text; found is never cleared, so the
        // first match from any round is the one clicked.
        waitFor(() -> {
            this.activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !found.isEmpty();
        });
        found.get(0).performClick();
    }
}
