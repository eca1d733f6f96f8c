/*
 * Describes the Airport entity to ObjectBox: its names, entity id, one Property per field, the id
 * getter and the cursor factory. The static Property fields also serve as query handles, and
 * AirportCursor reads their ids to address columns. Static fields initialize top to bottom, so
 * __INSTANCE has to be declared before the Property fields that take it as their owner.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Airport". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Airport_ implements EntityInfo<Airport> {

    public static final String __DB_NAME = "Airport";

    /**
     * Entity id returned by getEntityId.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "Airport";

    public static final Class<Airport> __ENTITY_CLASS = Airport.class;

    public static final CursorFactory<Airport> __CURSOR_FACTORY = new AirportCursor.Factory();

    /**
     * Shared by getIdGetter and AirportCursor, which reads Airport.id through it.
     */
    @Internal
    static final AirportIdGetter __ID_GETTER = new AirportIdGetter();

    public final static Airport_ __INSTANCE = new Airport_();

    /**
     * The two numbers are the property's position in __ALL_PROPERTIES and its property id. true
     * marks it as the id property, and "id" is its database name.
     */
    public final static Property<Airport> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Each Property's second number is the column id AirportCursor passes when writing that field.
     */
    public final static Property<Airport> code = new Property<>(__INSTANCE, 1, 2, String.class, "code");

    public final static Property<Airport> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<Airport> country = new Property<>(__INSTANCE, 3, 4, String.class, "country");

    public final static Property<Airport> destinationIataCodes = new Property<>(__INSTANCE, 4, 5, String.class, "destinationIataCodes");

    public final static Property<Airport> isDestinationAirport = new Property<>(__INSTANCE, 5, 6, boolean.class, "isDestinationAirport");

    public final static Property<Airport> isDepartureAirport = new Property<>(__INSTANCE, 6, 7, boolean.class, "isDepartureAirport");

    public final static Property<Airport> isEnabledForBooking = new Property<>(__INSTANCE, 7, 8, boolean.class, "isEnabledForBooking");

    /**
     * Listed in position order, matching each Property's first number.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Airport>[] __ALL_PROPERTIES = new Property[]{
            id,
            code,
            name,
            country,
            destinationIataCodes,
            isDestinationAirport,
            isDepartureAirport,
            isEnabledForBooking
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public final static Property<Airport> __ID_PROPERTY = id;

    @Override
    public Class<Airport> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @Internal
    public Property<Airport>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    @Internal
    public Property<Airport> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    @Internal
    public IdGetter<Airport> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    @Internal
    public CursorFactory<Airport> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    @Internal
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the public id field directly.
     */
    @Internal
    static final class AirportIdGetter implements IdGetter<Airport> {
        @Override
        public long getId(Airport object) {
            return object.id;
        }
    }

}
