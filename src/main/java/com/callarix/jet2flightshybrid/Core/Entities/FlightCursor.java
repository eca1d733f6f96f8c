/*
 * Writes a Flight into ObjectBox within a transaction: put sends the string and date fields in two
 * native collect calls, writes the id the store returns back into the entity, binds the entity to
 * the store and then saves its boarding-pass links. Property ids are cached once from Flight_, and
 * the nested Factory is how Flight_ supplies new cursors.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class FlightCursor extends Cursor<Flight> {
    private static final Flight_.FlightIdGetter ID_GETTER = Flight_.__ID_GETTER;

    private final static int __ID_flightID = Flight_.flightID.id;
    private final static int __ID_departureTimeDate = Flight_.departureTimeDate.id;
    private final static int __ID_arrivalTimeDate = Flight_.arrivalTimeDate.id;
    private final static int __ID_departureAirportCode = Flight_.departureAirportCode.id;
    private final static int __ID_arrivalAirportCode = Flight_.arrivalAirportCode.id;
    private final static int __ID_departureAirportName = Flight_.departureAirportName.id;
    private final static int __ID_arrivalAirportName = Flight_.arrivalAirportName.id;


    public FlightCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Flight_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Flight entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Flight entity) {
        // A null field gets property id 0, which leaves its slot out of the write; this first
        // call, flagged PUT_FLAG_FIRST, carries four of the six strings.
        int __id1 = entity.flightID != null ? __ID_flightID : 0;
        int __id3 = entity.departureAirportCode != null ? __ID_departureAirportCode : 0;
        int __id4 = entity.arrivalAirportCode != null ? __ID_arrivalAirportCode : 0;
        int __id5 = entity.departureAirportName != null ? __ID_departureAirportName : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, entity.flightID,
                __id3, entity.departureAirportCode,
                __id4, entity.arrivalAirportCode,
                __id5, entity.departureAirportName);


        // The last string and both dates go in the closing call flagged PUT_FLAG_COMPLETE; dates
        // are stored as epoch milliseconds from getTime(), and the trailing zeros fill unused
        // slots.
        int __id6 = entity.arrivalAirportName != null ? __ID_arrivalAirportName : 0;
        int __id7 = entity.departureTimeDate != null ? __ID_departureTimeDate : 0;
        int __id8 = entity.arrivalTimeDate != null ? __ID_arrivalTimeDate : 0;

        // Id has a special role in ObjectBox: Because it is the (only) primary key, we return it.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id6, entity.arrivalAirportName, 0, null, 0, null, 0, null,
                __id7, __id7 != 0 ? entity.departureTimeDate.getTime() : 0, __id8, __id8 != 0 ? entity.arrivalTimeDate.getTime() : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The id is written back before the to-many step so the boarding-pass links are saved
        // against this flight's stored id, which for a new entity is the one just assigned.
        entity.id= __assignedId;

        // Apply references to to-many, and perform put on the standalone side
        attachEntity(entity);
        // Saves pending changes of boardingPassList through this cursor's transaction.
        checkApplyToManyToDb(entity.boardingPassList, BoardingPass.class);
        return __assignedId;
    }

    /**
     * Records the store this entity was written through in its transient __boxStore field.
     */
    private void attachEntity(Flight entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Flight> {
        @Override
        public Cursor<Flight> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FlightCursor(tx, cursor, boxStore);
        }
    }

}
