/*
 * Collects card, billing address and contact details for either a new booking or an amendment,
 * chosen by the purchase type that getBundle stores in the arguments. onViewCreated finds the form
 * views and links every form field into an error animation chain. It also builds the option lists
 * for the drop-down boxes and prefills fields from stored payment details and passengers.
 * Submitting runs validate; when it passes, nextStep writes a PaymentDetails and the chosen
 * contact into the shared Booking or Amendment and starts a quote. The quote result events then
 * trigger the booking or amendment call and open the matching summary screen, while promo codes
 * and a postcode address lookup run as side flows that update the same form.
 */
package com.callarix.app.ui.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.CardType;
import com.callarix.app.domain.Country;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PaymentDetails;
import com.callarix.app.services.Jet2APIException;
import com.callarix.app.services.booking.events.BookFlightsEvent;
import com.callarix.app.services.booking.events.MakeAmendmentsEvent;
import com.callarix.app.services.booking.events.QuoteAmendmentsEvent;
import com.callarix.app.services.booking.events.QuoteBookingEvent;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.airports.AirportSelectFragment;
import com.callarix.app.ui.basket.BasketBaseFragment;
import com.callarix.app.ui.bookflights.BookingSummaryComplete;
import com.callarix.app.ui.bookflights.TermsAndConditionsActivity;
import com.callarix.app.ui.dialogs.ItemSelectDialogFragment;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.myflights.AmendmentSummaryCompleteFragment;
import com.callarix.app.ui.widget.BaseFormFieldView;
import com.callarix.app.ui.widget.ConfigurableScrollView;
import com.callarix.app.ui.widget.DropDownListWindow;
import com.callarix.app.ui.widget.EditTextCharacterFilter;
import com.callarix.app.ui.widget.FormFieldErrorAnimationChain;
import com.callarix.app.ui.widget.FormFieldValidationResult;
import com.callarix.app.ui.widget.SelectionBoxFormFieldView;
import com.callarix.app.ui.widget.TextFormFieldView;
import com.callarix.app.utils.CurrencyUtils;
import com.callarix.app.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click listener for all its selection boxes, links and buttons, and as the validator
 * that each form field calls through setValidator for live checks in validateField.
 */
