/*
 * Stores a Booking in ObjectBox with a single complete put of bookingID and bookingSurname, then
 * writes the assigned id back. It then attaches the store to the entity and applies the flightList
 * changes. Only these two strings and the relation are written here.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for the Booking table
 *
 */
public final class BookingCursor extends Cursor<Booking> {
    private static final Booking_.BookingIdGetter ID_GETTER = Booking_.__ID_GETTER;

    private final static int __ID_bookingID = Booking_.bookingID.id;
    private final static int __ID_bookingSurname = Booking_.bookingSurname.id;

    public BookingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Booking_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Booking entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The new entity ID.
     */
    @Override
    public final long put(Booking entity) {
        String bookingID = entity.bookingID;
        // A null string gets 0 and is skipped.
        int __id2 = bookingID != null ? __ID_bookingID : 0;
        String bookingSurname = entity.bookingSurname;
        int __id3 = bookingSurname != null ? __ID_bookingSurname : 0;

        // One call both opens and completes the put; the other slots are unused.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, bookingID, __id3, bookingSurname, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        entity.id = __assignedId;

        // Comes after the id is set, so the flightList changes below are applied for this
        // booking's id.
        attachEntity(entity);
        checkApplyToManyToDb(entity.flightList, Flight.class);
        return __assignedId;
    }

    private void attachEntity(Booking entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Booking> {
        public Cursor<Booking> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BookingCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
