/*
 * Describes the Flight entity to ObjectBox: each static Property binds a field to its ordinal and
 * property id, the boardingPassList RelationInfo links a flight to its boarding passes, and the
 * EntityInfo getters return these constants. FlightCursor reads its property ids and ID getter
 * from here, and MyObjectBox registers __INSTANCE with the store builder.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.Date;
import java.util.List;

public final class Flight_ implements EntityInfo<Flight> {

    public static final String __DB_NAME = "Flight";
    /**
     * Matches the entity id 4 that buildEntityFlight gives Flight and that Booking's flightList
     * relation targets.
     */
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "Flight";
    public static final Class<Flight> __ENTITY_CLASS = Flight.class;
    public static final CursorFactory<Flight> __CURSOR_FACTORY = new FlightCursor.Factory();
    static final FlightIdGetter __ID_GETTER = new FlightIdGetter();
    /**
     * Must stay above the properties and the relation, which receive it during static
     * initialization in declaration order.
     */
    public static final Flight_ __INSTANCE = new Flight_();
    /**
     * The second number is the property id that FlightCursor passes to the store and that must
     * equal the id in buildEntityFlight; the first is the position in __ALL_PROPERTIES.
     */
    public static final Property<Flight> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,"id");
    public static final Property<Flight> flightID = new Property<>(__INSTANCE, 1, 2, String.class, "flightID");
    public static final Property<Flight> departureTimeDate = new Property<>(__INSTANCE, 2, 3, Date.class, "departureTimeDate");
    public static final Property<Flight> arrivalTimeDate = new Property<>(__INSTANCE, 3, 4, Date.class, "arrivalTimeDate");
    public static final Property<Flight> departureAirportCode = new Property<>(__INSTANCE, 4, 5, String.class, "departureAirportCode");
    public static final Property<Flight> arrivalAirportCode = new Property<>(__INSTANCE, 5, 6, String.class, "arrivalAirportCode");
    public static final Property<Flight> departureAirportName = new Property<>(__INSTANCE, 6, 7, String.class, "departureAirportName");
    public static final Property<Flight> arrivalAirportName = new Property<>(__INSTANCE, 7, 8, String.class, "arrivalAirportName");
    /**
     * Order follows the ordinals 0 to 7 given to each Property.
     */
    public static final Property<Flight>[] __ALL_PROPERTIES = new Property[]{
            id,
            flightID,
            departureTimeDate,
            arrivalTimeDate,
            departureAirportCode,
            arrivalAirportCode,
            departureAirportName,
            arrivalAirportName
    };
    public static final Property<Flight> __ID_PROPERTY = id;
    /**
     * Relation id 2 and target BoardingPass_ match the "boardingPassList" relation in
     * buildEntityFlight; the getter returns the ToMany the Flight constructor creates.
     */
    public static final RelationInfo<Flight, BoardingPass> boardingPassList = new RelationInfo<>(__INSTANCE, BoardingPass_.__INSTANCE,
            new ToManyGetter<Flight>() {
                @Override
                public List<BoardingPass> getToMany(Flight entity) {
                    return entity.boardingPassList;
                }
            }, 2);

    /**
     * Reads the id that FlightCursor.put writes back after each store.
     */
    static final class FlightIdGetter implements IdGetter<Flight> {
        public long getId(Flight object) {
            return object.id;
        }
    }

    @Override
    public Class<Flight> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<Flight>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Flight> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Flight> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Flight> getCursorFactory() {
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
