/*
 * Keeps a list of saved passengers free of repeats and matches passengers against it by comparing
 * getHash values, where a hash of 0 means there is nothing to match.
 */
package com.callarix.app.utils;

import com.callarix.app.domain.Passenger;

import java.util.ArrayList;

public class SavedPassengerUtils {
    /**
     * Passengers with hash 0 are never saved, and a passenger whose hash is already in the list is
     * skipped; otherwise a new SavedPassenger copy is appended.
     */
    public static void addToSavedPassengers(Passenger newPassenger, ArrayList<SavedPassenger> saved) {
        final int hash = newPassenger.getHash();
        if (hash == 0) {
            return;
        }

        for (SavedPassenger passenger : saved) {
            final int testHash = passenger.getHash();
            if (testHash == hash) {
                return;
            }
        }

        SavedPassenger passenger = new SavedPassenger(newPassenger);
        saved.add(passenger);
    }

    /**
     * Returns the index of the first saved entry whose hash equals the passenger's, or -1 when the
     * hash is 0 or nothing matches.
     */
    public static int positionSavedPassenger(Passenger passenger, ArrayList<SavedPassenger> saved) {
        final int hash = passenger.getHash();
        if (hash == 0) {
            return -1;
        }

        int i = 0;
        for (SavedPassenger savedPassenger : saved) {
            final int testHash = savedPassenger.getHash();
            if (testHash == hash) {
                return i;
            }

            i++;
        }

        return -1;
    }

    /**
     * Entries in the array with hash 0 are skipped, so a saved passenger whose own hash is 0 never
     * matches; otherwise the first equal-hash passenger is returned, or null.
     */
    public static Passenger passengerInList(SavedPassenger savedPassenger, Passenger[] passengers) {
        final int hash = savedPassenger.getHash();

        for (Passenger passenger : passengers) {
            int testHash = passenger.getHash();
            if (testHash == 0) {
                continue;
            }

            if (testHash == hash) {
                return passenger;
            }
        }

        return null;
    }

    public static boolean matchesPassenger(SavedPassenger savedPassenger, Passenger[] passengers) {
        return passengerInList(savedPassenger, passengers) != null;
    }
}
