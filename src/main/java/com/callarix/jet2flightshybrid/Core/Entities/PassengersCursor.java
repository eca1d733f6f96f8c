/*
 * Writes a Passengers object into ObjectBox: put sends every field in one native call flagged as
 * both first and complete, then writes the id the store returns back into the entity. Property ids
 * are cached once from Passengers_, and the Factory builds a cursor for each transaction it is
 * given.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PassengersCursor extends Cursor<Passengers> {
    private static final Passengers_.PassengersIdGetter ID_GETTER = Passengers_.__ID_GETTER;

    private final static int __ID_mAdultCount = Passengers_.mAdultCount.id;
    private final static int __ID_mChildCount = Passengers_.mChildCount.id;
    private final static int __ID_mInfantCount = Passengers_.mInfantCount.id;
    private final static int __ID_mChildrenOver2Count = Passengers_.mChildrenOver2Count.id;
    private final static int __ID_mChildAges = Passengers_.mChildAges.id;


    public PassengersCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Passengers_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Passengers entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Passengers entity) {
        // A null mChildAges gets property id 0 and a null value so it is left out; the four counts
        // are primitives and are always written.
        int __id5 = entity.mChildAges != null ? __ID_mChildAges : 0;

        // Id has a special role in ObjectBox: Because it is the (only) primary key, we return it.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                __id5, __id5 != 0 ? entity.mChildAges : null,
                __ID_mAdultCount, entity.mAdultCount,
                __ID_mChildCount, entity.mChildCount,
                __ID_mInfantCount, entity.mInfantCount,
                __ID_mChildrenOver2Count, entity.mChildrenOver2Count,
                0, 0, 0, 0, 0, 0, 0, 0);
        // No to-many relation follows, so the put ends once the id is written back.
        entity.id= __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Passengers> {
        @Override
        public Cursor<Passengers> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PassengersCursor(tx, cursor, boxStore);
        }
    }

}
