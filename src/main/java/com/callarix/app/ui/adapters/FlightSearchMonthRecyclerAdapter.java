/*
 * Lays out one month as a seven-column grid for a RecyclerView. Positions 0 to 6 are weekday
 * headers, then come blank cells up to day 1, then the days, and blank padding fills out the last
 * week. Each day cell looks up its search results by an index counted across the whole search
 * range. It shows the lowest per-person price or a full marker, and colours itself as selected,
 * today, past or future. Clicking a cell that shows a price or the full marker passes its date and
 * index to the DaySelectionListener. The currency, results and lowest-fare setters only store
 * values, so cells bound before them show no price until they are bound again.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.domain.FlightSearch.FlightSearchResults;
import com.callarix.app.utils.CurrencyUtils;
import com.callarix.app.utils.FlightCostUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FlightSearchMonthRecyclerAdapter extends RecyclerView.Adapter {

	private final static int VIEW_TYPE_HEADER = 0;
	private final static int VIEW_TYPE_DAY = 1;

	private final String[] daysOfWeek;

	private Calendar mStartDate;

	private int daysInMonth;
	/**
	 * One-based day of the month that is today, or 0 when today lies outside the month, which
	 * matches no day cell.
	 */
	private int todayIndex;
	/**
	 * Position just before day 1, so a cell's day number is its position minus this value; the
	 * constructor always replaces this starting value.
	 */
	private int startPosition = 10;
	private int numberCells;
	private int selectedDateIndex = Integer.MIN_VALUE;
	private DaySelectionListener daySelectionListener;

	private String currencyCode;
	private int mLowestFare;

	private int pastDateBackground;
	private int todayBackground;
	private int selectedBackground;
	private int unselectedBackground;
	private int selectedPriceColor;
	private int unselectedPriceColor;
	private int unselectedDateColor;

	/**
	 * Index of day 1 within the whole search range; adding day - 1 gives the key into flights.
	 */
	public int startDayIndex;

	/**
	 * Results keyed by that range-wide day index; a day with no entry shows no price and ignores
	 * clicks.
	 */
	private SparseArray<FlightSearchResults> flights = new SparseArray<FlightSearchResults>();

	public FlightSearchMonthRecyclerAdapter(final Context aContext,
			final int aMonthStartDay, 
			final int aDaysInMonth,
			final Calendar aStartDate, 
			final Calendar aSelectedDate,
			final int aStartDayIndex,
			final DaySelectionListener aDaySelectionListener) {

		daysOfWeek = aContext.getResources().getStringArray(R.array.days_of_week);
		mStartDate = aStartDate;
		// With headers at 0 to 6, aMonthStartDay is the zero-based column of day 1: for 3,
		// startPosition is 9 and day 1 lands at position 10, the fourth cell of the first week
		// row.
		startPosition = aMonthStartDay + 6;
		daysInMonth = aDaysInMonth;
		startDayIndex = aStartDayIndex;
		daySelectionListener = aDaySelectionListener;

		// Seven header cells plus leading blanks plus days, rounded up to whole weeks: 31 days
		// starting in column 5 give 43 cells, rounded up to 49.
		int cells = aDaysInMonth + aMonthStartDay + 7;
		if (cells % 7 == 0) {
			numberCells = cells;
		} else {
			numberCells = (cells / 7 + 1) * 7;
		}
		// day of the month that is today, if today falls within this month
		long daysDiff = daysFromStart(Calendar.getInstance().getTimeInMillis());
		// todayIndex keeps its default 0 when today is before or after the month.
		if (daysDiff >= 0 && daysDiff < aDaysInMonth) {
			todayIndex = (int) daysDiff + 1;
		}

		setSelectedDateIndex(aSelectedDate.getTime());

		createResourcesColors(aContext);

	}

	private void createResourcesColors(final Context aContext) {
		final Resources resources = aContext.getResources();
		pastDateBackground = resources.getColor(R.color.flight_search_month_cell_past_dates_background);
		todayBackground = resources.getColor(R.color.flight_search_month_cell_today_background);
		selectedBackground = resources.getColor(R.color.flight_search_month_cell_selected_background);
		unselectedBackground = resources.getColor(R.color.jet2_base);
		selectedPriceColor = resources.getColor(R.color.jet2_base);
		unselectedPriceColor = resources.getColor(R.color.jet2_glasgow_blue);
		unselectedDateColor = resources.getColor(R.color.jet2_madrid_grey);
	}

	public boolean isHeader(final int position) {
		// The first seven positions form the weekday header row; everything after is a day or
		// blank cell.
		return position < 7;
	}

	@Override
	public int getItemViewType(final int position) {
		return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_DAY;
	}

	@Override
	public int getItemCount() {
		return numberCells;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
			final int viewType) {

		if (viewType == VIEW_TYPE_HEADER) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.flight_search_month_header, parent, false);
			return new HeaderViewHolder(view);
		} else {
			final View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.flight_search_month_cell, parent, false);
			return new DayViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (isHeader(position)) {
			final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			headerViewHolder.bindView(position);
		} else {
			final DayViewHolder dayViewHolder = (DayViewHolder) holder;
			dayViewHolder.bindView(position);
		}
	}

	public void setCurrencyCode(final String aCurrencyCode) {
		currencyCode = aCurrencyCode;
	}

	public void setSearchResults(final SparseArray<FlightSearchResults> aSearchResults) {
		flights = aSearchResults;
	}

	public void setLowestFare(final int aLowestFare) {
		mLowestFare = aLowestFare;
	}

	/**
	 * set date manually
	 * 
	 * @param aSelectedDate
	 */
	public void setSelectedDateIndex(final Date aSelectedDate) {

		// Uses the same whole-day difference as today's index, so any time on a day of the month
		// selects that day; a date outside the month gives -1 and no cell is highlighted.
		final long daysDiff = daysFromStart(aSelectedDate.getTime());
		if (daysDiff >= 0 && daysDiff < daysInMonth) {
			selectedDateIndex = (int) daysDiff + 1;
		} else {
			selectedDateIndex = -1;
		}
	}

	/**
	 * Whole calendar days from mStartDate to the instant. Both are shifted to local time first, so
	 * any time on the start day gives 0, also across a daylight-saving shift.
	 */
	private long daysFromStart(final long aMillis) {
		final TimeZone zone = mStartDate.getTimeZone();
		final long startMs = mStartDate.getTimeInMillis();
		return TimeUnit.MILLISECONDS.toDays(aMillis + zone.getOffset(aMillis))
				- TimeUnit.MILLISECONDS.toDays(startMs + zone.getOffset(startMs));
	}

	public class DayViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public TextView dayNumber;
		public TextView price;
		public TextView today;
		public TextView lowestFare;
		public TextView flightFull;
		public Calendar date;
		public int dayIndex;

		public DayViewHolder(View v) {
			super(v);
			dayNumber = (TextView) v.findViewById(R.id.day_number);
			price = (TextView) v.findViewById(R.id.price);
			today = (TextView) v.findViewById(R.id.today);
			lowestFare = (TextView) v.findViewById(R.id.lowest_fare);
			flightFull = (TextView) v.findViewById(R.id.flights_full);
		}

		public void bindView(int aPosition) {
			// Positions before day 1 give zero or less, and the padding after the last day gives
			// more than daysInMonth; both fall to the blank branch.
			final int day = aPosition - startPosition;
			// Holders are recycled, so the index and date from an earlier binding are cleared
			// first; otherwise a stale date could fire a selection from the wrong cell.
			dayIndex = -1;
			date = null;
			if (day >= 1 && day <= daysInMonth) {
				dayNumber.setText(String.valueOf(day));
				// text
				price.setTextColor(selectedDateIndex == day ? selectedPriceColor : unselectedPriceColor);
				dayNumber.setTextColor(selectedDateIndex == day ? selectedPriceColor : unselectedDateColor);
				// Background precedence: selected beats today, today beats past days (those before
				// todayIndex), and past days beat plain future days.
				if (selectedDateIndex == day) {
					itemView.setBackgroundColor(selectedBackground);
				} else if (todayIndex == day) {
					itemView.setBackgroundColor(todayBackground);
				} else if (todayIndex > day) {
					itemView.setBackgroundColor(pastDateBackground);
				} else {
					itemView.setBackgroundColor(unselectedBackground);
				}
				today.setVisibility(day == todayIndex ? View.VISIBLE : View.GONE);
				// For example, with startDayIndex 30, day 3 of this month reads flights key 32.
				dayIndex = startDayIndex + day - 1;
				FlightSearchResults results = flights.get(dayIndex);
				boolean populated = false;
				if (results != null) {
					date = results.getDate();
					// A day where every flight is full shows the full marker with no price and
					// still stays clickable.
					if (FlightCostUtils.allFlightsFull(results)) {
						price.setText(null);
						price.setVisibility(View.GONE);
						lowestFare.setVisibility(View.GONE);
						flightFull.setVisibility(View.VISIBLE);
						itemView.setOnClickListener(this);
						populated = true;
					} else if (!TextUtils.isEmpty(currencyCode)
							&& results.getFlights() != null
							&& results.getFlights().moveToFirst()) {
						// Reached only with a currency code and a flights cursor that has a row;
						// moveToFirst leaves that cursor on its first row.
						BigDecimal ppcost = FlightCostUtils
								.getLowestPerPersonCostFromFlights(results);
						price.setText(CurrencyUtils.formatNoDecimals(
								currencyCode, ppcost));
						price.setVisibility(View.VISIBLE);
						flightFull.setVisibility(View.GONE);
						// The badge shows when the whole-unit part of this day's price equals the
						// lowest fare; intValue drops the fraction, so 49.99 counts as 49.
						lowestFare.setVisibility(ppcost.intValue() == 
								mLowestFare ? View.VISIBLE : View.GONE);
						itemView.setOnClickListener(this);
						populated = true;
					}
				}
				// Covers days with no results and days whose results lack a currency or flight
				// rows: the cell shows only its number and ignores clicks, even if date was set
				// above.
				if (!populated) {
					itemView.setOnClickListener(null);
					price.setText(null);
					price.setVisibility(View.GONE);
					lowestFare.setVisibility(View.GONE);
					flightFull.setVisibility(View.GONE);
				}
			} else {
				// Leading and trailing padding cells get no number, no price, no click and the
				// plain background.
				dayNumber.setText(null);
				itemView.setOnClickListener(null);
				itemView.setBackgroundColor(unselectedBackground);
				price.setText(null);
				price.setVisibility(View.GONE);
				lowestFare.setVisibility(View.GONE);
				flightFull.setVisibility(View.GONE);
			}

		}

		@Override
		public void onClick(View v) {
			// date is set only for days that had results, and the listener is attached only to
			// populated days, so a click reports this cell's own date and range-wide index.
			if (date != null) {
				daySelectionListener.onDaySelected(date.getTime(), dayIndex);
			}
		}

	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView monthHeader;

		public HeaderViewHolder(View v) {
			super(v);
			monthHeader = (TextView) v;
		}

		public void bindView(int aPosition) {
			// The header position doubles as the index into the days_of_week array, which must
			// hold at least seven entries; toUpperCase uses the default locale.
			monthHeader.setText(daysOfWeek[aPosition].toUpperCase());
		}
	}
}
