/*
 * Empty state for the boarding passes tab. A button sends the user to the bookings tab, and each
 * resume sets the header to the boarding-pass title with a no-bookings subtitle. Each background
 * load picks one of four bundled raw images at random. The screen asks the host to hide the menu
 * and the header logo.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.common.util.UriUtil;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.LoadedBackgroundFragment;

import java.util.Random;

/*
 * Displayed when a customer comes in to the boarding passes tab but has no bookings that will qualify
 * boarding pass to show.
 */

public class NoBoardingPassesFragment extends LoadedBackgroundFragment {
    private final static String TAG = "NoBoardingPassesFragment";

    /**
     * Four raw image resources from which loadBackgroundImage picks one uniformly.
     */
    private static final int[] BACKGROUND_IMAGE_RES_IDS = new int[]{R.raw.background_one, R.raw.background_two, R.raw.background_three, R.raw.background_four};

    public NoBoardingPassesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_boarding_passes_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button bookingsButton = view.findViewById(R.id.find_booking_button);
        bookingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends the user to the bookings tab, where a booking can be found.
                mJet2FragmentNavigation.showTabByPosition(R.id.bookings_tab, false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The header is set on each resume so it is restored when the user returns to this screen.
        mJet2FragmentNavigation.setHeaderLabels(this.getString(R.string.boarding_passes_fragment_title), this.getString(R.string.no_bookings_found));
    }

    @Override
    protected void loadBackgroundImage() {
        // A new Random is made on every call, so consecutive loads can pick the same image.
        Random mRandomGenerator = new Random();

        // nextInt(4) returns 0 to 3, which is always a valid index into the array.
        int imageResId = BACKGROUND_IMAGE_RES_IDS[mRandomGenerator.nextInt(BACKGROUND_IMAGE_RES_IDS.length)];

        // UriUtil converts the raw resource ID into a resource URI that the image view can load.
        mBackgroundImage.setImageURI(UriUtil.getUriForResourceId(imageResId));
    }

    @Override
    public boolean getHideMenu() {
        return true;
    }

    @Override
    public boolean getShowHeaderLogo() {
        return false;
    }
}
