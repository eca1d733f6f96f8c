/*
 * Sets up the ObjectBox store for six entities: builder() registers each entity's EntityInfo
 * instance and hands in the binary model from getModel(). getModel declares the highest entity,
 * index and relation ids, then one method per entity adds its properties and relations. Every id
 * here is a small number paired with a long uid, and both must agree with the numbers used in the
 * matching EntityInfo and cursor classes, or the stored data and the Java classes stop lining up.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns the builder without building it; the caller builds the store from it.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Booking_.__INSTANCE);
        builder.entity(Passengers_.__INSTANCE);
        builder.entity(BoardingPass_.__INSTANCE);
        builder.entity(Flight_.__INSTANCE);
        builder.entity(Airport_.__INSTANCE);
        builder.entity(SavedSearch_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each last*Id call names the highest id in use with its uid: entity 6 is SavedSearch,
        // index 1 is the one on SavedSearch's mPassengersId, and relation 2 is Flight's
        // boardingPassList, as the matching uid pairs below show.
        modelBuilder.lastEntityId(6, 2997903743512869416L);
        modelBuilder.lastIndexId(1, 7345219027092863644L);
        modelBuilder.lastRelationId(2, 752082485486223974L);
        // Entities are added in the same order they are registered in builder().
        buildEntityBooking(modelBuilder);
        buildEntityPassengers(modelBuilder);
        buildEntityBoardingPass(modelBuilder);
        buildEntityFlight(modelBuilder);
        buildEntityAirport(modelBuilder);
        buildEntitySavedSearch(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityBooking(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Booking");
        // The lastPropertyId pair repeats the id and uid of the entity's final property,
        // bookingSurname here, so the highest property id is tracked.
        entityBuilder.id(1, 4399322028816782808L).lastPropertyId(3, 994597365620006912L);
        entityBuilder.flags(1);
        // The number after each name and the flags value are passed unchanged to ModelBuilder; the
        // id(...) pair is the property id and uid, and that property id must equal the second
        // number of the matching Property in Booking_.
        entityBuilder.property("id", 6).id(1, 74006531148906186L).flags(1);
        entityBuilder.property("bookingID", 9).id(2, 3370352383623577751L);
        entityBuilder.property("bookingSurname", 9).id(3, 994597365620006912L);
        // Declares relation 1 with its uid, pointing at entity 4 with the uid that
        // buildEntityFlight gives Flight, matching the RelationInfo in Booking_.
        entityBuilder.relation("flightList", 1, 7525675810532087602L, 4, 3920247368494366837L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPassengers(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Passengers");
        entityBuilder.id(2, 4123859936845528537L).lastPropertyId(6, 1808288141794798589L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5555835224818525909L).flags(1);
        entityBuilder.property("mAdultCount", 5).id(2, 5086894879285600772L).flags(4);
        entityBuilder.property("mChildCount", 5).id(3, 623731841802593559L).flags(4);
        entityBuilder.property("mInfantCount", 5).id(4, 2924985050940939375L).flags(4);
        entityBuilder.property("mChildrenOver2Count", 5).id(5, 1606666942687578055L).flags(4);
        // The child ages from Passengers' byte array are stored as this one property.
        entityBuilder.property("mChildAges", 23).id(6, 1808288141794798589L);
        entityBuilder.entityDone();
    }

    private static void buildEntityBoardingPass(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BoardingPass");
        entityBuilder.id(3, 4678421709315472987L).lastPropertyId(9, 872257632798399153L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 726263911549365645L).flags(1);
        entityBuilder.property("title", 9).id(2, 2431913221085842501L);
        entityBuilder.property("firstName", 9).id(3, 5894772522397257817L);
        entityBuilder.property("lastName", 9).id(4, 3223555533968147324L);
        entityBuilder.property("passPNG", 9).id(5, 7979031196269652624L);
        entityBuilder.property("passPDF", 9).id(6, 1767023663665225409L);
        entityBuilder.property("coverURI", 9).id(7, 3067471378409740195L);
        entityBuilder.property("passbookURI", 9).id(8, 5785187171076377588L);
        entityBuilder.property("selected", 1).id(9, 872257632798399153L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityFlight(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Flight");
        entityBuilder.id(4, 3920247368494366837L).lastPropertyId(8, 1940484033527357950L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 543572167294428710L).flags(1);
        entityBuilder.property("flightID", 9).id(2, 4716137778630545179L);
        entityBuilder.property("departureTimeDate", 10).id(3, 6947276400743265092L);
        entityBuilder.property("arrivalTimeDate", 10).id(4, 6383116427695809352L);
        entityBuilder.property("departureAirportCode", 9).id(5, 8006129889292024634L);
        entityBuilder.property("arrivalAirportCode", 9).id(6, 3356425586698119399L);
        entityBuilder.property("departureAirportName", 9).id(7, 5052304912304564725L);
        entityBuilder.property("arrivalAirportName", 9).id(8, 1940484033527357950L);
        // Relation 2 targets entity 3, BoardingPass, by its uid, matching the RelationInfo in
        // Flight_.
        entityBuilder.relation("boardingPassList", 2, 752082485486223974L, 3, 4678421709315472987L);
        entityBuilder.entityDone();
    }

    private static void buildEntityAirport(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Airport");
        entityBuilder.id(5, 3066679537011217663L).lastPropertyId(8, 271730845993849386L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 9048002980373067191L).flags(1);
        entityBuilder.property("code", 9).id(2, 2048393467342131915L);
        entityBuilder.property("name", 9).id(3, 4710941646484026353L);
        entityBuilder.property("country", 9).id(4, 119187054883852997L);
        entityBuilder.property("destinationIataCodes", 9).id(5, 2769899031478196229L);
        entityBuilder.property("isDestinationAirport", 1).id(6, 3655258133764375625L).flags(4);
        entityBuilder.property("isDepartureAirport", 1).id(7, 8940099423492745884L).flags(4);
        entityBuilder.property("isEnabledForBooking", 1).id(8, 271730845993849386L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntitySavedSearch(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SavedSearch");
        entityBuilder.id(6, 2997903743512869416L).lastPropertyId(7, 4601706276679682613L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6846582067385333970L).flags(1);
        entityBuilder.property("fromAirportCode", 9).id(2, 2698477984866558487L);
        entityBuilder.property("toAirportCode", 9).id(3, 8512493420361684891L);
        entityBuilder.property("mTime", 6).id(4, 6459193871249653360L).flags(4);
        entityBuilder.property("mDepart", 10).id(5, 549803575077971806L);
        entityBuilder.property("mReturn", 10).id(6, 1164351133169290692L);
        // Unlike the other properties, this one also names a target entity, "Passengers", and a
        // field "mPassengers", and carries index 1, the one declared by lastIndexId.
        entityBuilder.property("mPassengersId", "Passengers", "mPassengers", 11).id(7, 4601706276679682613L).flags(1548).indexId(1, 7345219027092863644L);
        entityBuilder.entityDone();
    }
}
