/*
 * Base for the app's screens. On creation it puts back the user saved in the instance state, sets
 * up the action bar for up navigation and fetches the analytics helper, and on state save it
 * stores the user again. Up navigation builds a parent stack through the setupParentActivities
 * hook, and the refresh menu item posts a RefreshEvent on the default EventBus.
 */
package com.callarix.app.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.callarix.app.Jet2Application;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.utils.GoogleAnalyticsHelper;

import de.greenrobot.event.EventBus;

public abstract class AbstractActivity extends WorkActivity {
    private static final String USER_STORE_KEY = "UserData";
    protected final EventBus eventBus = EventBus.getDefault();
    protected GoogleAnalyticsHelper googleAnalyticsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // restore the user instance
        if (Jet2Application.getApplication().getUserInstance() == null){
            if (savedInstanceState != null) {
                User user = savedInstanceState.getParcelable(USER_STORE_KEY);
                if (user != null) {
                    Jet2Application.getApplication().setUserInstance(user);
                }
            }
        }

        // The user restore above comes before this call so the user is back in the application
        // before restored fragments are created; only an empty application slot is filled, so a
        // user already held is never replaced by the saved copy.
        super.onCreate(savedInstanceState);

        // Set the volume control stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActionBar actionbar = getSupportActionBar();

        // getSupportActionBar can return null, e.g. under a theme without an action bar, and then
        // all bar setup is skipped.
        if (actionbar != null) {
            // Specify that we want enable the navigate up button
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Set the logo
            ColorDrawable cd = new ColorDrawable(getResources().getColor(android.R.color.transparent));
            // A transparent drawable with zero bounds becomes the icon, so no logo shows next to
            // the up arrow.
            cd.setBounds(0,0,0,0);
            actionbar.setIcon(cd);

            // Elevation 0 removes the shadow under the bar.
            actionbar.setElevation(0);

        }

        // The helper is read from the application on each creation and shared with subclasses
        // through the protected field.
        Jet2Application application = (Jet2Application) getApplication();
        this.googleAnalyticsHelper = application.getGoogleAnalyticsHelper();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show; nothing is inflated here, so subclasses that want
        // items must add them.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The user goes into the bundle before super saves the rest, and only when one exists, so
        // the restore in onCreate finds null otherwise.
        User user = Jet2Application.getApplication().getUserInstance();
        if (user != null) {
            savedInstanceState.putParcelable(USER_STORE_KEY, user);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Handle clicking of the "home" button in the action bar
        if (item.getItemId() == android.R.id.home) {
            // The stack starts empty; setupParentActivities decides which parent intents it holds,
            // and with the default empty hook the up button acts like back.
            final TaskStackBuilder tsb = TaskStackBuilder.from(this);
            setupParentActivities(tsb);
            int size = tsb.getIntentCount();
            if (size > 0) {
                // Navigate up to the closest parent
                final Intent upIntent = tsb.getIntent(size - 1);
                // When this screen is not in its parent's task, the whole parent stack is started
                // as a new task and this screen finishes; otherwise up returns to the existing
                // parent.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    tsb.startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.menu_refresh) {
            refresh(true);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Only user-initiated refreshes are posted; refresh(false) does nothing here unless a subclass
     * overrides it.
     */
    protected void refresh(boolean userInitiated) {
        if (userInitiated) {
            eventBus.post(new RefreshEvent());
        }
    }

    /**
     * Hook for subclasses to add parent intents, the last one being the closest parent; the
     * default leaves the stack empty.
     */
    protected void setupParentActivities(TaskStackBuilder tsb) {
    }

    // Nested Types

    public static class RefreshEvent {};

}
