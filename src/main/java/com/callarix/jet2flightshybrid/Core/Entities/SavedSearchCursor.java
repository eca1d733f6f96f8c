/*
 * Writes SavedSearch objects into the ObjectBox store. put first saves a pending Passengers
 * target, then sends the columns in two native collect calls, and finally attaches the store to
 * the entity. The Factory creates one cursor for each transaction and native cursor handle.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Calendar;

/**
 * Properties using a converter will not have getters/setter in the cursor class.
 */
public final class SavedSearchCursor extends Cursor<SavedSearch> {
    private static final SavedSearch_.SavedSearchIdGetter ID_GETTER = SavedSearch_.__ID_GETTER;

    /**
     * Property ids are cached from SavedSearch_ so each put needs no lookups.
     */
    private final static int __ID_fromAirportCode = SavedSearch_.fromAirportCode.id;
    private final static int __ID_toAirportCode = SavedSearch_.toAirportCode.id;
    private final static int __ID_mTime = SavedSearch_.mTime.id;
    private final static int __ID_mDepart = SavedSearch_.mDepart.id;
    private final static int __ID_mReturn = SavedSearch_.mReturn.id;
    private final static int __ID_mPassengersId = SavedSearch_.mPassengersId.id;

    private final SavedSearch.CalendarConverter mDepartConverter = new SavedSearch.CalendarConverter();


    private final SavedSearch.CalendarConverter mReturnConverter = new SavedSearch.CalendarConverter();


    public SavedSearchCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SavedSearch_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SavedSearch entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SavedSearch entity) {
        {
            // A Passengers target that still needs saving is stored first, so getTargetId() below
            // returns its id; its cursor is closed in finally even if that put fails.
            ToOne<Passengers> relation = entity.mPassengers;
            if (relation != null && relation.internalRequiresPutTarget()) {
                Cursor<Passengers> targetCursor = getRelationTargetCursor(Passengers.class);
                try {
                    relation.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        // A null string or date is passed with property id 0 in place of its real id, so that slot
        // is skipped and no value is written.
        String fromAirportCode = entity.fromAirportCode;
        int __id1 = fromAirportCode != null ? __ID_fromAirportCode : 0;
        String toAirportCode = entity.toAirportCode;
        int __id2 = toAirportCode != null ? __ID_toAirportCode : 0;

        Calendar mDepart = entity.mDepart;
        int __id5 = mDepart != null ? __ID_mDepart : 0;


        // This first call carries no entity id; the date converter runs only when __id5 is set,
        // since it would throw on a null Calendar.
        collect313311(cursor, 0, 1, __id1, fromAirportCode, __id2, toAirportCode, 0, null, 0, null, __ID_mTime, entity.mTime, __ID_mPassengersId, entity.mPassengers.getTargetId(), __id5, __id5 != 0 ? mDepartConverter.convertToDatabaseValue(mDepart).getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);


        Calendar mReturn = entity.mReturn;
        int __id6 = mReturn != null ? __ID_mReturn : 0;
        // The second call completes the write with entity.id and the return date, and the id it
        // returns is copied back into entity.id.
        long id = entity.id = collect004000(cursor, entity.id, 2, __id6, __id6 != 0 ? mReturnConverter.convertToDatabaseValue(mReturn).getTime() : 0, 0, 0, 0, 0, 0, 0);
        attachEntity(entity);
        return id;
    }

    private void attachEntity(SavedSearch entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<SavedSearch> {
        @Override
        public Cursor<SavedSearch> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SavedSearchCursor(tx, cursor, boxStore);
        }
    }
}
