/*
 * Pages through a range of days, one FlightSearchResultListFragment per day counted from minDate,
 * each given the shared flight-selected listener. Live fragments are kept in views by page
 * position. They are added when a page is created or restored and removed when it is destroyed, so
 * the broadcast methods reach only pages that currently exist.
 */
package com.callarix.app.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.ui.bookflights.FlightSearchResultListFragment;
import com.callarix.app.ui.widget.wrappingpager.ObjectAtPositionInterface;
import com.callarix.app.utils.DateUtils;

import java.util.Calendar;

public class FlightSearchResultsPagerAdapter extends FragmentPagerAdapter
		implements ObjectAtPositionInterface {

	private final Calendar minDate;
	private final FlightSearchParameters searchParameters;
	private final FlightSearchResultsListAdapter.OnFlightSelectedListener flightSelectedListener;
	private int count;

	/**
	 * Page position to fragment; holds only pages between instantiateItem and destroyItem.
	 */
	SparseArray<FlightSearchResultListFragment> views = new SparseArray<FlightSearchResultListFragment>();

	public FlightSearchResultsPagerAdapter(FragmentManager fm,
			Calendar minDate, Calendar maxDate,
			FlightSearchParameters parameters,
			FlightSearchResultsListAdapter.OnFlightSelectedListener flightSelectedListener) {
		super(fm);
		this.minDate = minDate;
		searchParameters = parameters;
		this.flightSelectedListener = flightSelectedListener;
		// The +1 counts both ends, so a daysBetween of 6 gives 7 pages.
		count = (int) DateUtils.daysBetween(minDate, maxDate) + 1;
	}

	@Override
	public Fragment getItem(int i) {
		// Cloned so that adding days for this page leaves minDate unchanged for later pages.
		Calendar date = (Calendar) minDate.clone();
		date.add(Calendar.DATE, i);
		FlightSearchResultListFragment fragment = FlightSearchResultListFragment
				.getNewInstance(searchParameters, date.getTime());
		fragment.setOnFlightSelectedListener(flightSelectedListener);
		views.put(i, fragment);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Restored fragments skip getItem, so they are tracked and given the listener here.
		FlightSearchResultListFragment fragment =
				(FlightSearchResultListFragment) super.instantiateItem(container, position);
		fragment.setOnFlightSelectedListener(flightSelectedListener);
		views.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Dropped from views first so that later broadcasts skip this page.
		views.remove(position);
		Fragment fragment = (Fragment) object;
		FragmentManager manager = fragment.getFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		// The fragment is removed rather than detached, as FragmentPagerAdapter does by default,
		// so returning to the page builds a new one through getItem; commitAllowingStateLoss lets
		// this run even after the activity state is saved.
		trans.remove(fragment);
		trans.commitAllowingStateLoss();
	}

	@Override
	public int getCount() {
		return count;
	}

	public void updateSelectedFlight() {
		// Asks each tracked page to update its selected flight, skipping null entries.
		for (int i = 0; i < views.size(); i++) {
			FlightSearchResultListFragment fragment = views.valueAt(i);
			if (fragment != null) {
				fragment.updateSelectedFlight();
			}
		}
	}

	/**
	 * Called when flight results is updated
	 */
	public void notifyDataFlightResultsUpdated() {
		for (int i = 0; i < views.size(); i++) {
			FlightSearchResultListFragment fragment = views.valueAt(i);
			if (fragment != null) {
				fragment.updateFlightList();
			}
		}
	}

	public void showProgress(boolean aShow) {
		for (int i = 0; i < views.size(); i++) {
			FlightSearchResultListFragment fragment = views.valueAt(i);
			if (fragment != null) {
				fragment.showProgress(aShow);
			}
		}
	}

	@Override
	public Object getObjectAtPosition(int index) {
		// Returns null for a position with no live page.
		return views.get(index);
	}
}
