/*
 * Describes one seat on a seat map: its flight seat id, grid position, identifier, display text
 * and fixed features such as aisle, exit row, extra legroom and whether an infant may sit there.
 * Only the reserved flag can change after construction.
 */
package com.callarix.app.domain.seating;

public class Seat {

    private final String flightSeatId;
    /**
     * AircraftRows treats this as a 1-based column and indexes its header array with gridPosX - 1,
     * so 0 or a value above the widest row's seat count throws ArrayIndexOutOfBoundsException
     * there.
     */
    private final int gridPosX;
    private final int gridPosY;
    /**
     * AircraftRows calls length() on this and uses the first non-empty value in each column as
     * that column's header, so it must not be null there.
     */
    private final String seatIdentifier;
    private final String displaySeat;
    /**
     * Starts false, and setReserved is the only way to change it.
     */
    private boolean isReserved;
    private final boolean isAisle;
    private final boolean isEmergencyExit;
    private final boolean isExtraLegRoom;
    private final boolean isInfantAllowed;

    public Seat(final String aFlightSeatId, final int aGridPosX, final int aGridPosY,
         final String aSeatIdentifier, final String aDisplaySeat, final boolean aIsAisle,
         final boolean aIsEmergencyExit, final boolean aIsExtraLegRoom,
         final boolean aIsInfantAllowed) {
        flightSeatId = aFlightSeatId;
        gridPosX = aGridPosX;
        gridPosY = aGridPosY;
        seatIdentifier = aSeatIdentifier;
        displaySeat = aDisplaySeat;
        isAisle = aIsAisle;
        isEmergencyExit = aIsEmergencyExit;
        isExtraLegRoom = aIsExtraLegRoom;
        isInfantAllowed = aIsInfantAllowed;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isAisle() {
        return isAisle;
    }

    public boolean isEmergencyExit() {
        return isEmergencyExit;
    }

    public String getDisplaySeat() {
        return displaySeat;
    }

    public boolean isExtraLegRoom() {
        return isExtraLegRoom;
    }

    public String getSeatIdentifier() {
        return seatIdentifier;
    }

    public boolean isReserved() {
        return isReserved;
    }

    public void setReserved(final boolean isReserved) {
        this.isReserved = isReserved;
    }

    public int getGridPosX() {
        return gridPosX;
    }

    public String getFlightSeatId() {
        return flightSeatId;
    }

    public int getGridPosY() {
        return gridPosY;
    }

    public boolean isInfantAllowed() {
        return isInfantAllowed;
    }

}