public class PaymentDetailsFragment extends BasketBaseFragment implements View.OnClickListener,
        BaseFormFieldView.BaseFormFieldValidator {
    /**
     * Number of telephone slots; TELEPHONE_NUMBER_ONE and TELEPHONE_NUMBER_TWO index the parallel
     * telephone view arrays and the per-slot selection arrays sized by this value.
     */
    private static final int NUM_TELEPHONE_NUMBERS = 2;
    private static final int TELEPHONE_NUMBER_ONE = 0;
    private static final int TELEPHONE_NUMBER_TWO = 1;
    /**
     * Compared with Country.getKey in two places: to pick the default contact country in
     * onViewCreated, and in showCountryList to switch between postcode lookup and manual address
     * entry.
     */
    private static final String UK_COUNTRY_CODE = "1";
    // Tag for logging
    private static final String TAG = PaymentDetailsFragment.class.getSimpleName();
    /**
     * Argument key under which getBundle stores the PurchaseType ordinal; onViewCreated reads it
     * back through findByOrdinal.
     */
    private static final String BUNDLE_EXTRA_PURCHASE_TYPE = TAG + ".BUNDLE_EXTRA_PURCHASE_TYPE";
    /**
     * One popup and one adapter are created lazily by showItemSelect and reused for every
     * drop-down; each show replaces the items, the selected row and the click listener.
     */
    protected DropDownListWindow listPopupWindow;
    protected ArrayAdapter<String> mPopupWindowAdapter;
    // For storing the last field in the error animation chain
    private FormFieldErrorAnimationChain previousFieldInChain;
    // For holding the first field in the error animation chain
    private FormFieldErrorAnimationChain firstFieldInChain;
    // Attributes for controlling the view.
    private ConfigurableScrollView scrollView;
    /**
     * Set true just before a promo-code re-quote and false just before the quote that precedes a
     * booking, so quoteUpdateEvent can tell which flow a finished quote belongs to.
     */
    private boolean promoCodeQuote = false;
    // Type of purchase being attempted
    private PurchaseType purchaseType;
    /**
     * Set in onViewCreated before the card labels are built, because cardSelectionString formats
     * prices with it; it is also passed into the PaymentDetails that nextStep creates.
     */
    private String currencyCode;
    // Form Fields and Buttons
    private SelectionBoxFormFieldView cardType_SBV;
    private TextFormFieldView nameOnCard_ET;
    private TextFormFieldView cardNumber_ET;
    private SelectionBoxFormFieldView expiryMonth_SBV;
    private SelectionBoxFormFieldView expiryYear_SBV;
    private TextFormFieldView cvv_ET;
    private SelectionBoxFormFieldView contactCountry_SBV;
    private TextFormFieldView houseNumber_ET;
    private TextFormFieldView streetAddress_ET;
    private TextFormFieldView townCity_ET;
    private TextFormFieldView postCode_ET;
    private TextFormFieldView emailAddress_ET;
    private TextFormFieldView confirmEmailAddress_ET;
    /**
     * Parallel arrays of views for the two telephone slots, indexed by TELEPHONE_NUMBER_ONE and
     * TELEPHONE_NUMBER_TWO.
     */
    private SelectionBoxFormFieldView[] telephoneType_SBV = new SelectionBoxFormFieldView[NUM_TELEPHONE_NUMBERS];
    private SelectionBoxFormFieldView[] telephoneCountryCode_SBV = new SelectionBoxFormFieldView[NUM_TELEPHONE_NUMBERS];
    private TextFormFieldView[] telephone_number_ET = new TextFormFieldView[NUM_TELEPHONE_NUMBERS];
    private SelectionBoxFormFieldView autoAddressLookup_SBV;
    private SelectionBoxFormFieldView bookingContact_SBV;
    private Button findAddressButton_btn;
    private TextView enterAddressManually_TV;
    // List items used to populate the various selection dialogs.
    private String[] cardTypeSelection;
    private String[] expiryMonthSelection;
    private String[] expiryYearSelection;
    private String[] diallingCodeSelection;
    private String[] countryListSelection;
    private String[] phoneTypeSelection;
    private String[] autoAddressLookupSelection;
    private String[] bookingContactSelection;
    // Keep track of the current selection within the drop down selection boxes
    private int selectedCardType = -1;
    private int selectedExpiryMonth = 0;
    private int selectedExpiryYear = 0;
    /**
     * Per-slot index into diallingCodeSelection; both start at entry 0, which matches the text
     * populateBookingContact writes into both code boxes.
     */
    private int[] selectedDiallingCode = new int[]{0, 0};
    /**
     * Index into both countryListSelection and User.getCountries(), which share the same order;
     * nextStep uses it to fetch the Country object itself.
     */
    private int selectedCountry;
    /**
     * Index of the chosen postcode lookup line; findAutoLookupAddress resets it to 0 on every
     * lookup.
     */
    private int selectedAddress;
    /**
     * Passenger index of the booking contact; nextStep moves that passenger to the front of the
     * list and then resets this to 0 so it still points at the same passenger.
     */
    private int selectedContact;
    /**
     * Per-slot index into phoneTypeSelection; nextStep sends a slot with index 0 as the phone
     * number and a slot with any other index as the mobile number.
     */
    private int[] selectedPhoneType = new int[NUM_TELEPHONE_NUMBERS];
    private View telephoneNumberTwoContainer;
    private View promoCodeContainer;
    private Button enterPromoButton;
    private TextFormFieldView promoField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User.getDefault().setViewState(User.VIEW_STATE_PAYMENT);

        // findByOrdinal returns null for an ordinal outside the enum; with null, the tests against
        // AMENDMENT below fall to the booking branches and the tests against BOOKING do not match.
        purchaseType = PurchaseType.findByOrdinal(getArguments().getInt(BUNDLE_EXTRA_PURCHASE_TYPE));

        scrollView = (ConfigurableScrollView) getView().findViewById(R.id.scroll_view);

        cardType_SBV = (SelectionBoxFormFieldView) getView().findViewById(R.id.card_type_SBV);

        nameOnCard_ET = (TextFormFieldView) getView().findViewById(R.id.name_on_card_ET);
        nameOnCard_ET.setTextFilter(new EditTextCharacterFilter(EditTextCharacterFilter.NAME_FILTER));
        cardNumber_ET = (TextFormFieldView) view.findViewById(R.id.card_number_ET);

        expiryMonth_SBV = (SelectionBoxFormFieldView) getView().findViewById(R.id.expiry_date_month_SBV);
        expiryYear_SBV = (SelectionBoxFormFieldView) getView().findViewById(R.id.expiry_date_year_SBV);

        cvv_ET = (TextFormFieldView) getView().findViewById(R.id.card_verification_number_ET);

        contactCountry_SBV = (SelectionBoxFormFieldView) getView().findViewById(R.id.contact_details_country_SBV);

        houseNumber_ET = (TextFormFieldView) getView().findViewById(R.id.house_number_ET);
        streetAddress_ET = (TextFormFieldView) getView().findViewById(R.id.street_address_ET);
        townCity_ET = (TextFormFieldView) getView().findViewById(R.id.town_city_ET);
        postCode_ET = (TextFormFieldView) getView().findViewById(R.id.post_code_ET);

        bookingContact_SBV = (SelectionBoxFormFieldView) getView().findViewById(R.id.booking_contact_SBV);

        emailAddress_ET = (TextFormFieldView) getView().findViewById(R.id.email_address_ET);
        confirmEmailAddress_ET = (TextFormFieldView) getView().findViewById(R.id.confirm_email_address_ET);
        // One filter instance is shared by both email fields, and below a single phone filter is
        // shared by both telephone number fields.
        EditTextCharacterFilter emailCharacterFilter = new EditTextCharacterFilter(EditTextCharacterFilter.EMAIL_FILTER);
        emailAddress_ET.setTextFilter(emailCharacterFilter);
        confirmEmailAddress_ET.setTextFilter(emailCharacterFilter);

        autoAddressLookup_SBV = (SelectionBoxFormFieldView) getView().findViewById(R.id.contact_details_auto_address_SBV);
        EditTextCharacterFilter telephoneNumberFilter = new EditTextCharacterFilter(EditTextCharacterFilter.PHONE_FILTER);

        telephoneType_SBV[TELEPHONE_NUMBER_ONE] = (SelectionBoxFormFieldView) getView().findViewById(R.id.telephone_one_type);
        telephoneCountryCode_SBV[TELEPHONE_NUMBER_ONE] = (SelectionBoxFormFieldView) getView().findViewById(R.id.country_code_one_type);
        telephone_number_ET[TELEPHONE_NUMBER_ONE] = (TextFormFieldView) getView().findViewById(R.id.telephone_one_number);
        telephone_number_ET[TELEPHONE_NUMBER_ONE].setTextFilter(telephoneNumberFilter);

        telephoneType_SBV[TELEPHONE_NUMBER_TWO] = (SelectionBoxFormFieldView) getView().findViewById(R.id.telephone_two_type);
        telephoneCountryCode_SBV[TELEPHONE_NUMBER_TWO] = (SelectionBoxFormFieldView) getView().findViewById(R.id.country_code_two_type);
        telephone_number_ET[TELEPHONE_NUMBER_TWO] = (TextFormFieldView) getView().findViewById(R.id.telephone_two_number);
        telephone_number_ET[TELEPHONE_NUMBER_TWO].setTextFilter(telephoneNumberFilter);

        findAddressButton_btn = (Button) getView().findViewById(R.id.find_address_button);

        telephoneNumberTwoContainer = getView().findViewById(R.id.second_telephone_number_container);

        View promoCodeAllContainer = view.findViewById(R.id.promo_code_all_LL);
        enterPromoButton = (Button) view.findViewById(R.id.promo_code_dropdown_button);
        promoCodeContainer = view.findViewById(R.id.promo_code_container_LL);
        promoField = (TextFormFieldView) view.findViewById(R.id.promo_code_ET);

        // ORs the underline flag into the button's existing paint flags, so the other flags are
        // kept.
        enterPromoButton.setPaintFlags(enterPromoButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Promo codes can only be applied to new bookings
        promoCodeAllContainer.setVisibility(PurchaseType.BOOKING == purchaseType ? View.VISIBLE : View.GONE);

        // Both chain fields must be cleared before setErrorChain walks the view tree, because it
        // appends to whatever previousFieldInChain already holds; otherwise a recreated view would
        // link onto fields of the old one.
        previousFieldInChain = null;
        firstFieldInChain = null;
        setErrorChain(view);

        // Every selection box, link and button below reports to onClick, which dispatches by view
        // id.
        cardType_SBV.setOnClickListener(this);

        expiryMonth_SBV.setOnClickListener(this);
        expiryYear_SBV.setOnClickListener(this);
        contactCountry_SBV.setOnClickListener(this);
        bookingContact_SBV.setOnClickListener(this);
        autoAddressLookup_SBV.setOnClickListener(this);

        for (int i = 0; i < NUM_TELEPHONE_NUMBERS; i++) {
            telephoneType_SBV[i].setOnClickListener(this);
            telephoneCountryCode_SBV[i].setOnClickListener(this);
        }

        findAddressButton_btn = (Button) getView().findViewById(R.id.find_address_button);
        findAddressButton_btn.setOnClickListener(this);

        // The bottom bar's button, relabelled as pay now, sends its clicks to onClick like the
        // other controls here.
        bottomTotalBar_V.setButtonOnClickListener(this);
        bottomTotalBar_V.setButtonTitle(R.string.pay_now);

        view.findViewById(R.id.terms_and_conditions_TV).setOnClickListener(this);

        TextView addNumberText = (TextView) view.findViewById(R.id.add_another_number);
        addNumberText.setOnClickListener(this);
        underlineText(addNumberText);

        enterAddressManually_TV = (TextView) view.findViewById(R.id.enter_address_manually);
        enterAddressManually_TV.setOnClickListener(this);
        underlineText(enterAddressManually_TV);

        enterPromoButton.setOnClickListener(this);
        Button promoCodeSubmit = (Button) view.findViewById(R.id.promo_code_submit_button);
        promoCodeSubmit.setOnClickListener(this);


        // Month labels are two digits: index 0 gives 01, index 8 gives 09 and index 9 gives 10, so
        // a list position is always the month number minus one.
        expiryMonthSelection = new String[12];
        for (int i = 0; i < expiryMonthSelection.length; i++) {
            expiryMonthSelection[i] = String.format("%s%s", i < 9 ? "0" : "", String.valueOf(i + 1));
        }

        // Twenty-five years beginning with the current one; position i holds the current year plus
        // i, which the prefill below relies on when turning a stored year into an index.
        expiryYearSelection = new String[25];
        int currentYear = new GregorianCalendar().get(Calendar.YEAR);
        for (int i = 0; i < expiryYearSelection.length; i++) {
            expiryYearSelection[i] = String.valueOf(i + currentYear);
        }

        // Dialling code entries come from a resource array; getTelephoneNumber later uses the text
        // before the first space of an entry as the number prefix.
        diallingCodeSelection = getResources().getStringArray(R.array.dialling_code_list);

        // The default country is the first one whose key equals UK_COUNTRY_CODE;
        // countryListSelection keeps the same order as getCountries, so an index works in either
        // array.
        Country[] countryList = User.getDefault().getCountries();
        countryListSelection = new String[countryList.length];
        selectedCountry = -1;
        for (int i = 0; i < countryList.length; i++) {
            countryListSelection[i] = countryList[i].getName();
            if (selectedCountry == -1 && UK_COUNTRY_CODE.equals(countryList[i].getKey())) {
                selectedCountry = i;
            }
        }
        contactCountry_SBV.prePopulate(countryListSelection[selectedCountry]);

        // Phone types come from resources; this class sets positions 0 and 1 directly, 0 for a
        // phone number and 1 for a mobile.
        phoneTypeSelection = getResources().getStringArray(R.array.phone_types);

        List<Passenger> passengerList;
        PaymentDetails paymentDetails;
        BigDecimal totalCost;
        // Amendments price cards on the total minus the card fee already in it, and bookings on
        // the total fare; cardSelectionString adds each card's own fee to this base.
        if (purchaseType == PurchaseType.AMENDMENT) {
            Amendment amendment = User.getDefault().getAmendment();
            passengerList = amendment.getPassengers();
            paymentDetails = amendment.getPaymentDetails();
            currencyCode = amendment.getCurrencyCode();
            totalCost = amendment.getTotalAmount().subtract(amendment.getCardFeeAmount());
        } else {
            Booking booking = User.getDefault().getBooking();
            passengerList = booking.getPassengers();
            paymentDetails = booking.getPaymentDetails();
            currencyCode = booking.getCurrencyCode();
            totalCost = booking.getTotalFareAmount();
        }

        // Each card type label includes the total price with that card's fee, so the labels depend
        // on totalCost and currencyCode being set first.
        CardType[] cardTypeList = User.getDefault().getCardTypes();
        cardTypeSelection = new String[cardTypeList.length];
        for (int i = 0; i < cardTypeSelection.length; i++) {
            cardTypeSelection[i] = cardSelectionString(cardTypeList[i], totalCost);
        }

        // Contact choices are title, first name and surname in passenger order, so a list position
        // is also a passenger index.
        bookingContactSelection = new String[passengerList.size()];
        for (int i = 0; i < passengerList.size(); i++) {
            Passenger passenger = passengerList.get(i);
            bookingContactSelection[i] = String.format("%s %s %s", passenger.getTitle(),
                    passenger.getFirstName(), passenger.getSurname());
        }

        // With a single passenger there is nothing to choose, so that passenger's phone numbers
        // and email are filled in at once; selectedContact keeps its default of 0.
        if (passengerList.size() == 1) {
            populateBookingContact(0);
        }

        // Prefills from payment details already held by the booking or amendment, such as those
        // nextStep stores; without them only the year selection is reset.
        if (paymentDetails != null) {
            nameOnCard_ET.prePopulate(paymentDetails.getHolderName());

            String paymentCardName = paymentDetails.getCardValue();
            cardType_SBV.prePopulate(paymentCardName);
            // The card selection index is found by exact text match of the stored card value
            // against the labels built above; with no match selectedCardType stays at -1.
            for (int i = 0; i < cardTypeSelection.length; i++) {
                if (paymentCardName.contentEquals(cardTypeSelection[i])) {
                    selectedCardType = i;
                    break;
                }
            }

            cardNumber_ET.prePopulate(String.valueOf(paymentDetails.getCardNumber()));

            int validToMonth = paymentDetails.getValidToMonth();
            // Stored months are 1-based while list positions are 0-based, so a stored month of 3
            // selects position 2, whose label is 03.
            if (validToMonth > 0) {
                expiryMonth_SBV.prePopulate(String.valueOf(validToMonth));
                selectedExpiryMonth = paymentDetails.getValidToMonth() - 1;
            }

            int validToYear = paymentDetails.getValidToYear();
            // A year after the current one maps to its offset in expiryYearSelection, for example
            // the current year plus 3 selects position 3; the current year or any earlier year
            // falls back to position 0.
            if (validToYear > currentYear) {
                expiryYear_SBV.prePopulate(String.valueOf(validToYear));
                selectedExpiryYear = validToYear - currentYear;
            } else {
                expiryYear_SBV.prePopulate(String.valueOf(currentYear));
                selectedExpiryYear = 0;
            }

            cvv_ET.prePopulate(String.valueOf(paymentDetails.getCVV()));

            houseNumber_ET.prePopulate(paymentDetails.getHouseNameNumber());
            streetAddress_ET.prePopulate(paymentDetails.getStreetAddress());
            townCity_ET.prePopulate(paymentDetails.getCity());
            postCode_ET.prePopulate(paymentDetails.getPostCode());
        } else {
            selectedExpiryYear = 0;
        }

        // Pressing the keyboard's done action on the confirm email field submits the form just
        // like the pay button, then hides the keyboard.
        confirmEmailAddress_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView aView, int aActionId, KeyEvent aEvent) {
                boolean result = false;
                if (aActionId == EditorInfo.IME_ACTION_DONE) {
                    nextStep();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
                    result = true;
                }
                return result;
            }
        });

        // Amendments hide the basket header that the base fragment provides.
        if (purchaseType == PurchaseType.AMENDMENT) {
            hideBasketHeader();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.payment_details);
    }

    @Override
    public String[] getRouteSubTitle() {
        // Only bookings have a route subtitle, made of the departure and arrival airport names
        // from the current flight search; amendments return null.
        String[] result = null;
        if (purchaseType == PurchaseType.BOOKING) {
            FlightSearch flightSearch = User.getDefault().getFlightSearch();
            result = new String[]{flightSearch.departureAirport.name, flightSearch.arrivalAirport.name};
        }
        return result;
    }

    /**
     * Underlines the whole current text with a span; since a new SpannableString is built from the
     * plain string, any earlier spans on the text are dropped.
     */
    private void underlineText(TextView aTextView) {
        String addNumberText = aTextView.getText().toString();
        SpannableString content = new SpannableString(addNumberText);
        content.setSpan(new UnderlineSpan(), 0, addNumberText.length(), 0);
        aTextView.setText(content);
    }

    /**
     * Fills the contact box, phone slots and both email fields from the passenger at aIndex of the
     * booking or amendment. Slot one first gets phone type index 1, and both dialling code boxes
     * get entry 0. Fields for numbers the passenger does not have keep whatever they held before.
     */
    private void populateBookingContact(int aIndex) {
        bookingContact_SBV.prePopulate(bookingContactSelection[aIndex]);

        Passenger passenger;
        if (purchaseType == PurchaseType.AMENDMENT) {
            Amendment amendment = User.getDefault().getAmendment();
            passenger = amendment.getPassengers().get(aIndex);
        } else {
            Booking booking = User.getDefault().getBooking();
            passenger = booking.getPassengers().get(aIndex);
        }
        // Tracks the next free slot: a mobile number takes slot one, so a phone number then lands
        // in slot two; with no mobile number the phone number goes into slot one and changes its
        // type to index 0.
        int firstPhoneNumber = 0;
        telephoneType_SBV[TELEPHONE_NUMBER_ONE].prePopulate(phoneTypeSelection[1]);
        selectedPhoneType[TELEPHONE_NUMBER_ONE] = 1;
        telephoneCountryCode_SBV[TELEPHONE_NUMBER_ONE].setText(diallingCodeSelection[0]);
        telephoneCountryCode_SBV[TELEPHONE_NUMBER_TWO].setText(diallingCodeSelection[0]);
        if (!TextUtils.isEmpty(passenger.getMobileNumber())) {
            telephone_number_ET[TELEPHONE_NUMBER_ONE].prePopulate(passenger.getMobileNumber());
            selectedPhoneType[TELEPHONE_NUMBER_ONE] = 1;
            firstPhoneNumber++;
        }
        if (!TextUtils.isEmpty(passenger.getPhoneNumber())) {
            telephone_number_ET[firstPhoneNumber].prePopulate(passenger.getPhoneNumber());
            telephoneType_SBV[firstPhoneNumber].prePopulate(phoneTypeSelection[0]);
            selectedPhoneType[firstPhoneNumber] = 0;
        }

        emailAddress_ET.prePopulate(passenger.getEmailAddress());
        confirmEmailAddress_ET.prePopulate(passenger.getEmailAddress());
    }

    /**
     * Initialises the error animation chain.
     *
     * @param view to start checking for form views
     */
    private void setErrorChain(View view) {
        // If this view is a field then link it into the chain
        if (view instanceof BaseFormFieldView) {
            BaseFormFieldView formView = (BaseFormFieldView) view;
            // Each field also gets this fragment as its validator, so validateField runs for it.
            formView.setValidator(this);
            // The first field found becomes the chain head that nextStep fires; later fields are
            // linked on in depth-first view order.
            if (previousFieldInChain == null) {
                firstFieldInChain = formView;
                previousFieldInChain = formView;
            } else {
                previousFieldInChain.setNextErrorChainField(formView);
                previousFieldInChain = formView;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            // Children are visited by index, so the chain follows the order of fields on screen
            // within each group.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setErrorChain(child);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // For amendments the basket total shown is the full amendment total, formatted in its
        // currency.
        if (purchaseType == PurchaseType.AMENDMENT) {
            Amendment amendment = User.getDefault().getAmendment();
            setBasketTotal(CurrencyUtils.format(currencyCode, amendment.getTotalAmount()));
        }

        // Registration for item-select dialog events is paired with the unregister in onPause, so
        // they reach this fragment only while it is resumed.
        EventBus.getDefault().register(this, ItemSelectDialogFragment.ItemSelectDialogSelectedEvent.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this, ItemSelectDialogFragment.ItemSelectDialogSelectedEvent.class);
    }

    @Override
    public void onClick(View view) {
        // Every click first hides the soft keyboard, so drop-downs and dialogs are not covered by
        // it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        switch (view.getId()) {
            case R.id.continue_B:
                nextStep();
                break;

            case R.id.terms_and_conditions_TV:
                showTermsAndConditions();
                break;

            case R.id.contact_details_country_SBV:
                showCountryList(view);
                break;

            case R.id.contact_details_auto_address_SBV:
                showAddressSelection(view);
                break;

            case R.id.find_address_button:
                postcodeLookup();
                break;

            case R.id.enter_address_manually:
                autoAddressEntry(false);
                break;

            case R.id.card_type_SBV:
                showSelectCardType(view);
                break;

            case R.id.expiry_date_month_SBV:
                showSelectExpiryMonth(view);
                break;

            case R.id.expiry_date_year_SBV:
                showSelectExpiryYear(view);
                break;

            case R.id.booking_contact_SBV:
                showContactChoice(view);
                break;

            case R.id.telephone_one_type:
                showPhoneType(view, TELEPHONE_NUMBER_ONE);
                break;

            case R.id.country_code_one_type:
                showDiallingCodeSelect(view, TELEPHONE_NUMBER_ONE);
                break;

            case R.id.telephone_two_type:
                showPhoneType(view, TELEPHONE_NUMBER_TWO);
                break;

            case R.id.country_code_two_type:
                showDiallingCodeSelect(view, TELEPHONE_NUMBER_TWO);
                break;

            // Reveals the second telephone slot and hides the link; from then on validate and
            // nextStep include slot two, because they check the container's visibility.
            case R.id.add_another_number:
                telephoneNumberTwoContainer.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                break;

            case R.id.promo_code_dropdown_button:
                // Toggles the promo entry area; the button is marked selected while the area is
                // open.
                boolean selected = promoCodeContainer.getVisibility() == View.GONE;
                enterPromoButton.setSelected(selected);
                promoCodeContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;

            case R.id.promo_code_submit_button:
                // So, a promo code has been entered and Apply clicked. Let's validate the entry
                FormFieldValidationResult validationResult = new FormFieldValidationResult();
                validationResult.errorMessage = null;
                // State 2 is the error state used throughout this class, as in validate.
                validationResult.resultState = 2;

                String code = promoField.getText();

                // A null or empty code only flags the field and starts its error animation;
                // nothing is sent.
                if (code == null || (code != null && code.length() <= 0)) {
                    // No code entered
                    promoField.setValidationState(validationResult);
                    promoField.fireError(0);
                } else {
                    // Check if we have a promo code entered that has already been applied
                    //  by looking for an already set promo code in the current flight search
                    FlightSearch flightSearch = User.getDefault().getFlightSearch();
                    if (flightSearch.promoCode == null || !code.equals(flightSearch.promoCode)) {
                        // Not applied yet so we set the field in the flight search and re-quote the booking
                        flightSearch.promoCode = code;

                        // The progress dialog is closed by quoteUpdateEvent or
                        // quoteUpdateFailedEvent; the flag tells quoteUpdateEvent to check the
                        // discount rather than place the booking.
                        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.updating_booking), true, false);
                        promoCodeQuote = true; // Indicates that we have applied a promo code and a re-quote is underway
                        updateBasket();
                    } else {
                        // Promo code has already been applied
                        promoField.setValidationState(validationResult);
                        promoField.fireError(0);
                        MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.promo_code_already_applied));
                    }
                }
                break;

            default:
                // Clicks from views not listed above are only logged.
                Log.w(TAG, "Unexpected view id in onClick handler");
        }
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        // Lists the work events produced by this screen's flows (amendment quote, booking,
        // amendment submission) for the WorkActivity base to track, each with the same flags.
        WorkActivity.EventToTrack quoteAmendmentEvent = new WorkActivity.EventToTrack(new QuoteAmendmentsEvent(), true, true, false);
        WorkActivity.EventToTrack bookFlightsEvent = new WorkActivity.EventToTrack(new BookFlightsEvent(), true, true, false);
        WorkActivity.EventToTrack makeAmendmentEvent = new WorkActivity.EventToTrack(new MakeAmendmentsEvent(), true, true, false);

        return new WorkActivity.EventToTrack[]{quoteAmendmentEvent, bookFlightsEvent, makeAmendmentEvent};
    }

    @Override
    protected String getGAScreenName() {
        // Screen name for analytics; a null purchase type reports as the amendment screen.
        return purchaseType == PurchaseType.BOOKING ? "Booking Payment Details" : "Amend Payment Details";
    }

    @Override
    public void quoteUpdateEvent() {
        if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
            hideProgressDialog();
            NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
        } else if (promoCodeQuote) { // If we are re-quoting the booking and a promo code has been applied then the user is attempting to apply a new promo code
            hideProgressDialog();
            super.quoteUpdateEvent();

            Booking booking = User.getDefault().getBooking();
            // Having updated the basket, we now look to see if the promo code was valid or not
            BigDecimal discount = booking.getDiscounts();
            // Uses compareTo rather than equals, so a discount of 0.00 also counts as zero despite
            // its different scale.
            if (discount.compareTo(new BigDecimal(0)) == 0) {
                // No discount was given, so the promo code is treated as invalid:
                //  highlight the promo code in error and display a message saying that this didn't work
                FlightSearch flightSearch = User.getDefault().getFlightSearch();
                // Clear promo code and redisplay field with error and dialog with message that states the promo code could not be applied
                flightSearch.promoCode = null;
                promoField.prePopulate("");

                // The field is given error state 2 and its animation fired, then a dialog explains
                // that the code was not accepted.
                FormFieldValidationResult validationResult = new FormFieldValidationResult();
                validationResult.errorMessage = null;
                validationResult.resultState = 2;

                promoField.setValidationState(validationResult);
                promoField.fireError(0);
                MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.promo_code_invalid));
            }
        } else {
            API.bookFlights(getActivity().getApplicationContext());
        }
    }

    @Override
    public void quoteUpdateFailedEvent(QuoteBookingEvent event) {
        // Closes the dialog for either flow before the base fragment handles the failure.
        hideProgressDialog();
        super.quoteUpdateFailedEvent(event);
    }

    /**
     * Handles the amendment quote that nextStep starts. onWorkEvent sees every update, but only a
     * finished event acts here. On success, if a network connection is available, the amendment is
     * submitted while the progress dialog stays open, and the result arrives as a
     * MakeAmendmentsEvent.
     */
    public void onEventMainThread(QuoteAmendmentsEvent event) {
        onWorkEvent(event);
        if (event.isFinished()) {
            if (event.isSuccessful()) {
                if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
                    hideProgressDialog();
                    NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
                } else {
                    API.makeAmendments(getActivity().getApplicationContext());
                }
            } else {
                // quote amendment failed
                hideProgressDialog();
                // Message choice: a timeout shows the generic network message. An API error shows
                // the message mapped from its error code, else its own message, else the generic
                // one. Any other exception shows its message or the generic one, and a missing
                // exception shows the generic one.
                if (event.exception != null) {
                    if (event.exception instanceof SocketTimeoutException) {
                        MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.generic_network_error_message));
                    } else if (event.exception instanceof Jet2APIException) {
                        Jet2APIException jet2Exception = (Jet2APIException) event.exception;
                        String errorMessage = API.getMessageForErrorCode(getActivity(), jet2Exception);
                        if (errorMessage == null) {
                            errorMessage = event.exception.getMessage();
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                errorMessage = getString(R.string.generic_error_message);
                            }
                        }
                        MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), errorMessage);
                    } else {
                        String errorMessage = event.exception.getMessage();
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), errorMessage);
                        } else {
                            MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(),
                                    getString(R.string.generic_error_message));
                        }
                    }
                } else {
                    MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(),
                            getString(R.string.generic_error_message));
                }
            }
        }
    }

    /**
     * On success the flight search and airport tab are reset, so the next search starts from
     * scratch, and the booking summary is shown without keeping this screen; on failure
     * handleBookingFailure picks the message.
     */
    public void onEventMainThread(BookFlightsEvent event) {
        onWorkEvent(event);
        if (event.isFinished()) {
            hideProgressDialog();
            if (event.isSuccessful()) {
                // Reset the flight search after a successful booking.
                User.getDefault().setFlightSearch(new FlightSearch());
                AirportSelectFragment.resetAirportsTab();
                mJet2FragmentNavigation.showFragment(new BookingSummaryComplete(), R.anim.push_left_in,
                        R.anim.push_left_out, false, true);
            } else {
                handleBookingFailure(event.exception);
            }
        }
    }

    /**
     * Handles the amendment submission; success shows the amendment summary, and failure uses the
     * same messages as a failed booking.
     */
    public void onEventMainThread(MakeAmendmentsEvent event) {
        onWorkEvent(event);
        if (event.isFinished()) {
            hideProgressDialog();
            if (event.isSuccessful()) {
                mJet2FragmentNavigation.showFragment(new AmendmentSummaryCompleteFragment(),
                        R.anim.push_left_in, R.anim.push_left_out, false, true);
            } else {
                handleBookingFailure(event.exception);
            }
        }
    }

    /**
     * Chooses the failure message for a booking or amendment call. A timeout or a missing
     * exception shows the unknown-state message. An API error shows its mapped message or the
     * generic one, and any other exception shows its own message or the no-details message.
     */
    private void handleBookingFailure(Exception exception) {
        if (exception != null) {
            if (exception instanceof SocketTimeoutException) {
                // Connection to server has timed out, this may have been during the booking process.
                MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.error_booking_server_unknown_state));
            } else if (exception instanceof Jet2APIException) {
                Jet2APIException jet2Exception = (Jet2APIException) exception;
                String errorMessage = API.getMessageForErrorCode(getActivity(), jet2Exception);
                if (errorMessage == null) {
                    errorMessage = getString(R.string.generic_error_message);
                }
                MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), errorMessage);
            } else {
                String errorMessage = exception.getMessage();
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), errorMessage);
                } else {
                    MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(),
                            getString(R.string.error_booking_server_no_details));
                }
            }
        } else {
            MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.error_booking_server_unknown_state));
        }
    }

    /**
     * Each of the three setters keeps the selected index and the box text in step; the index must
     * lie within the matching selection array.
     */
    private void setCardType(int index) {
        selectedCardType = index;
        cardType_SBV.prePopulate(cardTypeSelection[selectedCardType]);
    }


    private void setExpiryMonth(int index) {
        selectedExpiryMonth = index;
        expiryMonth_SBV.prePopulate(expiryMonthSelection[selectedExpiryMonth]);
    }

    private void setExpiryYear(int index) {
        selectedExpiryYear = index;
        expiryYear_SBV.prePopulate(expiryYearSelection[selectedExpiryYear]);
    }

    /**
     * Opens the terms screen, sliding it up from the bottom while the current screen fades.
     */
    private void showTermsAndConditions() {
        TermsAndConditionsActivity.startActivity(getActivity());
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
    }

    /**
     * Each show method opens the shared drop-down with one list and its current index; the
     * listener stores the tapped position, updates the box and closes the list.
     */
    private void showSelectCardType(View aView) {
        showItemSelect(aView, cardTypeSelection, selectedCardType, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                setCardType(aPosition);
                dismissDropDown();
            }
        });
    }

    private void showSelectExpiryMonth(View aView) {
        showItemSelect(aView, expiryMonthSelection, selectedExpiryMonth, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                setExpiryMonth(aPosition);
                dismissDropDown();
            }
        });
    }

    private void showSelectExpiryYear(View aView) {
        showItemSelect(aView, expiryYearSelection, selectedExpiryYear, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                setExpiryYear(aPosition);
                dismissDropDown();
            }
        });
    }

    /**
     * Dialling code boxes take the entry through setText rather than prePopulate; aNumberId picks
     * the slot whose index and box change.
     */
    private void showDiallingCodeSelect(View aView, final int aNumberId) {
        showItemSelect(aView, diallingCodeSelection, selectedDiallingCode[aNumberId], new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                selectedDiallingCode[aNumberId] = aPosition;
                telephoneCountryCode_SBV[aNumberId].setText(diallingCodeSelection[aPosition]);
                dismissDropDown();
            }
        });
    }

    /**
     * Choosing a country also switches address entry: lookup mode when the country's key equals
     * UK_COUNTRY_CODE, manual fields otherwise. The position indexes getCountries directly, which
     * works because countryListSelection shares its order.
     */
    private void showCountryList(View aView) {
        showItemSelect(aView, countryListSelection, selectedCountry, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                selectedCountry = aPosition;
                contactCountry_SBV.prePopulate(countryListSelection[aPosition]);
                Country[] countries = User.getDefault().getCountries();
                boolean ukSelected = UK_COUNTRY_CODE.equals(countries[aPosition].getKey());
                autoAddressEntry(ukSelected);
                dismissDropDown();
            }
        });
    }

    private void showPhoneType(View aView, final int aNumberId) {
        showItemSelect(aView, phoneTypeSelection, selectedPhoneType[aNumberId], new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                // The type index chosen here decides, in nextStep, whether this slot's number is
                // sent as the phone or the mobile number.
                selectedPhoneType[aNumberId] = aPosition;
                telephoneType_SBV[aNumberId].prePopulate(phoneTypeSelection[aPosition]);
                dismissDropDown();
            }
        });
    }

    /**
     * Selecting a contact calls populateBookingContact, which overwrites both email fields and the
     * phone slots for which the passenger has numbers.
     */
    private void showContactChoice(View aView) {
        showItemSelect(aView, bookingContactSelection, selectedContact, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                selectedContact = aPosition;
                populateBookingContact(aPosition);
                dismissDropDown();
            }
        });
    }

    /**
     * Lists the results of the last postcode lookup; postcodeLookup opens it by itself when no
     * result starts with the typed house number.
     */
    private void showAddressSelection(View aView) {
        showItemSelect(aView, autoAddressLookupSelection, selectedAddress, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
                selectedAddress = aPosition;
                autoAddressLookup_SBV.prePopulate(autoAddressLookupSelection[selectedAddress]);
                dismissDropDown();
            }
        });
    }

    /**
     * Present the choice items that are in {@code items} as a drop down list.
     *
     * @param aAnchorView Which view the list should be anchored to.
     * @param items       The choice items to present to user.
     * @param aClickListener  Listener for item click.
     */
    private void showItemSelect(View aAnchorView, String[] items, int currentSelection, AdapterView.OnItemClickListener aClickListener) {
        // Created on first use; later calls reuse the popup and its adapter.
        if (listPopupWindow == null) {
            listPopupWindow = new DropDownListWindow(getContext());
            mPopupWindowAdapter = new ArrayAdapter<String>(getContext(), R.layout.dropdown_selection_box_item);
            listPopupWindow.setAdapter(mPopupWindowAdapter);
            listPopupWindow.setModal(true);
        }

        // The adapter is cleared and refilled each time, so the one popup can serve every
        // selection box.
        mPopupWindowAdapter.clear();
        mPopupWindowAdapter.addAll(items);
        listPopupWindow.setSelectedPosition(currentSelection);
        listPopupWindow.setAnchorView(aAnchorView);
        listPopupWindow.setOnItemClickListener(aClickListener);
        listPopupWindow.show();
    }

    /**
     * Closes the shared popup; in this class it is called only from item listeners, after
     * showItemSelect has created the popup.
     */
    public void dismissDropDown() {
        listPopupWindow.dismiss();
    }

    /**
     * Returns aDefault for blank or non-numeric text. nextStep uses 0 for expiry values, which
     * validate treats as missing.
     */
    private int convertStringToInt(String aString, int aDefault) {
        int value = aDefault;
        String string = aString.trim();
        if (string.length() != 0) {
            try {
                // For example, an expiry box showing 03 gives 3, while an empty box or non-numeric
                // text leaves aDefault.
                value = Integer.valueOf(string);
            } catch (NumberFormatException e) {
                // Value stays as default
            }
        }
        return value;
    }

    /**
     * Runs from the pay button or from the keyboard's done action. validate returns true when any
     * field failed, and then only the error chain animates. Otherwise the form is read, a
     * PaymentDetails is built, the chosen contact is moved to the front of the passenger list, and
     * a quote starts; the quote result events carry the flow on.
     */
    private void nextStep() {
        if (validate()) {
            // Trigger the animation chain.
            firstFieldInChain.fireError(0);
        } else if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
            NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
        } else {
            String nameOnCard = nameOnCard_ET.getText().trim();
            String cardNumber = cardNumber_ET.getText().trim();
            // Both expiry values become 0 if unreadable, a case validate has already rejected.
            int expiryMonth = convertStringToInt(expiryMonth_SBV.getText(), 0);
            int expiryYear = convertStringToInt(expiryYear_SBV.getText(), 0);
            String cvv = cvv_ET.getText().trim();
            String postCode = postCode_ET.getText().trim();

            String houseNumber;
            String streetAddress;
            String townCity;
            // With the lookup box hidden the manual fields are read; otherwise the chosen lookup
            // line is split on commas. The first part is used for the house number and street
            // values and the second for the town, so a line without a comma gives a null town.
            if (autoAddressLookup_SBV.getVisibility() != View.VISIBLE) {
                houseNumber = houseNumber_ET.getText().trim();
                streetAddress = streetAddress_ET.getText().trim();
                townCity = townCity_ET.getText().trim();
            } else {
                String[] addressParts = autoAddressLookup_SBV.getText().split(",");
                houseNumber = addressParts.length > 0 ? addressParts[0] : null;
                streetAddress = addressParts.length > 0 ? addressParts[0] : null;
                townCity = addressParts.length > 1 ? addressParts[1] : null;
            }

            String phoneNumber = null;
            String mobileNumber = null;
            // Type index 0 sends a slot as the phone number and any other index as the mobile;
            // when both slots have the same type, slot two's number replaces slot one's.
            if (selectedPhoneType[TELEPHONE_NUMBER_ONE] == 0) {
                phoneNumber = getTelephoneNumber(TELEPHONE_NUMBER_ONE);
            } else {
                mobileNumber = getTelephoneNumber(TELEPHONE_NUMBER_ONE);
            }
            if (telephoneNumberTwoContainer.getVisibility() == View.VISIBLE) {
                if (selectedPhoneType[TELEPHONE_NUMBER_TWO] == 0) {
                    phoneNumber = getTelephoneNumber(TELEPHONE_NUMBER_TWO);
                } else {
                    mobileNumber = getTelephoneNumber(TELEPHONE_NUMBER_TWO);
                }
            }
            String emailAddress = emailAddress_ET.getText().trim();

            User user = User.getDefault();
            Booking booking = user.getBooking();

            // Message for the progress dialog
            int messageId;
            if (purchaseType == PurchaseType.AMENDMENT) {
                messageId = R.string.updating_amendment;
            } else {
                // Picks the singular or plural booking message by the number of flights in the
                // booking.
                if (booking.getFlights().size() == 1) {
                    messageId = R.string.booking_flight;
                } else {
                    messageId = R.string.booking_flight_plural;
                }
            }

            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(messageId), true, false);

            // Card type and country objects are fetched by the stored indices, which index the
            // same arrays the labels were built from.
            String selectedCardKey = User.getDefault().getCardTypes()[selectedCardType].getKey();
            String selectedCardValue = User.getDefault().getCardTypes()[selectedCardType].getName();
            Country country = User.getDefault().getCountries()[selectedCountry];
            PaymentDetails paymentDetails = new PaymentDetails(selectedCardKey, selectedCardValue,
                    houseNumber, streetAddress, townCity, postCode, nameOnCard, cardNumber, cvv, expiryMonth,
                    expiryYear, currencyCode, country);

            if (purchaseType == PurchaseType.AMENDMENT) {
                Amendment amendment = user.getAmendment();
                amendment.setPaymentDetails(paymentDetails);
                // Moves the chosen contact to the front because the contact details below are
                // always written to passenger 0. For example, contact 2 in A, B, C gives C, A, B.
                // Resetting selectedContact keeps it pointing at that passenger if the form is
                // submitted again.
                if (selectedContact != 0) {
                    List<Passenger> passengers = amendment.getPassengers();
                    Passenger passenger = passengers.get(selectedContact);
                    passengers.remove(selectedContact);

                    passengers.add(0, passenger);
                    selectedContact = 0;
                }
                amendment.getPassengers().get(0).setPhoneNumber(phoneNumber);
                amendment.getPassengers().get(0).setMobileNumber(mobileNumber);
                amendment.getPassengers().get(0).setEmailAddress(emailAddress);

                // The result arrives as a QuoteAmendmentsEvent.
                API.quoteAmendments(getActivity().getApplicationContext());
            } else {
                booking.setPaymentDetails(paymentDetails);

                if (selectedContact != 0) {
                    List<Passenger> passengers = booking.getPassengers();
                    Passenger passenger = passengers.get(selectedContact);
                    passengers.remove(selectedContact);

                    passengers.add(0, passenger);
                    selectedContact = 0;
                }
                booking.getPassengers().get(0).setPhoneNumber(phoneNumber);
                booking.getPassengers().get(0).setMobileNumber(mobileNumber);
                booking.getPassengers().get(0).setEmailAddress(emailAddress);

                promoCodeQuote = false; // This quote leads to the booking, not to a promo code update

                // With promoCodeQuote false, quoteUpdateEvent places the booking once this quote
                // completes.
                API.quoteBooking(getActivity().getApplicationContext());
            }
        }
    }

    /**
     * Builds the number sent to the server. Separators are stripped first, and a number already
     * starting with 00 or + is returned unchanged. Otherwise one leading 0 is removed and the text
     * before the first space of the chosen dialling code entry is put in front. For example, 07700
     * 900123 becomes 7700900123 before the prefix is added.
     */
    private String getTelephoneNumber(int aNumberIndex) {
        String number = telephone_number_ET[aNumberIndex].getText().trim();
        number = PhoneNumberUtils.stripSeparators(number);

        if (!number.startsWith("00") && !number.startsWith("+")) {
            // Strip leading zero if present
            if (number.startsWith("0")) {
                number = number.substring(1, number.length());
            }

            int diallingCodeIndex = selectedDiallingCode[aNumberIndex];
            if (diallingCodeIndex != -1) {
                String prefix = diallingCodeSelection[diallingCodeIndex].split(" ")[0];
                number = prefix + number;
            }
        }

        return number;
    }

    /**
     * Whitespace-only text, such as three spaces, counts as empty.
     */
    private boolean isEmpty(BaseFormFieldView aFormView) {
        String text = aFormView.getText();
        return text.trim().length() == 0;
    }

    /**
     * Hidden fields never count as empty, so validation skips whichever address fields are not
     * shown.
     */
    private boolean isEmptyAndVisible(BaseFormFieldView aFormView) {
        boolean result = false;
        if (aFormView.getVisibility() == View.VISIBLE) {
            String text = aFormView.getText();
            result = text.trim().length() == 0;
        }

        return result;
    }

    /**
     * Checks every field in screen order and returns true when at least one failed. Each field
     * gets a new result object, so a field that passes loses any earlier error state.
     * firstErrorView keeps the topmost failing field, which is scrolled into view.
     */
    private boolean validate() {
        boolean errorFound = false;
        View firstErrorView = null;

        FormFieldValidationResult validationResult = new FormFieldValidationResult();
        if (isEmpty(cardType_SBV)) {
            errorFound = true;
            firstErrorView = cardType_SBV;
            validationResult.resultState = 2;
        }
        cardType_SBV.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmpty(nameOnCard_ET)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? nameOnCard_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        nameOnCard_ET.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmpty(cardNumber_ET)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? cardNumber_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        cardNumber_ET.setValidationState(validationResult);

        int expMonth = convertStringToInt(expiryMonth_SBV.getText(), 0);
        int expYear = convertStringToInt(expiryYear_SBV.getText(), 0);

        Calendar calendar = new GregorianCalendar();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        validationResult = new FormFieldValidationResult();
        // Fails when the month or year is missing or unreadable (0 from convertStringToInt), or
        // when the year is the current one and the month comparison rejects it; the one result is
        // applied to both expiry boxes.
        if (expMonth == 0 || expYear == 0 || (currentYear == expYear && currentMonth >= expMonth)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? expiryMonth_SBV : firstErrorView;
            validationResult.resultState = 2;
        }

        expiryMonth_SBV.setValidationState(validationResult);
        expiryYear_SBV.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        // Here the CVV needs at least three characters after trimming; validateField also caps it
        // at four while typing.
        if (isEmpty(cvv_ET) || cvv_ET.getText().trim().length() < 3) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? cvv_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        cvv_ET.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmpty(contactCountry_SBV)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? contactCountry_SBV : firstErrorView;
            validationResult.resultState = 2;
        }
        contactCountry_SBV.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        // House number, street and town are checked only while visible: in manual entry or, for
        // the house number alone, after a lookup that found nothing.
        if (isEmptyAndVisible(houseNumber_ET)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? houseNumber_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        houseNumber_ET.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmptyAndVisible(streetAddress_ET)) {
            errorFound = true;
            validationResult.resultState = 2;
        }
        streetAddress_ET.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmptyAndVisible(townCity_ET)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? townCity_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        townCity_ET.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmpty(postCode_ET)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? postCode_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        postCode_ET.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmptyAndVisible(autoAddressLookup_SBV)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? autoAddressLookup_SBV : firstErrorView;
            validationResult.resultState = 2;
        }
        autoAddressLookup_SBV.setValidationState(validationResult);

        // If neither the lookup box nor the manual street field is shown, as after a lookup that
        // returned no addresses, the address cannot be completed, so post code and house number
        // are flagged.
        if (autoAddressLookup_SBV.getVisibility() != View.VISIBLE && streetAddress_ET.getVisibility() != View.VISIBLE) {
            // Error state here as neither display street address or auto lookup.
            errorFound = true;
            firstErrorView = firstErrorView == null ? postCode_ET : firstErrorView;
            validationResult = new FormFieldValidationResult();
            validationResult.resultState = 2;
            postCode_ET.setValidationState(validationResult);
            houseNumber_ET.setValidationState(validationResult);
        }

        validationResult = new FormFieldValidationResult();
        if (isEmpty(bookingContact_SBV)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? bookingContact_SBV : firstErrorView;
            validationResult.resultState = 2;
        }
        bookingContact_SBV.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        // An empty email and one that fails the platform's email address pattern are flagged the
        // same way.
        if (isEmpty(emailAddress_ET)) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? emailAddress_ET : firstErrorView;
            validationResult.resultState = 2;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress_ET.getText()).matches()) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? emailAddress_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        emailAddress_ET.setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        // The confirmation must equal the email after trimming; two empty fields pass this check,
        // but the email check above has then already failed.
        if (!emailAddress_ET.getText().trim().equals(confirmEmailAddress_ET.getText().trim())) {
            errorFound = true;
            firstErrorView = firstErrorView == null ? confirmEmailAddress_ET : firstErrorView;
            validationResult.resultState = 2;
        }
        confirmEmailAddress_ET.setValidationState(validationResult);

        // validatePhoneNumber comes first in the expression so that it always runs and sets its
        // field states, even when errorFound is already true.
        errorFound = validatePhoneNumber(TELEPHONE_NUMBER_ONE) || errorFound;

        // Slot two is checked only once the add-number link has revealed it.
        if (telephoneNumberTwoContainer.getVisibility() != View.GONE) {
            errorFound = validatePhoneNumber(TELEPHONE_NUMBER_TWO) || errorFound;
        }

        // Scrolling happens only when a field checked before the telephones failed, since the
        // telephone checks do not set firstErrorView.
        if (errorFound && firstErrorView != null) {
            scrollView.scrollToChildBoundingBox(firstErrorView);
        }

        return errorFound;
    }

    /**
     * Flags the slot's type box when it is empty, and its number when it is empty or rejected by
     * PhoneNumberUtils.isGlobalPhoneNumber, then returns true on any failure. It sets the
     * validation state of both views itself, which lets validateField call it.
     */
    private boolean validatePhoneNumber(int aNumberId) {
        boolean errorFound = false;
        FormFieldValidationResult validationResult = new FormFieldValidationResult();
        if (isEmpty(telephoneType_SBV[aNumberId])) {
            errorFound = true;
            validationResult.resultState = 2;
        }
        telephoneType_SBV[aNumberId].setValidationState(validationResult);

        validationResult = new FormFieldValidationResult();
        if (isEmpty(telephone_number_ET[aNumberId])
                || !PhoneNumberUtils.isGlobalPhoneNumber(telephone_number_ET[aNumberId].getText())) {
            errorFound = true;
            validationResult.resultState = 2;
        }
        telephone_number_ET[aNumberId].setValidationState(validationResult);
        return errorFound;
    }

    @Override
    public FormFieldValidationResult validateField(BaseFormFieldView aFormView, String aText) {
        FormFieldValidationResult result = new FormFieldValidationResult();

        result.resultState = 0;

        if (aText.length() == 0) {
            result.resultState = 0;
        } else if (aText.trim().length() == 0) {
            // Error state of some sort.
            result.resultState = 2;
        } else if (aFormView == cardNumber_ET) {
            // The length counts the untrimmed text, so surrounding spaces count toward the 16.
            if (aText.length() == 16) {
                // Successfully validated.
                result.resultState = 1;
            } else {
                // Error state of some sort.
                result.resultState = 2;
            }
        } else if (aFormView == cvv_ET) {
            if (3 <= aText.length() && aText.length() <= 4) {
                // Successfully validated.
                result.resultState = 1;
            } else {
                // Error state of some sort.
                result.resultState = 2;
            }
        } else if (aFormView == nameOnCard_ET) {
            if (aText.length() > 2) {
                // Successfully validated.
                result.resultState = 1;
            }
        } else if (aFormView == emailAddress_ET || aFormView == confirmEmailAddress_ET) {
            if (aText.length() > 3 && aText.contains("@")) {
                // Successfully validated.
                result.resultState = 1;
            } else {
                // Error state of some sort.
                result.resultState = 2;
            }
        } else if (Arrays.asList(telephone_number_ET).contains(aFormView)) {
            // Telephone fields delegate to validatePhoneNumber for their slot, found by position
            // in telephone_number_ET; that call reads the field's current text rather than aText
            // and also refreshes the slot's type box.
            result.resultState = validatePhoneNumber(Arrays.asList(telephone_number_ET).indexOf(aFormView)) ?
                    2 : 1;

        }

        return result;
    }

    /**
     * Builds the arguments for this fragment. The type is stored as its ordinal and decoded by
     * findByOrdinal in onViewCreated, so AMENDMENT travels as 1, and reordering the enum values
     * changes what stored numbers mean.
     */
    public static Bundle getBundle(PurchaseType type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_EXTRA_PURCHASE_TYPE, type.ordinal());
        return bundle;
    }

    /**
     * Looks up addresses for the typed postcode. An empty postcode only flags the field. Otherwise
     * the trimmed postcode is fetched asynchronously behind a busy dialog, and the reply, read as
     * a JSON array of address lines, fills autoAddressLookupSelection and switches the form to
     * lookup mode.
     */
    public void postcodeLookup() {
        if (isEmpty(postCode_ET)) {
            FormFieldValidationResult validationResult = new FormFieldValidationResult();
            validationResult.resultState = 2;
            postCode_ET.setValidationState(validationResult);
        } else {
            String postcode = postCode_ET.getText().trim();
            try {
                // Encoding keeps spaces and other characters of the postcode valid inside the
                // query string.
                postcode = URLEncoder.encode(postcode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
                NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
            } else {
                Request request = new Request.Builder()
                        .url("https://api.airline.example/holidays/start/PostcodeLookup?postcode=" + postcode)
                        .addHeader("Content-Type", "application/vnd.airline.v1+json")
                        .addHeader("Accept", "application/vnd.airline.v1+json")
                        .build();
                // The client is built for each call, so these 15 second connect and 30 second read
                // timeouts apply to this lookup only.
                OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS);
                OkHttpClient client = httpClientBuilder.build();

                displayProgressDialog(getString(R.string.postcode_lookup_busy_message));
                // OkHttp runs both callbacks off the main thread, so all view work is posted back
                // with runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Hide the busy indicator
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a network failure only the busy dialog closes; the form keeps
                                // any earlier lookup results.
                                hideProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A body that is not a JSON array clears the earlier list.
                        String res = response.body().string();
                        try {
                            JSONArray jsonArray = new JSONArray(res);
                            String[] result = null;

                            int length = jsonArray.length();
                            if (jsonArray != null) {
                                result = new String[length];
                                for (int i = 0; i < length; i++) {
                                    // Each array element becomes one selectable address line
                                    // through optString.
                                    result[i] = jsonArray.optString(i);
                                }
                            }
                            autoAddressLookupSelection = result;
                        } catch (JSONException e) {
                            // errored because there were no addresses found and no json
                            autoAddressLookupSelection = null;
                        }

                        // Matching runs on the callback thread and sets selectedAddress before the
                        // UI code reads it.
                        final boolean found = findAutoLookupAddress();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                // The matched line, or the first one, is shown in the lookup box
                                // when results exist; then lookup mode is entered, and the list
                                // opens only when there are results but none starts with the typed
                                // house number.
                                if (autoAddressLookupSelection != null && selectedAddress < autoAddressLookupSelection.length) {
                                    autoAddressLookup_SBV.prePopulate(autoAddressLookupSelection[selectedAddress]);
                                }
                                autoAddressEntry(true);
                                if (!found && autoAddressLookupSelection != null) {
                                    showAddressSelection(autoAddressLookup_SBV);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Returns true when a lookup line starts with the trimmed house number text; selectedAddress
     * becomes that line's index, or 0 if none matches. For example, a house number of 12 selects
     * the first line starting with 12. An empty house number or no results never match.
     */
    private boolean findAutoLookupAddress() {
        boolean found = false;
        selectedAddress = 0;
        if (!isEmpty(houseNumber_ET) && autoAddressLookupSelection != null) {
            String houseNumber = houseNumber_ET.getText().trim();
            selectedAddress = 0;
            for (int i = 0; i < autoAddressLookupSelection.length; i++) {
                String currAddress = autoAddressLookupSelection[i];
                if (currAddress.startsWith(houseNumber)) {
                    found = true;
                    selectedAddress = i;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Switches between lookup mode (lookup box, manual-entry link, find button) and manual mode
     * (house number, street, town).
     */
    private void autoAddressEntry(boolean aAutoEntry) {
        int autoVis = aAutoEntry ? View.VISIBLE : View.GONE;
        autoAddressLookup_SBV.setVisibility(autoVis);
        enterAddressManually_TV.setVisibility(autoVis);
        findAddressButton_btn.setVisibility(autoVis);

        int manualVis = aAutoEntry ? View.GONE : View.VISIBLE;
        houseNumber_ET.setVisibility(manualVis);
        streetAddress_ET.setVisibility(manualVis);
        townCity_ET.setVisibility(manualVis);

        // Lookup mode without any results keeps the house number field and hides the empty lookup
        // box, so a house number can be typed and the search repeated.
        if (aAutoEntry && (autoAddressLookupSelection == null || autoAddressLookupSelection.length == 0)) {
            houseNumber_ET.setVisibility(View.VISIBLE);
            autoAddressLookup_SBV.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the label for one card type, with the price including its percentage fee. With a zero
     * fee the base total is used unchanged. Otherwise the fee is the total times the percentage
     * over 100, added to the total: 200.00 with a fee of 2.5 gives 200.00 × 2.5 / 100 + 200.00 =
     * 205.000. Dividing by 100 always ends in a terminating decimal, so the exact BigDecimal
     * divide succeeds.
     */
    private String cardSelectionString(CardType type, BigDecimal totalCost) {
        BigDecimal feePercentage = type.getFeePercentage();
        BigDecimal cardCost;
        if (feePercentage.compareTo(new BigDecimal(0)) == 0) {
            cardCost = totalCost;
        } else {
            cardCost = totalCost.multiply(feePercentage).divide(new BigDecimal(100.0)).add(totalCost);
        }
        return getString(R.string.card_select_format, type.getName(),
                CurrencyUtils.format(currencyCode, cardCost),
                CurrencyUtils.formatPercent(feePercentage));
    }

    /**
     * Purchase flow of this screen; it travels in the arguments bundle as its ordinal.
     */
    public enum PurchaseType {
        BOOKING, AMENDMENT;

        public static PurchaseType findByOrdinal(int index) {
            // Returns null for an out-of-range ordinal instead of throwing.
            return index >= 0 && index < values().length ? values()[index] : null;
        }
    }
}
