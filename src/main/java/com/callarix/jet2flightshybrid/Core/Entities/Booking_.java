/*
 * Describes the Booking entity to ObjectBox: each static Property gives a stored field its ordinal
 * and property id, the flightList RelationInfo links a booking to its flights through a getter
 * that reads the entity's own list, and the EntityInfo methods hand these constants back to the
 * store. Every Property and the relation are bound to the single __INSTANCE, which
 * MyObjectBox.builder() registers with the store builder.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class Booking_ implements EntityInfo<Booking> {

    public static final String __DB_NAME = "Booking";
    /**
     * Must match the entity id 1 that MyObjectBox.buildEntityBooking gives Booking.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Booking";
    public static final Class<Booking> __ENTITY_CLASS = Booking.class;
    public static final CursorFactory<Booking> __CURSOR_FACTORY = new BookingCursor.Factory();
    static final BookingIdGetter __ID_GETTER = new BookingIdGetter();
    /**
     * Must stay above the Property and RelationInfo fields, because static fields initialize in
     * declaration order and those fields receive this instance when they are built.
     */
    public static final Booking_ __INSTANCE = new Booking_();
    /**
     * The arguments are ordinal, property id, type, name, an id flag and the database name; the
     * property id must equal the one in buildEntityBooking, and the ordinal is the index in
     * __ALL_PROPERTIES.
     */
    public static final Property<Booking> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<Booking> bookingID = new Property<>(__INSTANCE, 1, 2, String.class, "bookingID");
    public static final Property<Booking> bookingSurname = new Property<>(__INSTANCE, 2, 3, String.class, "bookingSurname");
    public static final Property<Booking>[] __ALL_PROPERTIES = new Property[]{id, bookingID, bookingSurname};
    public static final Property<Booking> __ID_PROPERTY = id;
    /**
     * Relation id 1 matches the "flightList" relation in buildEntityBooking, whose target is
     * entity 4, Flight.
     */
    public static final RelationInfo<Booking, Flight> flightList = new RelationInfo<>(__INSTANCE, Flight_.__INSTANCE, new ToManyGetter<Booking>() {
        @Override
        public List<Flight> getToMany(Booking entity) {
            return entity.flightList;
        }
    }, 1);

    static final class BookingIdGetter implements IdGetter<Booking> {
        public long getId(Booking object) {
            return object.id;
        }
    }

    @Override
    public Class<Booking> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<Booking>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Booking> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Booking> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Booking> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
