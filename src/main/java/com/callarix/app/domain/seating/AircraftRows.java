package com.callarix.app.domain.seating;

import java.util.List;

public class AircraftRows {

    private final List<Row> rows;
    private final int seatsPerRow;
    private final String[] columnHeaders;

    /**
     * Works out the column count and a header per column from the rows given. An empty list gives
     * zero columns and no headers.
     */
    public AircraftRows(final List<Row> aRows) {
        rows = aRows;

        // The largest number of seats in any row
        int seatsOnPlaneRows = 0;
        for (final Row row : aRows) {
            if (seatsOnPlaneRows < row.getSeats().size()) {
                seatsOnPlaneRows = row.getSeats().size();
            }
        }
        // Uses the widest row, so shorter rows leave trailing columns unfilled.
        seatsPerRow = seatsOnPlaneRows;

        // set up the header row with an empty string for each seat
        columnHeaders = new String[seatsPerRow];
        for (int idx = 0; idx < columnHeaders.length; idx++) {
            columnHeaders[idx] = "";
        }

        int colHeadersSet = 0;
        for (final Row row : aRows) {

            // check for columns headers (need to be quite careful here - may not be any, or may not
            // be full)
            for (final Seat seat : row.getSeats()) {
                // gridPosX is 1-based and must be between 1 and seatsPerRow, or the array index
                // throws. The first non-empty identifier seen for a column wins.
                if (seat.getSeatIdentifier().length() > 0 && columnHeaders[seat.getGridPosX() - 1].length() == 0) {
                    columnHeaders[seat.getGridPosX() - 1] = seat.getSeatIdentifier();
                    colHeadersSet++;
                }
            }

            // Stops scanning once every column has a header. Columns with no identifier in any row
            // stay "".
            if (colHeadersSet >= columnHeaders.length) {
                break;
            }
        }
    }

    public List<Row> getRows() {
        return rows;
    }

    public int getSeatsPerRow() {
        return seatsPerRow;
    }

    /**
     * Returns the internal array, so changes by a caller show up here.
     */
    public String[] getColumnHeaders() {
        return columnHeaders;
    }

}
