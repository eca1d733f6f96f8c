/*
 * Lets the user enter details for each passenger in a booking, as a base for screens that supply
 * the passenger arrays and decide what continuing and saving mean. A subclass calls
 * initialisePassengerDetailViews to build one PassengerDetailsView per passenger, numbered from 1
 * in the order adults, children, infants. The views share the passengerDetailsViews list. The
 * fragment answers their requests for the adults who can still be chosen as an infant's carer, and
 * refreshes an infant when its carer's name changes. The continue button calls nextStep. The
 * saved-passengers button calls saveCurrentValues and then opens ChooseSavedPassengersFragment.
 */
package com.callarix.app.ui.passengers;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.ui.basket.BasketBaseFragment;
import com.callarix.app.ui.passengers.widgets.PassengerDetailsView;
import com.callarix.app.utils.SavedPassenger;
import com.callarix.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractPassengerDetailsFragment extends BasketBaseFragment implements View.OnClickListener,
        PassengerDetailsView.CarerNameProvider {
    private static final String TAG = AbstractPassengerDetailsFragment.class.getSimpleName();

    /**
     * Holds the views in display order: all adults, then children, then infants. The carer list,
     * the surname copier and the focus chaining all depend on this order.
     */
    protected List<PassengerDetailsView> passengerDetailsViews;
    protected Button chooseSavedButton;

    /**
     * Maps an adult's dependent RPH to that adult's passenger RPH. It exists only when the booking
     * has infants, and it is looked up with an infant's display number as the key.
     */
    private HashMap<Integer, Integer> infantCarerIndx;

    // ----------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_passenger_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the click listener for both the continue button and the
        // saved-passengers button, and onClick tells them apart by view id.
        bottomTotalBar_V.setButtonOnClickListener(this);

        chooseSavedButton = (Button) view.findViewById(R.id.choose_saved_passengers_button);
        chooseSavedButton.setOnClickListener(this);

        ArrayList<SavedPassenger> savedPassengers = User.getDefault().getSavedPassengers(getContext());

        // The saved-passengers button is shown only when the user has at least one saved
        // passenger, so an empty list hides it entirely.
        chooseSavedButton.setVisibility((savedPassengers.size() > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires initialisePassengerDetailViews to have built the list before the fragment
        // resumes, because the loop reads passengerDetailsViews directly.
        for (PassengerDetailsView pdv : passengerDetailsViews) {
            pdv.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    // ----------------------------------------------------------------------

    // onClick handlers
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_B:
                nextStep();
                break;

            case R.id.choose_saved_passengers_button:
                // Stores what the user has typed before leaving the screen, so it can be used when
                // this fragment is shown again.
                saveCurrentValues();
                ChooseSavedPassengersFragment csf = new ChooseSavedPassengersFragment();
                mJet2FragmentNavigation.showFragment(csf, R.anim.push_left_in, R.anim.push_left_out, false, true);
                break;

            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
        }
    }

    protected void initialisePassengerDetailViews(View rootView,
                                                  Passenger[] adults,
                                                  Passenger[] children,
                                                  Passenger[] infants,
                                                  boolean hasMealsAvailable,
                                                  boolean isAmendment) {

        passengerDetailsViews = new ArrayList<PassengerDetailsView>();
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.content_LL);

        // Numbers run on across the groups. For example, 2 adults, 1 child and 1 infant become 1
        // and 2, then 3, then 4.
        int counter = 1;
        addPassengerDetailViews(container, counter, PassengerType.ADULT, adults, hasMealsAvailable, isAmendment);
        counter += adults.length;

        addPassengerDetailViews(container, counter, PassengerType.CHILD, children, hasMealsAvailable, isAmendment);
        counter += children.length;

        // The carer map must be filled before the infant views are added, because
        // addPassengerDetailViews reads it for each infant.
        if (infants.length > 0) {
            // Map each infant's passenger number to the number of the adult caring for it
            infantCarerIndx = new HashMap<Integer, Integer>();
            for (Passenger p : adults) {
                // Null adults and adults with no positive dependent RPH are skipped, so only
                // adults linked to an infant get an entry.
                if ((p != null) && (p.getDependentRPH() > 0)) {
                    infantCarerIndx.put(p.getDependentRPH(), p.getPassengerRPH());
                }
            }
            // infants never have meals available
            addPassengerDetailViews(container, counter, PassengerType.INFANT, infants, false, isAmendment);
        }

        // Add "Copy Surname" link on first view
        boolean multiplePax = (adults.length + children.length + infants.length) > 1;
        // The copy link goes only on the first view, and only when there are at least two
        // passengers in total.
        if (multiplePax) {
            PassengerDetailsView firstPDV = passengerDetailsViews.get(0);
            firstPDV.addCopySurnameLink(new PassengerDetailsView.CopySurnameListener() {
                @Override
                public void copySurname(String aSurname) {
                    // Copies the surname into every view, including the first one, which already
                    // holds it.
                    for (PassengerDetailsView pdv : AbstractPassengerDetailsFragment.this.passengerDetailsViews) {
                        pdv.setSurname(aSurname);
                    }
                }
            });
        }
    }

    private void addPassengerDetailViews(LinearLayout container,
                                         int startNumber,
                                         PassengerType passengerType,
                                         Passenger[] passengers,
                                         boolean hasMealsAvailable,
                                         boolean isAmendment) {
        // Numbering starts at startNumber, which lets consecutive calls continue one numbering
        // sequence.
        int counter = startNumber;

        for (Passenger p : passengers) {
            PassengerDetailsView pdv =
                    new PassengerDetailsView(getActivity(), getFragmentManager(), passengerType, counter, hasMealsAvailable, this, isAmendment);
            // A null entry still gets a view, which is left blank so the user can fill it in.
            if (p != null) {
                pdv.setForename(p.getFirstName());
                pdv.setSurname(p.getSurname());
                pdv.setTitle(p.getTitle());
                pdv.setAge(p.getAge());
                if (passengerType == PassengerType.INFANT) {
                    // The key is this infant's display number. It finds a carer only when some
                    // adult's dependent RPH equals that number.
                    Integer carerIndx = infantCarerIndx.get(counter);
                    if (carerIndx != null) {
                        pdv.setCarerIndex(carerIndx);
                    }
                }
            }

            // Because the list is shared between calls, the last child's view is chained to the
            // first infant's view, and so on across every group.
            if (!passengerDetailsViews.isEmpty()) {
                // Add new views focus field as nextErrorField to previous
                PassengerDetailsView previous = passengerDetailsViews.get(passengerDetailsViews.size() - 1);
                previous.setNextErrorField(pdv.getFirstErrorField());
            }
            // Each view built from the same layout gets its own generated id, so sibling views in
            // the container do not share an id.
            pdv.setId(ViewUtils.generateViewId());
            passengerDetailsViews.add(pdv);
            container.addView(pdv);
            ++counter;
        }
    }

    @Override
    public ArrayList<PassengerDetailsView.CarerItem> getCarerNameList() {
        ArrayList<PassengerDetailsView.CarerItem> lst = new ArrayList<PassengerDetailsView.CarerItem>();

        // Adults come before infants in the list, so every adult is already in lst by the time an
        // infant's carer is removed from it.
        for (PassengerDetailsView pdv : passengerDetailsViews) {
            if (pdv.getPassengerType() == PassengerType.ADULT) {
                PassengerDetailsView.CarerItem item = pdv.new CarerItem();
                item.index = pdv.getPassengerNumber();

                String forename = pdv.getForename();
                String surname = pdv.getSurname();
                // A name is used only when the forename or the surname is longer than one
                // character. For example, "J" with an empty surname falls back to the numbered
                // unnamed-adult text.
                if ((forename.length() > 1) || (surname.length() > 1)) {
                    item.name = forename + " " + surname;
                } else {
                    item.name = getString(R.string.unnamed_adult, pdv.getPassengerNumber());
                }
                lst.add(item);
            } else if (pdv.getPassengerType() == PassengerType.INFANT) {
                // Adults already caring for an infant are not offered again
                int itemIndx = pdv.getCarerIndex();
                // A non-negative carer index means this infant already has a carer. That adult is
                // removed so it cannot be offered to another infant.
                if (itemIndx >= 0) {
                    for (PassengerDetailsView.CarerItem item : lst) {
                        if (item.index == itemIndx) {
                            lst.remove(item);
                            break;
                        }
                    }
                }
            }
        }

        return lst;
    }

    @Override
    public void carerNameUpdated(int passengerNumber) {
        for (PassengerDetailsView pdv : passengerDetailsViews) {
            if (pdv.getPassengerType() == PassengerType.INFANT) {
                int indx = pdv.getCarerIndex();
                // Only the first infant whose carer is the renamed adult is refreshed, because of
                // the break.
                if (indx == passengerNumber) {
                    pdv.setCarerIndex(indx);  // Force carer list refresh
                    break;
                }
            }
        }
    }

    /**
     * Called when the continue button is clicked.
     */
    protected abstract void nextStep();

    /**
     * Called just before the saved-passengers picker is opened.
     */
    protected abstract void saveCurrentValues();
}
