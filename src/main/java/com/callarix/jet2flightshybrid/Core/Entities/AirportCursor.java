/*
 * Writes an Airport into ObjectBox with two calls on the same native cursor. The first call
 * carries the four string fields. The second carries the three boolean flags and returns the id,
 * which is stored back on the entity. Factory lets Airport_ hand out this cursor, and the column
 * ids come from Airport_'s Property objects.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for the Airport table
 *
 */
public final class AirportCursor extends Cursor<Airport> {
    static final class Factory implements CursorFactory<Airport> {
        public Cursor<Airport> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AirportCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The id is read through Airport_'s shared getter.
     */
    private static final Airport_.AirportIdGetter ID_GETTER = Airport_.__ID_GETTER;

    private final static int __ID_code = Airport_.code.id;
    private final static int __ID_name = Airport_.name.id;
    private final static int __ID_country = Airport_.country.id;
    private final static int __ID_destinationIataCodes = Airport_.destinationIataCodes.id;
    private final static int __ID_isDestinationAirport = Airport_.isDestinationAirport.id;
    private final static int __ID_isDepartureAirport = Airport_.isDepartureAirport.id;
    private final static int __ID_isEnabledForBooking = Airport_.isEnabledForBooking.id;

    public AirportCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Airport_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Airport entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The new entity ID.
     */
    @Override
    public final long put(Airport entity) {
        String code = entity.code;
        // A null string gets property id 0, which leaves that slot unused so the column is not
        // written.
        int __id1 = code != null ? __ID_code : 0;
        String name = entity.name;
        int __id2 = name != null ? __ID_name : 0;
        String country = entity.country;
        int __id3 = country != null ? __ID_country : 0;
        String destinationIataCodes = entity.destinationIataCodes;
        int __id4 = destinationIataCodes != null ? __ID_destinationIataCodes : 0;

        // PUT_FLAG_FIRST opens the put with 0 as the id; the real id goes in the completing call
        // below.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, code, __id2, name, __id3, country, __id4, destinationIataCodes);

        // Booleans are sent as 1 or 0, and the trailing 0, 0 is an unused slot. An entity.id of 0
        // asks the store for a new id, and the returned id replaces it.
        entity.id = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_isDestinationAirport, entity.isDestinationAirport ? 1 : 0,
                __ID_isDepartureAirport, entity.isDepartureAirport ? 1 : 0,
                __ID_isEnabledForBooking, entity.isEnabledForBooking ? 1 : 0,
                0, 0
        );

        return entity.id;
    }

}
