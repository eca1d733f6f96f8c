/*
 * Hosts the inbox navigation graph and shows a snackbar when new unread Message Center messages
 * arrive. onPostCreate builds the navigation helper that deep links, up and back all go through,
 * so those calls depend on it having run first. Between onResume and onPause an inbox listener
 * repeats the unread check. The sent date of the newest unread message already announced is kept
 * in a field and carried through the saved instance state, so recreating the activity does not
 * repeat the snackbar.
 */
package com.callarix.jet2flightshybrid.UI.airship.message;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.callarix.airship.MultiNavigationHelper;
import com.callarix.jet2flightshybrid.R;
import com.urbanairship.google.PlayServicesUtils;
import com.urbanairship.messagecenter.InboxListener;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;

import java.util.List;

public class MessageCentreActivity extends AppCompatActivity {

    private static final String LAST_MESSAGE_SENT_DATE = "LAST_MC_SENT_DATE";

    /**
     * Sent time in milliseconds of the newest unread message already announced; it stays 0 until a
     * message triggers the indicator or a saved state restores it.
     */
    private long messageCenterLastSentDate;

    private Snackbar messageCenterSnackbar;

    private MultiNavigationHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_centre);

        // Restoring the date stops a rotation from announcing the same unread messages a second
        // time.
        if (savedInstanceState != null) {
            messageCenterLastSentDate = savedInstanceState.getLong(LAST_MESSAGE_SENT_DATE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Setup navigation helper
        helper = MultiNavigationHelper.newHelper(R.id.nav_host_container, getSupportFragmentManager(), R.id.inbox, R.navigation.nav_inbox);

        // Observe the current navigation controller
       helper.getCurrentNavController().observe(this, navController -> {
        });

        // Deep link
        if (savedInstanceState == null) {
            // On recreation savedInstanceState is non-null, so the launch intent's deep link is
            // not followed again.
            helper.deepLink(getIntent());
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handle deep links
        helper.deepLink(intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(LAST_MESSAGE_SENT_DATE, this.messageCenterLastSentDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Play services errors are handled only when the Play Store is present on the device.
        if (PlayServicesUtils.isGooglePlayStoreAvailable(this)) {
            PlayServicesUtils.handleAnyPlayServicesError(this);
        }

        // Added here and removed in onPause, so the listener only runs while the activity is in
        // the foreground; the direct call below covers changes made while it was paused.
        MessageCenter.shared().getInbox().addListener(inboxListener);

        showMessageCenterIndicator();
    }

    @Override
    public void onPause() {
        super.onPause();

        MessageCenter.shared().getInbox().removeListener(inboxListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return helper.navigateUp();
    }

    @Override
    public void onBackPressed() {
        // A false result means the helper had nothing to pop, so the default back handling
        // applies.
        if (!helper.popBackStack()) {
            super.onBackPressed();
        }
    }

    private InboxListener inboxListener = () -> showMessageCenterIndicator();

    private void showMessageCenterIndicator() {
        // An empty list shows nothing and leaves the stored date unchanged.
        List<Message> unreadMessages = MessageCenter.shared().getInbox().getUnreadMessages();

        if (!unreadMessages.isEmpty()) {
            // The sent date of the first unread entry is taken as the newest.
            long mostRecentSend = unreadMessages.get(0).getSentDateMS();

            // Example: with a stored 1000 and the newest unread sent at 2000, the snackbar shows
            // and 2000 is stored; a later callback for the same message tests 2000 < 2000, which
            // is false, and does nothing.
            if (messageCenterLastSentDate < mostRecentSend) {
                // The date is recorded before the visibility check, so a message that arrives
                // while a snackbar is still up counts as announced and raises no second snackbar.
                messageCenterLastSentDate = mostRecentSend;

                if (messageCenterSnackbar != null && messageCenterSnackbar.isShownOrQueued()) {
                    return;
                }

                // The count both picks the plural form and fills the format argument; with 3
                // unread messages, 3 is used for both.
                String snackText = getResources().getQuantityString(R.plurals.mc_indicator_text,
                        unreadMessages.size(), unreadMessages.size());

                messageCenterSnackbar = Snackbar.make(findViewById(R.id.nav_host_container), snackText, Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setAction(R.string.view, v -> messageCenterSnackbar.dismiss());

                messageCenterSnackbar.show();
            }
        }
    }

 }
