/*
 * Pairs a row number with its list of seats; neither can be replaced after construction.
 */
package com.callarix.app.domain.seating;

import java.util.List;

/**
 * One row of an aircraft seat map: its number and its seats in grid order.
 */
public class Row {
    private final int rowNumber;
    private final List<Seat> seats;

    /**
     * The list is stored and returned as passed, with no copy, so changes the caller makes to it
     * show through.
     */
    public Row(final int rowNumber, final List<Seat> seats) {
        this.rowNumber = rowNumber;
        this.seats = seats;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public List<Seat> getSeats() {
        return seats;
    }
}
