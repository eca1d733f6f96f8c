/*
 * Shows a month-by-month calendar pager so the user can pick a departure or a return date for the
 * current flight search, and writes the chosen day back into that search. getBundle packs the type
 * and four optional dates into arguments as formatted strings, and parseBundle reads them back in
 * onViewCreated. The pager's page index counts months from today. onPageSelected turns that index
 * into currentMonth and currentYear, which the month and year drop-downs and their adapters then
 * read. A tap on a day comes back through onDateSelected, which stores it and closes the dialog.
 */
package com.callarix.app.ui.dates;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.adapters.BaseCalendarPagerAdapter;
import com.callarix.app.ui.adapters.CalendarPagerAdapter;
import com.callarix.app.ui.airports.AirportSelectFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.widget.DropDownSelectionBoxView;
import com.callarix.app.utils.DateUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DateSelectFragment extends AbstractFragment implements
		BaseCalendarPagerAdapter.CalendarPagerAdapterListener,
		ViewPager.OnPageChangeListener {

	private static final String TAG = AirportSelectFragment.class.getSimpleName();

	/**
	 * Argument keys are prefixed with TAG, so getBundle and parseBundle must share these same
	 * constants.
	 */
	private static final String BUNDLE_EXTRA_SELECT_TYPE = TAG + ".BUNDLE_EXTRA_SELECT_TYPE";
	private static final String BUNDLE_EXTRA_DATE_MIN = TAG + ".BUNDLE_EXTRA_DATE_MIN";
	private static final String BUNDLE_EXTRA_DATE_MAX = TAG + ".BUNDLE_EXTRA_DATE_MAX";
	private static final String BUNDLE_EXTRA_DATE_SELECTED = TAG + ".BUNDLE_EXTRA_DATE_SELECTED";
	private static final String BUNDLE_EXTRA_DATE_ALTERNATIVE = TAG + ".BUNDLE_EXTRA_DATE_ALTERNATIVE";

	public enum DateSelectType {
		flightSearchDeparture,
		flightSearchReturn;

		/**
		 * Reverses the ordinal that getBundle stores. Any out-of-range value gives null instead of
		 * throwing.
		 */
		public static DateSelectType findByOrdinal(int ordinal) {
			if (ordinal >= 0 && ordinal < DateSelectType.values().length)
				return DateSelectType.values()[ordinal];
			return null;
		}
	}
	private DateSelectType dateSelectType;

	/**
	 * minYear and minMonth are today's year and month. maxYear and maxMonth are today plus the
	 * pager's page count. currentYear and currentMonth follow the visible page and are set in
	 * onPageSelected.
	 */
	private int minYear, maxYear, currentYear, minMonth, maxMonth, currentMonth;
	/**
	 * Each of these stays null when its argument was an empty string.
	 */
	private Calendar dateMin = null, dateMax = null, dateSelected = null, dateAlternative = null;
	private String[] monthStrings;

	private ViewPager calendar_VP;
	private CalendarPagerAdapter adapter;
	private DropDownSelectionBoxView monthSelectionBox, yearSelectionBox;
	private ImageView leftArrow, rightArrow;

	/**
	 * Ignores repeat taps between the first accepted date and the dismissal. onResume clears it.
	 */
	private boolean hasClickedDate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_date_select, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These names are indexed by Calendar.MONTH, which runs from 0 to 11.
		this.monthStrings = DateFormatSymbols.getInstance().getMonths();

		this.parseBundle();

		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		// Any type other than departure, null included, gets the return title.
		if (dateSelectType == DateSelectType.flightSearchDeparture) {
			title.setText(R.string.choose_departure_date);
		} else {
			title.setText(R.string.choose_return_date);
		}

		View closeButton = view.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		calendar_VP = (ViewPager) view.findViewById(R.id.calendar_VP);
		leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (calendar_VP.getCurrentItem() > 0) {
					calendar_VP.setCurrentItem(calendar_VP.getCurrentItem() - 1);
				}
			}
		});
		rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (calendar_VP.getCurrentItem() < adapter.getCount()) {
					calendar_VP.setCurrentItem(calendar_VP.getCurrentItem() + 1);
				}
			}
		});

		// Today's month is page 0. Every page index in this class is an offset in months from this
		// point.
		Calendar startDate = new GregorianCalendar();
		minYear = startDate.get(Calendar.YEAR);
		minMonth = startDate.get(Calendar.MONTH);

		FlightSearch flightSearch =  User.getDefault().getFlightSearch();
		// Without a flight search there are no flight days to show, so setup stops early and the
		// pickers and adapter stay unset.
		if (flightSearch == null) {
			eventBus.post(new UnexpectedDataErrorEvent());
			return;
		}

		List<FlightSearch.FlightDays> flightDays;
		if (dateSelectType == DateSelectType.flightSearchReturn)
			flightDays = flightSearch.flightDaysReturn;
		else
			flightDays = flightSearch.flightDaysOutbound;

		// The selected date fills the slot that matches this dialog's type, and the alternative
		// date fills the other one. This lets the adapter mark both ends of the trip.
		Calendar returnDate = dateSelectType == DateSelectType.flightSearchReturn ? dateSelected : dateAlternative;
		Calendar departureDate = dateSelectType != DateSelectType.flightSearchReturn ? dateSelected : dateAlternative;

		adapter = new CalendarPagerAdapter(getActivity(), startDate, dateMin, dateMax, dateSelected, departureDate, returnDate, flightDays);
		int initialPosition = -1;
		// Opens on the selected date's month, or else on the adapter's earliest populated page
		// when a minimum exists. With neither date, this stays -1.
		if (dateSelected != null) {
			initialPosition = DateUtils.monthsBetween(startDate, dateSelected) - 1;
		} else if (dateMin != null) {
			initialPosition = adapter.getEarliestPopulatedPosition();
		}
		adapter.setCalendarPagerAdapterListener(this);
		calendar_VP.setAdapter(adapter);
		calendar_VP.addOnPageChangeListener(this);

		// This is the same month-offset arithmetic that onPageSelected uses, applied to the page
		// count. It gives the year and month the month adapter treats as the last ones.
		Calendar endDate = new GregorianCalendar();
		endDate.add(Calendar.MONTH, adapter.getCount());
		maxYear = endDate.get(Calendar.YEAR);
		maxMonth = endDate.get(Calendar.MONTH);

		monthSelectionBox = (DropDownSelectionBoxView) view.findViewById(R.id.month_picker);
		monthSelectionBox.setAdapter(new MonthAdapter(getContext()));
		monthSelectionBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				int positionInPager;
				// In the first year the month list starts at minMonth, so a list position is
				// already a page offset.
				boolean isCurrentYear = currentYear == minYear;
				if (isCurrentYear)
					positionInPager = position;
				else {
					// Counts the remaining months of the first year, then twelve for each full
					// year in between, then the list position. Example: minMonth 9, currentYear
					// one past minYear, position 2 gives 0 + 3 + 2 = page 5, which is month 9 + 5
					// = 14, so March of the next year.
					positionInPager = ((currentYear - minYear - 1) * 12) + (12 - minMonth) + position;
				}

				calendar_VP.setCurrentItem(positionInPager);
				monthSelectionBox.dismissDropDown();
				monthSelectionBox.setInitialPosition(position);
			}
		});

		yearSelectionBox = (DropDownSelectionBoxView) view.findViewById(R.id.year_picker);
		yearSelectionBox.setAdapter(new YearAdapter(getContext()));
		yearSelectionBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				int currentPosition = calendar_VP.getCurrentItem();
				// Year list entries start at minYear, one per position, matching
				// YearAdapter.getItem.
				int selectedYear = minYear + position;

				if (currentYear != selectedYear) {
					int diff = selectedYear - currentYear;
					currentPosition += diff * 12;

					// Jumping by whole years can leave the range of pages, so the result is
					// clamped. Example: page 4, one year back gives 4 - 12 = -8, which becomes
					// page 0.
					if (currentPosition < 0)
						currentPosition = 0;
					else if (currentPosition >= adapter.getCount())
						currentPosition = adapter.getCount() - 1;
					calendar_VP.setCurrentItem(currentPosition);
				}

				yearSelectionBox.dismissDropDown();
				yearSelectionBox.setInitialPosition(position);
			}
		});

		calendar_VP.setCurrentItem(initialPosition, false);
		// Called directly so the arrows and both pickers are filled for the initial page even when
		// the pager reports no selection change.
		this.onPageSelected(initialPosition);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Allows a date to be picked again when the fragment comes back to the foreground.
		hasClickedDate = false;
	}

	@Override
	protected String getGAScreenName() {
		return "Calendar";
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) { }

	@Override
	public void onPageSelected(int position) {
		leftArrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		rightArrow.setVisibility(position == this.adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

		// Rebuilds the page's month from today's date, using the same rule as the month picker.
		// Setting day 1 stops a late day of the month from rolling into the following month when
		// months are added.
		Calendar startDate = Calendar.getInstance();
		startDate.add(Calendar.MONTH, position);
		startDate.set(Calendar.DAY_OF_MONTH, 1);

		currentMonth = startDate.get(Calendar.MONTH);
		currentYear = startDate.get(Calendar.YEAR);

		monthSelectionBox.setText(monthStrings[currentMonth]);
		yearSelectionBox.setText(String.format("%d", currentYear));

		// In the first year the month list begins at minMonth, so the list index is shifted by it.
		// Example: minMonth 9 and currentMonth 11 give index 2.
		int correction = currentYear == minYear ? minMonth : 0;
		monthSelectionBox.setInitialPosition(currentMonth - correction);
		yearSelectionBox.setInitialPosition(currentYear - minYear);
	}

	@Override
	public void onDateSelected(Calendar date) {
		// Only the first tap counts until onResume or the default branch clears the flag.
		if (hasClickedDate)
			return;
		hasClickedDate = true;

		switch (dateSelectType) {
		case flightSearchDeparture:
			User.getDefault().getFlightSearch().departureDate = date;
			dismiss();
			break;
		case flightSearchReturn:
			User.getDefault().getFlightSearch().returnDate = date;
			dismiss();
			break;
		default:
			// No action was taken, so further clicks are allowed
			hasClickedDate = false;
			break;
		}
	}

	private class MonthAdapter extends ArrayAdapter<String> {
		public MonthAdapter(Context context) {
			super(context, R.layout.dropdown_selection_box_item);
		}

		@Override
		public int getCount() {
			// The first year lists only the months from minMonth onward, so minMonth 9 gives 3
			// entries.
			return currentYear == minYear ?
								12 - minMonth :
								(currentYear == maxYear ? maxMonth : 12);
		}

		@Override
		public String getItem(int position) {
			int monthsIndex = currentYear == minYear ?
									position + minMonth :
									(currentYear == maxYear ? position : position);
			return monthStrings[monthsIndex];
		}
	}

	private class YearAdapter extends ArrayAdapter<String> {
		int numOfYears;

		public YearAdapter(Context context) {
			super(context, R.layout.dropdown_selection_box_item);
			int monthsInPager = adapter.getCount();

			// Whole years, plus one for a partial year, plus one more. Example: 14 pages gives 1 +
			// 1 + 1 = 3 years.
			numOfYears = monthsInPager / 12;
			numOfYears += monthsInPager % 12 > 0 ? 1 : 0;
			numOfYears += 1;
		}

		@Override
		public int getCount() {
			return numOfYears;
		}

		@Override
		public String getItem(int position) {
			return String.format("%d", minYear + position);
		}
	}

	private void parseBundle() {
		this.dateSelectType = DateSelectType.findByOrdinal(this.getArguments().getInt(BUNDLE_EXTRA_SELECT_TYPE));

		String dateString = getArguments().getString(BUNDLE_EXTRA_DATE_MIN);
		String dateMaxString = getArguments().getString(BUNDLE_EXTRA_DATE_MAX);
		String dateSelectedString = getArguments().getString(BUNDLE_EXTRA_DATE_SELECTED);
		String dateAlternativeString = getArguments().getString(BUNDLE_EXTRA_DATE_ALTERNATIVE);
		// An empty string stands for an absent date, matching what getBundle writes for null.
		if (dateString.length() > 0) {
			try {
				dateMin = new GregorianCalendar();
				dateMin.setTime(Constants.bundleExtraDateFormat.parse(dateString));
			} catch (ParseException e) { }
		}

		if (dateMaxString.length() > 0) {
			try {
				dateMax = new GregorianCalendar();
				dateMax.setTime(Constants.bundleExtraDateFormat.parse(dateMaxString));
			} catch (ParseException e) { }
		}

		if (dateSelectedString.length() > 0) {
			try {
				dateSelected = new GregorianCalendar();
				dateSelected.setTime(Constants.bundleExtraDateFormat.parse(dateSelectedString));
			} catch (ParseException e) { }
		}

		if (dateAlternativeString.length() > 0) {
			try {
				dateAlternative = new GregorianCalendar();
				dateAlternative.setTime(Constants.bundleExtraDateFormat.parse(dateAlternativeString));
			} catch (ParseException e) { }
		}
	}

	public static Bundle getBundle(DateSelectType dateSelectType, Calendar dateSelectedMin, Calendar dateSelectedMax, 
			Calendar dateSelected, Calendar dateAlternative) {
		Bundle bundle = new Bundle();
		// The type travels as its ordinal and each null date as an empty string. parseBundle
		// relies on both of these.
		bundle.putInt(BUNDLE_EXTRA_SELECT_TYPE, dateSelectType.ordinal());
		bundle.putString(BUNDLE_EXTRA_DATE_MIN, dateSelectedMin != null ? Constants.bundleExtraDateFormat.format(dateSelectedMin.getTime()) : "");
		bundle.putString(BUNDLE_EXTRA_DATE_MAX, dateSelectedMax != null ? Constants.bundleExtraDateFormat.format(dateSelectedMax.getTime()) : "");
		bundle.putString(BUNDLE_EXTRA_DATE_SELECTED, dateSelected != null ? Constants.bundleExtraDateFormat.format(dateSelected.getTime()) : "");
		bundle.putString(BUNDLE_EXTRA_DATE_ALTERNATIVE, dateAlternative != null ? Constants.bundleExtraDateFormat.format(dateAlternative.getTime()) : "");

		return bundle;
	}
}
