package com.callarix.app.ui.adapters;

import java.util.Date;

/**
 * Callback for a day picked in the flight search views.
 */
public interface DaySelectionListener {
    /**
     *
     * @param aDay the selected day
     * @param dayIndex the index of the selected day
     */
    void onDaySelected(Date aDay, int dayIndex);
}
