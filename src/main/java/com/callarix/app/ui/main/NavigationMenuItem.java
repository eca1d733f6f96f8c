/*
 * Defines the fixed set of navigation drawer entries. Each entry pairs a position, a label string,
 * a normal and a highlighted icon, and a factory that builds the fragment for that entry. Callers
 * look an entry up by its position with findByPosition and then ask its factory for the screen to
 * show.
 */
package com.callarix.app.ui.main;

import androidx.fragment.app.Fragment;

import com.callarix.app.R;
import com.callarix.app.ui.bookflights.FlightSearchFragment;
import com.callarix.app.ui.flightstatus.FlightStatusSearchFragment;
import com.callarix.app.ui.holidays.HolidaysFragment;
import com.callarix.app.ui.home.HomeFragment;
import com.callarix.app.ui.myflights.BookingEntryFragment;

/**
 * Enum class to store the navigation menu items.
 */
public enum NavigationMenuItem
{
    /**
     * Positions are given explicitly and here follow declaration order from 0 to 4; findByPosition
     * searches these values, not ordinal(), so reordering the constants does not change lookups.
     */
    Home
        (
            0,
            R.string.drawer_menu_home,
            R.drawable.ic_home,
            R.drawable.ic_home_highlight,
            new FragmentFactory()
            {
                @Override
                public Fragment getFragment()
                {
                    return new HomeFragment();
                }
            }
        ),
    BookFlight
        (
            1,
            R.string.drawer_menu_book_flight,
            R.drawable.ic_book_flight,
            R.drawable.ic_book_flight_highlight,
            new FragmentFactory()
            {
                @Override
                public Fragment getFragment()
                {
                    return new FlightSearchFragment();
                }
            }
        ),
    MyFlights
        (
            2,
            R.string.drawer_menu_my_flights,
            R.drawable.ic_my_bookings,
            R.drawable.ic_my_bookings_highlight,
            new FragmentFactory()
            {
                @Override
                public Fragment getFragment()
                {
                    return new BookingEntryFragment();
                }
            }
        ),
    FlightStatus
        (
            3,
            R.string.drawer_menu_flight_status,
            R.drawable.ic_flight_status,
            R.drawable.ic_flight_status_highlight,
            new FragmentFactory()
            {
                @Override
                public Fragment getFragment()
                {
                    return new FlightStatusSearchFragment();
                }
            }
        ),
    Jet2Holidays
        (
            4,
            R.string.drawer_menu_holidays,
            R.drawable.ic_holidays,
            R.drawable.ic_holidays_highlight,
            new FragmentFactory()
            {
                @Override
                public Fragment getFragment()
                {
                    return new HolidaysFragment();
                }
            }
        );

    /**
     * The value entries are looked up by; each constant here uses a distinct number.
     */
    public final int position;
    public final int textResId;
    public final int iconResId;
    /**
     * Highlighted drawable kept alongside iconResId for the same entry.
     */
    public final int iconResIdSelected;
    /**
     * Each getFragment call on these factories constructs a new fragment, so callers get a fresh
     * screen rather than a shared instance.
     */
    public final FragmentFactory fragmentFactory;

    NavigationMenuItem(int position, int textResId, int iconResId, int iconResIdSelected,
                       FragmentFactory fragmentFactory)
    {
        this.position = position;
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.iconResIdSelected = iconResIdSelected;
        this.fragmentFactory = fragmentFactory;
    }

    /**
     * Linear scan over all constants that returns the first whose position equals the argument;
     * for example, 3 gives FlightStatus.
     */
    public static NavigationMenuItem findByPosition(int position)
    {
        for(NavigationMenuItem item : values())
        {
            if(item.position == position)
            {
                return item;
            }
        }
        // Reached for any position outside 0 to 4, such as -1 or 5, so callers must handle null.
        return null;
    }
}
