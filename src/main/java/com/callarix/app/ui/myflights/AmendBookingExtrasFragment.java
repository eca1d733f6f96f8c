/*
 * Lets the user add checked bags, golf bags and skis or snowboards to the current booking, with
 * every offered choice starting at what the booking already holds. When the view is created, it
 * reads the booking and any pending amendment from User, builds the three choice lists and fills
 * each selection box. Tapping a box opens one shared drop-down whose positions equal the number of
 * extras added. The next button builds a fresh Amendment and stores it on User; when bags changed,
 * it asks the API for a quote. The finished QuoteAmendmentsEvent then either hands control to the
 * host activity's listener or shows an error dialog.
 */
package com.callarix.app.ui.myflights;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.callarix.app.API;
import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.services.Jet2APIException;
import com.callarix.app.services.booking.events.QuoteAmendmentsEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.dialogs.ItemSelectDialogFragment;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.widget.DropDownListWindow;
import com.callarix.app.ui.widget.SelectionBoxFormFieldView;
import com.callarix.app.utils.BookingUtils;
import com.callarix.app.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class AmendBookingExtrasFragment extends AbstractFragment implements View.OnClickListener
{
    private static final String TAG = AmendBookingExtrasFragment.class.getSimpleName();

    /**
     * Compared against ItemSelectDialogSelectedEvent.id, so a selection from an item-select dialog
     * reaches the matching count setter.
     */
    private static final int DIALOG_ID_BAGS = R.id.dialog_bags;
    private static final int DIALOG_ID_GOLF_BAGS = R.id.dialog_golf_bags;
    private static final int DIALOG_ID_SKIS = R.id.dialog_skis;

    private SelectionBoxFormFieldView bags_SBV;
    private SelectionBoxFormFieldView golfBags_SBV;
    private SelectionBoxFormFieldView skis_SBV;

    /**
     * Totals that include the booking's original items, not just the extras; nextStep and the show
     * methods get the extras by subtracting the booking's counts.
     */
    private int bagCount;
    private int golfBagCount;
    private int skiCount;

    /**
     * Drop-down labels. Index 0 is the booking's original count, so a list position equals the
     * number of extras added.
     */
    private String[] bagsSelection;
    private String[] golfBagsSelection;
    private String[] skisSelection;

    /**
     * Created together with listPopupWindow on first use and reused for all three drop-downs.
     */
    private ArrayAdapter mAdapter;
    protected DropDownListWindow listPopupWindow;

    /**
     * The host activity must implement this; getListener casts to it and calls
     * amendBookingExtrasComplete when this step is done.
     */
    public interface IAmendBookingFragmentListener
    {
        void amendBookingExtrasComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_amend_booking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        bags_SBV = (SelectionBoxFormFieldView) view.findViewById(R.id.bags_SBV);
        golfBags_SBV = (SelectionBoxFormFieldView) view.findViewById(R.id.golf_bags_SBV);
        skis_SBV = (SelectionBoxFormFieldView) view.findViewById(R.id.skis_SBV);
        Button nextStep_B = (Button) view.findViewById(R.id.next_B);

        bags_SBV.setOnClickListener(this);
        golfBags_SBV.setOnClickListener(this);
        skis_SBV.setOnClickListener(this);
        nextStep_B.setOnClickListener(this);

        // Without a booking, the error event is posted and no counts or choice lists are built.
        Booking booking = User.getDefault().getBooking();
        if (booking == null)
        {
            eventBus.post(new UnexpectedDataErrorEvent());
        }
        else
        {
            Amendment amendment = User.getDefault().getAmendment();
            int originalBaggageCount = booking.getBaggageCount();
            int originalGolfBagCount = booking.getGolfBagsCount();
            int originalSkiCount = booking.getSkiCount();
            // A missing amendment counts as zero extras, so the boxes then show the booking's own
            // counts.
            int amendmentBaggageCount = amendment == null ? 0 : amendment.getBaggageCount();
            int amendmentGolfBagCount = amendment == null ? 0 : amendment.getGolfBagsCount();
            int amendmentSkiCount = amendment == null ? 0 : amendment.getSkiCount();

            bagCount = originalBaggageCount + amendmentBaggageCount;
            golfBagCount = originalGolfBagCount + amendmentGolfBagCount;
            skiCount = originalSkiCount + amendmentSkiCount;

            // Adults and children only; infants add no bag, golf bag or ski allowance.
            int numberOfPassengers = booking.getAdultCount() + booking.getChildCount();

            // Bag options run from the booking's current count up to this cap inclusive; if the
            // booking already exceeds the cap, the list is empty. Example: with a cap of 4 and 1
            // booked bag, the list holds 1, 2, 3 and 4 bags at positions 0 to 3.
            int maxBagCount = numberOfPassengers * Constants.NUMBER_OF_BAGS_PER_PASSENGER;
            List<String> bags = new ArrayList<>();
            for(int i = originalBaggageCount; i <= maxBagCount; i++)
            {
                if(i == 0)
                {
                    bags.add(getString(R.string.no_bags));
                }
                else
                {
                    // Chooses the plural or singular label by count; the weight argument is the
                    // count times MAXIMUM_BAG_WEIGHT, e.g. 2 bags give 2 * MAXIMUM_BAG_WEIGHT.
                    bags.add(getString( i > 1 ? R.string.number_of_bags_with_weight_plural :
                            R.string.number_of_bags_with_weight, i, i * Constants.MAXIMUM_BAG_WEIGHT));
                }
            }
            bagsSelection = bags.toArray(new String[bags.size()]);

            List<String> golfBags = new ArrayList<>();
            // Golf bags, and skis below, are capped at one per passenger, and each list again
            // starts at the booked count.
            for(int i = originalGolfBagCount; i <= numberOfPassengers; i++)
            {
                if(i == 0)
                {
                    golfBags.add(getString(R.string.no_golf_bags));
                }
                else
                {
                    golfBags.add(getString( i > 1 ? R.string.golf_bag_plural : R.string.golf_bag, i));
                }
            }
            golfBagsSelection = golfBags.toArray(new String[golfBags.size()]);

            List<String> skis = new ArrayList<>();
            for(int i = originalSkiCount; i <= numberOfPassengers; i++)
            {
                if(i == 0)
                {
                    skis.add(getString(R.string.no_skis_snowboards));
                }
                else
                {
                    skis.add(getString( i > 1 ? R.string.skis_snowboard_plural : R.string.skis_snowboard,
                            i));
                }
            }
            skisSelection = skis.toArray(new String[skis.size()]);

            // Passes extras, not totals; each setter adds the booking's count back and fills its
            // box.
            setBagCount(amendmentBaggageCount);
            setGolfBagCount(amendmentGolfBagCount);
            setSkiCount(amendmentSkiCount);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Dialog selections are received only while the fragment is resumed; onPause unregisters
        // the same event type.
        EventBus.getDefault().register(this, ItemSelectDialogFragment.ItemSelectDialogSelectedEvent.class);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        EventBus.getDefault().unregister(this, ItemSelectDialogFragment.ItemSelectDialogSelectedEvent.class);
    }

    @Override
    protected String getGAScreenName()
    {
        return "Amend Ancillaries";
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.amend_booking_title);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.bags_SBV:
                showSelectBags();
                break;

            case R.id.golf_bags_SBV:
                showSelectGolfBags();
                break;

            case R.id.skis_SBV:
                showSelectSkis();
                break;

            case R.id.next_B:
                nextStep();
                break;

            default:
                break;
        }
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack()
    {
        // The quote request is the only work event this screen tracks.
        WorkActivity.EventToTrack quoteBookingEvent = new WorkActivity.EventToTrack(new QuoteAmendmentsEvent(), true, true, false);
        return new WorkActivity.EventToTrack[] { quoteBookingEvent };
    }

    /**
     * Called on the main thread for each quote update; only a finished event hides the progress
     * dialog and decides the outcome.
     */
    public void onEventMainThread(QuoteAmendmentsEvent event)
    {
        onWorkEvent(event);

        if (event.isFinished())
        {
            hideProgressDialog();

            // Proceeds only when the quote succeeded and the amendment total is strictly above
            // zero, because BigDecimal.compareTo returns 1 only for a greater value. A successful
            // quote with a zero total falls through to the branches below and, with no exception,
            // shows the amending error.
            if (event.isSuccessful() && User.getDefault().getBooking() != null && User.getDefault().getAmendment() != null && User.getDefault().getAmendment().getTotalAmount().compareTo(new BigDecimal(0)) == 1)
            {
                getListener().amendBookingExtrasComplete();
            }
            else if (event.exception != null)
            {
                // A timeout gets the generic network message regardless of any other detail.
                if(event.exception instanceof SocketTimeoutException)
                {
                    MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.generic_network_error_message));
                }
                else if(event.exception instanceof Jet2APIException)
                {
                    Jet2APIException e = (Jet2APIException) event.exception;
                    // A null result means no text is mapped for this error code, so the
                    // exception's own message and then the generic error string are tried in turn.
                    String errorMessage = API.getMessageForErrorCode(getActivity(), e);
                    if(errorMessage == null)
                    {
                        errorMessage = event.exception.getMessage();
                        if(errorMessage == null || errorMessage.isEmpty())
                        {
                            errorMessage = getString(R.string.generic_error_message);
                        }
                    }

                    MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), errorMessage);
                }
                else
                {
                    // For any other exception, its own text is shown, falling back to the amending
                    // error when that text is null or empty.
                    String errorMessage = event.exception.getMessage();
                    if(errorMessage == null || errorMessage.isEmpty())
                    {
                        MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.error_amending_booking));
                    }
                    else
                    {
                        MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), errorMessage);
                    }
                }
            }
            else
            {
                MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.error_amending_booking));
            }
        }
    }

    /**
     * Applies a dialog selection to the count named by the dialog id; ids not listed are ignored.
     */
    public void onEventMainThread(ItemSelectDialogFragment.ItemSelectDialogSelectedEvent event)
    {
        switch (event.id)
        {
            case DIALOG_ID_BAGS:
                setBagCount(event.selected);
                break;

            case DIALOG_ID_GOLF_BAGS:
                setGolfBagCount(event.selected);
                break;

            case DIALOG_ID_SKIS:
                setSkiCount(event.selected);
                break;

            default:
                break;
        }
    }

    /**
     * Takes the number of extras and stores the total. Example: 2 booked bags and count 1 give
     * bagCount 3, shown with the plural label and weight 3 * MAXIMUM_BAG_WEIGHT. It reads the
     * booking from User on each call, so the booking must still be set.
     */
    private void setBagCount(int count)
    {
        bagCount = User.getDefault().getBooking().getBaggageCount() + count;

        if (bagCount == 0)
        {
            bags_SBV.prePopulate(getString(R.string.no_bags));
        }
        else
        {
            bags_SBV.prePopulate(getString(bagCount > 1 ? R.string.number_of_bags_with_weight_plural : R.string.number_of_bags_with_weight, bagCount, bagCount * Constants.MAXIMUM_BAG_WEIGHT));
        }
    }

    /**
     * Same pattern as setBagCount, for golf bags and with no weight argument.
     */
    private void setGolfBagCount(int count)
    {
        golfBagCount = User.getDefault().getBooking().getGolfBagsCount() + count;

        if (golfBagCount == 0)
        {
            golfBags_SBV.prePopulate(getString(R.string.no_golf_bags));
        }
        else
        {
            golfBags_SBV.prePopulate(getString(golfBagCount > 1 ? R.string.golf_bag_plural : R.string.golf_bag, golfBagCount));
        }
    }

    /**
     * Same pattern as setBagCount, for skis and snowboards and with no weight argument.
     */
    private void setSkiCount(int count)
    {
        skiCount = User.getDefault().getBooking().getSkiCount() + count;

        if (skiCount == 0)
        {
            skis_SBV.prePopulate(getString(R.string.no_skis_snowboards));
        }
        else
        {
            skis_SBV.prePopulate(getString(skiCount > 1 ? R.string.skis_snowboard_plural : R.string.skis_snowboard, skiCount));
        }
    }

    /**
     * The current selection is the number of extras, which is the list position of the present
     * total.
     */
    private void showSelectBags()
    {
        showItemSelect
        (
            bags_SBV,
            bagsSelection,
            (bagCount - User.getDefault().getBooking().getBaggageCount()),
            new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // A position equals the extras added because each list starts at the booked
                    // count.
                    setBagCount(position);
                    dismissDropDown();
                }
            });
    }

    private void showSelectGolfBags()
    {
        showItemSelect
        (
            golfBags_SBV,
            golfBagsSelection,
            (golfBagCount - User.getDefault().getBooking().getGolfBagsCount()),
            new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    setGolfBagCount(position);
                    dismissDropDown();
                }
            });
    }

    private void showSelectSkis()
    {
        showItemSelect
            (
                skis_SBV,
                skisSelection,
                (skiCount - User.getDefault().getBooking().getSkiCount()),
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        setSkiCount(position);
                        dismissDropDown();
                    }
                });
    }

    /**
     * The popup and adapter are built once and shared. Each call clears and refills the adapter,
     * re-anchors the popup to the tapped box and replaces the click listener, so only the most
     * recently opened box's handler is active.
     */
    private void showItemSelect(View aAnchorView, String[] items, int currentSelection, AdapterView.OnItemClickListener aClickListener)
    {
        if (listPopupWindow == null)
        {
            listPopupWindow = new DropDownListWindow(getContext());
            mAdapter = new ArrayAdapter(getContext(), R.layout.dropdown_selection_box_item);
            listPopupWindow.setAdapter(mAdapter);
            listPopupWindow.setModal(true);
        }

        mAdapter.clear();
        mAdapter.addAll(items);

        listPopupWindow.setSelectedPosition(currentSelection);
        listPopupWindow.setAnchorView(aAnchorView);
        listPopupWindow.setOnItemClickListener(aClickListener);
        listPopupWindow.show();
    }

    // send amended numbers to api for quote
    private void nextStep()
    {
        // Each call builds a new Amendment that replaces any earlier one, so extras are always
        // recomputed from the totals against the booking rather than added to a previous
        // amendment.
        Booking booking = User.getDefault().getBooking();
        Amendment amendment = new Amendment(booking);

        // Each argument is the extras for one category; for example, bagCount 3 with 2 booked
        // passes 1.
        BookingUtils.allocateBags(booking, amendment, bagCount - booking.getBaggageCount(), golfBagCount - booking.getGolfBagsCount(), skiCount - booking.getSkiCount());

        // Stored before the change check, so both the quote path and the no-change path leave the
        // current amendment on User.
        User.getDefault().setAmendment(amendment);

        // With no baggage changes, no quote is requested and the listener is told straight away.
        if (amendment.hasBaggageChanges())
        {
            if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext()))
            {
                NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
            }
            else
            {
                // Indeterminate, non-cancelable dialog that stays up until the finished quote
                // event calls hideProgressDialog.
                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.updating_amendment), true, false);
                API.quoteAmendments(getActivity().getApplicationContext());
            }
        }
        else
        {
            getListener().amendBookingExtrasComplete();
        }
    }

    /**
     * A null activity casts without error and returns null; a host of the wrong type is reported
     * with this class's name in the message.
     */
    private IAmendBookingFragmentListener getListener()
    {
        try
        {
            return (IAmendBookingFragmentListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(TAG + " must implement IAmendBookingFragmentListener interface");
        }
    }

    /**
     * Assumes the popup exists; it is called only from the drop-down click handlers, after
     * showItemSelect has created it.
     */
    public void dismissDropDown()
    {
        listPopupWindow.dismiss();
    }
}
