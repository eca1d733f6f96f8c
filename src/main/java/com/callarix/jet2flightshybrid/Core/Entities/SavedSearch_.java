/*
 * Describes the SavedSearch entity to ObjectBox: names, entity id, cursor factory, id getter, one
 * Property per column and the RelationInfo for its passengers link. SavedSearchCursor reads the
 * property ids from here when writing, and SavedSearch passes mPassengers to each new ToOne. The
 * interface getters return the static values, so a single __INSTANCE is shared.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Calendar;
import java.util.Date;

public final class SavedSearch_ implements EntityInfo<SavedSearch> {


    public static final String __DB_NAME = "SavedSearch";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "SavedSearch";

    public static final Class<SavedSearch> __ENTITY_CLASS = SavedSearch.class;

    public static final CursorFactory<SavedSearch> __CURSOR_FACTORY = new SavedSearchCursor.Factory();

    static final SavedSearchIdGetter __ID_GETTER = new SavedSearchIdGetter();

    /**
     * This is declared ahead of every Property and the RelationInfo because static fields
     * initialise top to bottom; placed later, they would receive a null entity.
     */
    public static final SavedSearch_ __INSTANCE = new SavedSearch_();

    public static final io.objectbox.Property<SavedSearch> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<SavedSearch> fromAirportCode = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "fromAirportCode");

    public static final io.objectbox.Property<SavedSearch> toAirportCode = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "toAirportCode");

    public static final io.objectbox.Property<SavedSearch> mTime = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "mTime");

    /**
     * The two dates are stored as Date columns; the extra arguments name CalendarConverter and the
     * Calendar field type, so the store converts to and from SavedSearch's Calendar fields.
     */
    public static final io.objectbox.Property<SavedSearch> mDepart = new io.objectbox.Property<>(__INSTANCE, 4, 5, Date.class, "mDepart", false, "mDepart", SavedSearch.CalendarConverter.class, Calendar.class);

    public static final io.objectbox.Property<SavedSearch> mReturn = new io.objectbox.Property<>(__INSTANCE, 5, 6, Date.class, "mReturn", false, "mReturn", SavedSearch.CalendarConverter.class, Calendar.class);

    /**
     * SavedSearch has no field for this column: the cursor fills it from
     * mPassengers.getTargetId(), so it holds the linked Passengers id.
     */
    public static final io.objectbox.Property<SavedSearch> mPassengersId = new io.objectbox.Property<>(__INSTANCE, 6, 7, long.class, "mPassengersId", true);

    /**
     * The properties are listed in ordinal order, 0 to 6, matching each Property's second
     * argument.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<SavedSearch>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            fromAirportCode,
            toAirportCode,
            mTime,
            mDepart,
            mReturn,
            mPassengersId
    };

    public static final io.objectbox.Property<SavedSearch> __ID_PROPERTY = id;

    /**
     * Links SavedSearch to Passengers_ through mPassengersId; the getter hands the store each
     * entity's own ToOne so it can read or set the target.
     */
    public static final io.objectbox.relation.RelationInfo<SavedSearch, com.callarix.jet2flightshybrid.Core.Entities.Passengers> mPassengers = new io.objectbox.relation.RelationInfo<>(SavedSearch_.__INSTANCE, Passengers_.__INSTANCE, SavedSearch_.mPassengersId, new io.objectbox.internal.ToOneGetter<SavedSearch>() {
        @Override
        public io.objectbox.relation.ToOne<Passengers> getToOne(SavedSearch entity) {
            return entity.mPassengers;
        }
    });

    @Override
    public Class<SavedSearch> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<SavedSearch>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SavedSearch> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SavedSearch> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SavedSearch> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the public id field directly; a SavedSearch holds 0 there until its first put assigns
     * an id.
     */
    static final class SavedSearchIdGetter implements IdGetter<SavedSearch> {
        @Override
        public long getId(SavedSearch object) {
            return object.id;
        }
    }

}
