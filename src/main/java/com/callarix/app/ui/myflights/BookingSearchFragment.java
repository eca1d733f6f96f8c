/*
 * Lets the user look up an existing booking by reference, surname and email, then opens the
 * pre-amend summary once it loads. Both the button and the email field's Done key call
 * findBooking. findBooking runs validate over all three fields, checks connectivity, shows a
 * blocking progress dialog and starts API.loadBooking, and onEventMainThread handles the resulting
 * LoadBookingEvent. Local validation failures and server failures both raise one shared error
 * counter, and from the third failure on a tap-to-call help message appears. A successful lookup
 * saves the entered details in shared preferences with an expiry, and checkPreferences restores
 * them the next time the view is created.
 */
package com.callarix.app.ui.myflights;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.services.booking.events.LoadBookingEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.widget.BaseFormFieldView;
import com.callarix.app.ui.widget.EditTextCharacterFilter;
import com.callarix.app.ui.widget.FormFieldValidationResult;
import com.callarix.app.ui.widget.TextFormFieldView;
import com.callarix.app.utils.HtmlTextViewUtils;
import com.callarix.app.utils.NetworkUtils;
import com.callarix.app.utils.PrefsUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BookingSearchFragment extends AbstractFragment implements View.OnClickListener, BaseFormFieldView.BaseFormFieldValidator, BaseFormFieldView.FormFocusListener {
    private static final String TAG = BookingSearchFragment.class.getSimpleName();
    public static final String MMB_ANALYTICS_CATEGORY = "MMB";
    /**
     * Failure count at which showHavingTroubleMessage starts to appear; with 3, the third failed
     * attempt is the first to show it.
     */
    private static final int ERROR_COUNT_HAVING_TROUBLE = 3;
    /**
     * Only ever incremented in this class, by validate and showServerError, so once it reaches the
     * threshold every later failure shows the help message again for the life of this fragment
     * instance.
     */
    private int errorCounter = 0;
    private TextView serverErrorMessage;
    private TextFormFieldView bookingField;
    private TextFormFieldView surnameField;
    private TextFormFieldView emailField;
    /**
     * Looked up lazily the first time the help message is needed and null until then, which is why
     * resetErrors checks it.
     */
    private TextView repetitiveErrorMessage;
    /**
     * Focusable view used to pull focus off the form fields, so a field loses focus without
     * another field gaining it.
     */
    private View focusThief;
    private ImageView underDevelopmentImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the server error messages
        serverErrorMessage = (TextView) view.findViewById(R.id.mmb_search_error_top);
        focusThief = view.findViewById(R.id.focus_thief);

        // Find the views we will need to access later
        bookingField = (TextFormFieldView) view.findViewById(R.id.booking_reference_TFF);
        // The fragment is the focus listener and validator for all three fields, and validateField
        // tells them apart by reference.
        bookingField.setFocusListener(this);
        bookingField.setValidator(this);

        surnameField = (TextFormFieldView) view.findViewById(R.id.surname_TFF);
        surnameField.setFocusListener(this);
        surnameField.setValidator(this);
        surnameField.setTextFilter(new EditTextCharacterFilter(EditTextCharacterFilter.NAME_FILTER));

        // Chains the fields booking, then surname, then email; fireError is later called only on
        // the booking field, the head of this chain.
        bookingField.setNextErrorChainField(surnameField);

        emailField = (TextFormFieldView) view.findViewById(R.id.email_address_TFF);
        emailField.setFocusListener(this);
        emailField.setValidator(this);

        surnameField.setNextErrorChainField(emailField);

        underDevelopmentImageView = (ImageView) view.findViewById(R.id.mmb_search_info_IV);

        // Set up the click listeners
        view.findViewById(R.id.find_booking_B).setOnClickListener(this);

        //load image
        Picasso.with(getContext()).load("http://www.app-media.example/~/media/Flights/App/images/5androidValidateloginform")
                .into(underDevelopmentImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The image is made visible only when loading succeeds; on error it is set
                        // to GONE so it takes no space.
                        underDevelopmentImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        underDevelopmentImageView.setVisibility(View.GONE);
                    }
                });

        // Lets Done on the email field, the last field, submit the form without the button.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                    focusThief.requestFocus();  // Drop focus from the email field

                    // Only the email field is checked here; findBooking then re-validates all
                    // three fields and marks any that fail.
                    emailField.runValidation();

                    if (emailField.isValid()) {
                        findBooking();
                    }

                    // True only for the Done action, so other editor actions keep their default
                    // handling.
                    handled = true;
                }
                return handled;
            }
        });

        // Runs last because it pre-populates the fields bound above and sets their validation
        // states.
        checkPreferences();
    }

    @Override
    protected String getGAScreenName() {
        return "MMB Jet2 Login";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_booking_B:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before submitting so it does not sit over the progress
                // dialog or the error messages.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                findBooking();

                return;

            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
                return;
        }
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        // Registers LoadBookingEvent, the event type onEventMainThread handles, with the base
        // class's work-event tracking.
        WorkActivity.EventToTrack searchEventToTrack = new WorkActivity.EventToTrack(new LoadBookingEvent(), true, true, false);

        return new WorkActivity.EventToTrack[] { searchEventToTrack };
    }

    public void onEventMainThread(LoadBookingEvent event) {
        // Passed to the base class first; an unfinished event does only that and leaves the
        // progress dialog up.
        super.onWorkEvent(event);

        if (event.isFinished()) {
            hideProgressDialog();

            // A successful event still counts as a failure if no booking is set on the default
            // user, because the summary screen and saveBookingDetails both read that booking.
            if (event.isSuccessful() && User.getDefault().getBooking() != null) {
                mJet2FragmentNavigation.showFragment(new BookingSummaryPreAmend(), R.anim.push_left_in, R.anim.push_left_out, false, true);

                // Saved after navigating; it uses the booking from User and the text still in this
                // fragment's fields.
                saveBookingDetails();
            } else {
                showServerError();
            }
        }
    }

    private void findBooking() {
        // True when any field failed; validate has already marked the fields and counted the
        // failure.
        boolean error = validate();

        if (error) {
            bookingField.fireError(0);
        } else if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
            // No request is made while offline, and this case does not count toward errorCounter.
            NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
        } else {
            googleAnalyticsHelper.trackClickEvent("Find my booking", MMB_ANALYTICS_CATEGORY);

            // Non-cancelable indeterminate dialog; only hideProgressDialog in onEventMainThread
            // removes it, once the load finishes.
            progressDialog = ProgressDialog.show(getActivity(),
                    getString(R.string.app_name),
                    getString(R.string.retrieving_your_booking), true, false);

            // Arguments are passed as reference, email, surname, in that order.
            API.loadBooking(getActivity().getApplicationContext(),
                    bookingField.getText(),
                    emailField.getText(),
                    surnameField.getText());
        }
    }

    /**
     * Live per-field shape check used by the form fields. Empty text leaves state 0,
     * whitespace-only text gives 2, and otherwise the result depends on which field is being
     * checked.
     */
    @Override
    public FormFieldValidationResult validateField(BaseFormFieldView fieldObj, String text) {

        FormFieldValidationResult result = new FormFieldValidationResult();
        result.resultState = 0;

        if (text.length() == 0) {
            result.resultState = 0;
        } else if (text.trim().length() == 0) {
            result.resultState = 2;
        } else if (fieldObj == bookingField) {
            // The reference must be longer than 5 characters: "AB123" stays 0 and "AB1234" becomes
            // 1.
            if (text.length() > 5) {
                result.resultState = 1;
            }
        } else if (fieldObj == surnameField) {
            // The surname needs at least 3 characters: "Li" stays 0 and "Lee" becomes 1.
            if (text.length() > 2) {
                result.resultState = 1;
            }
        } else if (fieldObj == emailField) {
            // The email needs more than 3 characters and an @: "a@b" gives 2 and "a@bc" gives 1.
            // Unlike the other fields, a value that fails is flagged with 2 rather than left at 0.
            if (text.length() > 3 && text.contains("@")) {
                result.resultState = 1;
            } else {
                result.resultState = 2;
            }
        }

        return result;
    }

    /**
     * Submit-time check that, unlike validateField, sets state 1 or 2 on all three fields and logs
     * one analytics impression per failing field. All three fields are always checked so every bad
     * one gets marked, and it returns true if any failed.
     */
    private boolean validate() {
        boolean error = false;
        StringBuilder builder = new StringBuilder();

        FormFieldValidationResult bookingResult = new FormFieldValidationResult();
        bookingResult.resultState = 1;
        String bookingText = bookingField.getText();
        if (bookingText.length() == 0 || bookingText.trim().length() == 0) {
            bookingResult.resultState = 2;
            error = true;
            GAErrorImpression("No Booking Ref");
        } else if (bookingText.contains("/")) {
            bookingResult.resultState = 2;
            bookingResult.errorMessage = getString(R.string.error_booking_reference_holidays);
            error = true;
            GAErrorImpression("Jet2holidays Booking Ref");
        }
        bookingField.setValidationState(bookingResult);

        FormFieldValidationResult emailResult = new FormFieldValidationResult();
        emailResult.resultState = 1;
        String emailText = emailField.getText();
        // Only an @ is required here; unlike validateField, the length is not checked.
        if (emailText.length() == 0 || emailText.trim().length() == 0 || !emailText.contains("@")) {
            emailResult.resultState = 2;
            error = true;
            GAErrorImpression("No Email Address");
        }
        emailField.setValidationState(emailResult);

        FormFieldValidationResult surnameResult = new FormFieldValidationResult();
        surnameResult.resultState = 1;
        String surnameText = surnameField.getText();
        if (surnameText.length() == 0 || surnameText.trim().length() == 0) {
            surnameResult.resultState = 2;
            error = true;
            GAErrorImpression("No Surname");
        }
        surnameField.setValidationState(surnameResult);

        if (error) {
            // Counts once per submit, however many fields failed.
            errorCounter++;

            if (errorCounter >= ERROR_COUNT_HAVING_TROUBLE) {
                showHavingTroubleMessage();
            }
        }

        return error;
    }

    /**
     * Runs when the server lookup fails. The event is read only as success or failure, so all
     * three fields are marked with state 2, each with its own server message.
     */
    private void showServerError() {
        serverErrorMessage.setVisibility(View.VISIBLE);

        FormFieldValidationResult bookingResult = new FormFieldValidationResult();
        bookingResult.resultState = 2;
        bookingResult.errorMessage = getString(R.string.mmb_booking_server_error_bookingref);
        bookingField.setValidationState(bookingResult);

        FormFieldValidationResult surnameResult = new FormFieldValidationResult();
        surnameResult.resultState = 2;
        surnameResult.errorMessage = getString(R.string.mmb_booking_server_error_surname);
        surnameField.setValidationState(surnameResult);

        FormFieldValidationResult emailResult = new FormFieldValidationResult();
        emailResult.resultState = 2;
        emailResult.errorMessage = getString(R.string.mmb_booking_server_error_email);
        emailField.setValidationState(emailResult);

        // Server failures share this counter with local validation failures.
        errorCounter++;

        if (errorCounter >= ERROR_COUNT_HAVING_TROUBLE) {
            showHavingTroubleMessage();
        }

        // Raised from the booking field, the head of the error chain set up in onViewCreated.
        bookingField.fireError(0);

        GAErrorImpression("Wrong Booking Ref");
    }

    private void showHavingTroubleMessage() {
        // The span and HTML text are built once; later calls only make the view visible again and
        // log another impression.
        if (repetitiveErrorMessage == null) {
            repetitiveErrorMessage = (TextView) getView().findViewById(R.id.mmb_repetitive_error_message);

            ClickableSpan clickSpan = new ClickableSpan() {
                public void onClick(View view) {
                    callHelpNumber();
                }

                public void updateDrawState(TextPaint ds) {
                    // Draws the link in the app's red, bold and underlined.
                    ds.setColor(getResources().getColor(R.color.jet2_red));
                    ds.setFakeBoldText(true);
                    ds.setUnderlineText(true);
                }
            };

            // Applies the clickable span to the help text, so tapping it calls callHelpNumber.
            HtmlTextViewUtils.setTextViewHTML(repetitiveErrorMessage, getString(R.string.mmb_booking_repetitive_errors), clickSpan);
        }

        repetitiveErrorMessage.setVisibility(View.VISIBLE);

        GAErrorImpression("3 attempts");
    }

    private void GAErrorImpression(String error) {
        googleAnalyticsHelper.trackImpressionEvent("Error Message: " + error, MMB_ANALYTICS_CATEGORY);
    }

    /**
     * Hides the server and help messages but leaves the field validation states and errorCounter
     * unchanged.
     */
    private void resetErrors() {
        serverErrorMessage.setVisibility(View.GONE);
        if (repetitiveErrorMessage != null && repetitiveErrorMessage.getVisibility() == View.VISIBLE) {
            repetitiveErrorMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDropFocus(View fieldObj) {
        focusThief.requestFocus();
    }

    @Override
    public void receivedFocus(View sender) {
        // Only focusing the booking field clears the top-level messages.
        if (sender == bookingField) {
            resetErrors();
        }
    }

    private void callHelpNumber() {
        googleAnalyticsHelper.trackClickEvent("Call UK Call Centre", MMB_ANALYTICS_CATEGORY);

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE);


        // Places the call straight away when CALL_PHONE is granted; otherwise it only requests the
        // permission, and this method makes no call in that case.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:01632960000"));
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    11);
        }
    }

    /**
     * Pre-populate the fields from shared preferences if we have a valid booking in progress
     */
    private void checkPreferences() {
        SharedPreferences sharedPrefs = PrefsUtils.getPrefs(getActivity());

        // A stored value of 0, or no stored value, means nothing is saved to restore.
        long validUntil = sharedPrefs.getLong("mmb_valid_until", 0);
        long now = System.currentTimeMillis();

        // Example: a booking whose last flight departs at time T is saved with expiry T plus one
        // day, and opening this screen after that removes all four keys instead of restoring them.
        if (now > validUntil) {
            // A zero expiry, for example from a booking with no flights, is left in place, so
            // nothing is removed and nothing is restored.
            if (validUntil != 0) {
                // Remove stored details, since they are now invalid
                SharedPreferences.Editor editPrefs = sharedPrefs.edit();
                editPrefs.remove("mmb_valid_until");
                editPrefs.remove("mmb_ref");
                editPrefs.remove("mmb_surname");
                editPrefs.remove("mmb_email");
                editPrefs.commit();
            }
        } else {
            String savedRef = sharedPrefs.getString("mmb_ref", null);
            String savedSurname = sharedPrefs.getString("mmb_surname", null);
            String savedEmail = sharedPrefs.getString("mmb_email", null);

            // All three values must be present; a partial set is ignored.
            if (savedRef != null && savedSurname != null && savedEmail != null) {
                bookingField.prePopulate(savedRef);
                surnameField.prePopulate(savedSurname);
                emailField.prePopulate(savedEmail);

                // pre-populated and valid...
                FormFieldValidationResult okResult = new FormFieldValidationResult();
                // One result object is passed to all three fields.
                okResult.resultState = 1;

                bookingField.setValidationState(okResult);
                surnameField.setValidationState(okResult);
                emailField.setValidationState(okResult);
            }
        }
    }

    /**
     * Save the user details for re-population the next time we reach this screen
     */
    private void saveBookingDetails() {
        // Relies on a non-null booking, which onEventMainThread checks before calling this.
        Booking booking = User.getDefault().getBooking();

        // Calculate valid until date.... latest flight date + 1 day
        long validUntil = 0;
        // Ends with the latest departure time in epoch milliseconds, or 0 if the booking has no
        // flights.
        for (Flight flight : booking.getFlights()) {
            long flightDepartureTime = flight.getDepartureDateTime().getTime();
            if (flightDepartureTime > validUntil) {
                validUntil = flightDepartureTime;
            }
        }

        // If valid, add 1 day
        if (validUntil > 0) {
            // 24·60·60·1000 is 86,400,000 ms, one day: a last departure at 1,700,000,000,000 gives
            // 1,700,086,400,000.
            validUntil += (24 * 60 * 60 * 1000);
        }

        SharedPreferences sharedPrefs = PrefsUtils.getPrefs(getActivity());

        SharedPreferences.Editor editPrefs = sharedPrefs.edit();
        editPrefs.putLong("mmb_valid_until", validUntil);
        // Stores the text as typed in the fields, not the values from the returned booking.
        editPrefs.putString("mmb_ref", bookingField.getText());
        editPrefs.putString("mmb_surname", surnameField.getText());
        editPrefs.putString("mmb_email", emailField.getText());
        // commit writes synchronously, so the values are persisted before this method returns.
        editPrefs.commit();
    }
}
