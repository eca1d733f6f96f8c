/*
 * Describes the Passengers entity to the ObjectBox store: its table name, entity id, cursor
 * factory, id reader and one Property object per stored column. The store reads these static
 * objects, and the Property constants can also be used to build queries on Passengers. Each
 * interface getter hands back a static value, so one shared __INSTANCE serves every caller.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Passengers_ implements EntityInfo<Passengers> {

    public static final String __DB_NAME = "Passengers";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Passengers";

    public static final Class<Passengers> __ENTITY_CLASS = Passengers.class;

    public static final CursorFactory<Passengers> __CURSOR_FACTORY = new PassengersCursor.Factory();

    static final PassengersIdGetter __ID_GETTER = new PassengersIdGetter();

    /**
     * __INSTANCE must stay above the Property constants, because static fields initialise in
     * textual order and moving it below them would hand each Property a null entity.
     */
    public final static Passengers_ __INSTANCE = new Passengers_();

    /**
     * In each Property the second argument is the ordinal, matching the position in
     * __ALL_PROPERTIES (0 to 5), and the third is the property id; the trailing true and "id" mark
     * this one as the id column.
     */
    public final static io.objectbox.Property<Passengers> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<Passengers> mAdultCount = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "mAdultCount");

    public final static io.objectbox.Property<Passengers> mChildCount = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "mChildCount");

    public final static io.objectbox.Property<Passengers> mInfantCount = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "mInfantCount");

    public final static io.objectbox.Property<Passengers> mChildrenOver2Count = new io.objectbox.Property<>(__INSTANCE, 4, 5, int.class, "mChildrenOver2Count");

    /**
     * The child ages are kept in the store as a raw byte array column.
     */
    public final static io.objectbox.Property<Passengers> mChildAges = new io.objectbox.Property<>(__INSTANCE, 5, 6, byte[].class, "mChildAges");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<Passengers>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            mAdultCount,
            mChildCount,
            mInfantCount,
            mChildrenOver2Count,
            mChildAges
    };

    public final static io.objectbox.Property<Passengers> __ID_PROPERTY = id;

    @Override
    public Class<Passengers> getEntityClass() {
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
    public Property<Passengers>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Passengers> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Passengers> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Passengers> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class PassengersIdGetter implements IdGetter<Passengers> {
        @Override
        public long getId(Passengers object) {
            return object.id;
        }
    }

}
