/*
 * Shows the booked passengers for amendment, lets adults and children with no booked meal pick
 * one, and then requests a quote. When the view is created, it splits the booking's passengers
 * into adults, children and infants and passes them to the base class's view setup, along with
 * whether any meal is set. nextStep walks the detail views in the same adult-then-child order. It
 * copies each chosen meal onto the matching passenger of the amendment already stored on User and
 * then calls the API. The finished QuoteAmendmentsEvent either hands control to the host
 * activity's listener or shows an error dialog.
 */
package com.callarix.app.ui.myflights;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.MealType;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.services.booking.events.QuoteAmendmentsEvent;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.passengers.AbstractPassengerDetailsFragment;
import com.callarix.app.utils.NetworkUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AmendPassengerDetailsFragment extends AbstractPassengerDetailsFragment
{
    private static final String TAG = AmendPassengerDetailsFragment.class.getSimpleName();

    /**
     * Filled in onViewCreated; nextStep depends on the adult-then-child order matching the order
     * of passengerDetailsViews.
     */
    private Passenger[] adults;
    private Passenger[] children;
    private Passenger[] infants;

    public interface IAmendPassengerDetailsFragmentListener
    {
        void amendPassengerDetailsComplete();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        User user = User.getDefault();
        Booking booking = user.getBooking();
        // Without a booking, the error event is posted and the passenger arrays stay null.
        if (booking == null)
        {
            eventBus.post(new UnexpectedDataErrorEvent());
        }
        else
        {
            List<Passenger> adultPassengers = new ArrayList<>();
            List<Passenger> childPassengers = new ArrayList<>();
            List<Passenger> infantPassengers = new ArrayList<>();
            boolean hasMealsAvailable = false;

            // split passengers into types
            for (Passenger passenger : booking.getPassengers())
            {
                // Matching is by exact type text; anything that is not an adult or child,
                // including an unknown type, is treated as an infant.
                if (passenger.getType().contentEquals(PassengerType.ADULT.value))
                {
                    adultPassengers.add(passenger);

                    // Once any adult or child has a meal type, the flag stays true for the rest of
                    // the loop; it stays false only when none of them has one.
                    if (hasMealsAvailable == false && passenger.getMealType() == null)
                    {
                        hasMealsAvailable = false;
                    }
                    else
                    {
                        hasMealsAvailable = true;
                    }
                }
                else if (passenger.getType().contentEquals(PassengerType.CHILD.value))
                {
                    childPassengers.add(passenger);

                    if (hasMealsAvailable == false && passenger.getMealType() == null)
                    {
                        hasMealsAvailable = false;
                    }
                    else
                    {
                        hasMealsAvailable = true;
                    }
                }
                else
                {
                    infantPassengers.add(passenger);
                }
            }

            adults = adultPassengers.toArray(new Passenger[adultPassengers.size()]);
            children = childPassengers.toArray(new Passenger[childPassengers.size()]);
            infants = infantPassengers.toArray(new Passenger[infantPassengers.size()]);

            initialisePassengerDetailViews(view, adults, children, infants, hasMealsAvailable, true);
        }
    }

    @Override
    protected void nextStep()
    {
        // Without a connection, only the network dialog is shown and the amendment is left
        // unchanged.
        if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext()))
        {
            NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
        }
        else
        {
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.updating_amendment), true, false);

            User user = User.getDefault();
            // Uses the amendment already on User, so an earlier step must have stored one.
            Amendment amendment = user.getAmendment();
            // View meal indices map directly into this array; an index outside it, such as a
            // negative one, leaves that passenger's meal unchanged.
            MealType[] mealTypes = Booking.getMealTypes();
            int passengerViewIndex = 0;

            for (int i = 0; i < adults.length; i++)
            {
                // Only passengers with no booked meal take one from their view, but the view index
                // advances for every adult so it stays aligned with the views.
                if (adults[i].getMealType() == null)
                {
                    int mealTypeIndex = passengerDetailsViews.get(passengerViewIndex).getMealTypeIndex();
                    MealType mealType;
                    if(mealTypeIndex < 0 || mealTypeIndex >= mealTypes.length)
                    {
                        mealType = null;
                    }
                    else
                    {
                        mealType = mealTypes[mealTypeIndex];
                    }

                    if (mealType != null)
                    {
                        setAmendmentPassengerMealType(amendment, adults[i].getIdentifier(), mealType);
                    }
                }

                passengerViewIndex++;
            }

            // Children's views follow the adults', so the index continues from adults.length.
            for (int i = 0; i < children.length; i++)
            {
                if (children[i].getMealType() == null)
                {
                    int mealTypeIndex = passengerDetailsViews.get(passengerViewIndex).getMealTypeIndex();
                    MealType mealType;
                    if(mealTypeIndex < 0 || mealTypeIndex >= mealTypes.length)
                    {
                        mealType = null;
                    }
                    else
                    {
                        mealType = mealTypes[mealTypeIndex];
                    }

                    if (mealType != null)
                    {
                        setAmendmentPassengerMealType(amendment, children[i].getIdentifier(), mealType);
                    }
                }

                passengerViewIndex++;
            }

            // The quote is requested even when no meal was picked.
            API.quoteAmendments(getActivity().getApplicationContext());
        }
    }


    @Override
    protected void saveCurrentValues()
    {
        // nothing to do here
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack()
    {
        WorkActivity.EventToTrack quoteBookingEvent = new WorkActivity.EventToTrack(new QuoteAmendmentsEvent(), true, true, false);
        return new WorkActivity.EventToTrack[] { quoteBookingEvent };
    }

    @Override
    protected String getGAScreenName()
    {
        return "Amend Passenger Details";
    }

    /**
     * Called on the main thread for each update; the progress dialog is hidden only once the event
     * is finished.
     */
    public void onEventMainThread(QuoteAmendmentsEvent event)
    {
        onWorkEvent(event);

        if (event.isFinished())
        {
            hideProgressDialog();

            // Proceeds only on a successful quote whose amendment total is above zero; every other
            // finished outcome, including a zero total, shows the amending error.
            if (event.isSuccessful() && User.getDefault().getBooking() != null && User.getDefault().getAmendment() != null && User.getDefault().getAmendment().getTotalAmount().compareTo(new BigDecimal(0)) == 1)
            {
                getListener().amendPassengerDetailsComplete();
            }
            else
            {
                MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.error_amending_booking));
            }
        }
    }

    /**
     * Linear search over the amendment's passengers by identifier; only the first match is
     * updated, and an unmatched id changes nothing.
     */
    private void setAmendmentPassengerMealType(Amendment amendment, String passengerId, MealType mealType)
    {
        for (int i = 0; i < amendment.getPassengers().size(); i++)
        {
            // find the amendment passenger with the matching identifier
            if (amendment.getPassengers().get(i).getIdentifier().contentEquals(passengerId))
            {
                amendment.getPassengers().get(i).setMealType(mealType);
                break;
            }
        }
    }

    /**
     * A null activity casts to null; a host of the wrong type is reported with this class's name
     * in the message.
     */
    private IAmendPassengerDetailsFragmentListener getListener()
    {
        try
        {
            return (IAmendPassengerDetailsFragmentListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(TAG + " must implement IAmendPassengerDetailsFragmentListener interface");
        }
    }
}
