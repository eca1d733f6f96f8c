/*
 * Describes the BoardingPass entity to ObjectBox: its names, entity id, one Property per field,
 * the id getter and the cursor factory. BoardingPassCursor reads the Property ids to address
 * columns, and the same Property fields serve as query handles. __INSTANCE is declared before the
 * Property fields because they take it as their owner and static fields initialize in order.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BoardingPass". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BoardingPass_ implements EntityInfo<BoardingPass> {

    public static final String __DB_NAME = "BoardingPass";

    /**
     * Entity id returned by getEntityId.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "BoardingPass";

    public static final Class<BoardingPass> __ENTITY_CLASS = BoardingPass.class;

    /**
     * Creates BoardingPassCursor instances for the store.
     */
    public static final CursorFactory<BoardingPass> __CURSOR_FACTORY = new BoardingPassCursor.Factory();

    @Internal
    static final BoardingPassIdGetter __ID_GETTER = new BoardingPassIdGetter();

    public final static BoardingPass_ __INSTANCE = new BoardingPass_();

    /**
     * Position 0 and property id 1. true flags the id property, and "id" is its database name.
     */
    public final static Property<BoardingPass> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * For each field, the first number is its position in __ALL_PROPERTIES and the second is the
     * id BoardingPassCursor writes it under.
     */
    public final static Property<BoardingPass> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");

    public final static Property<BoardingPass> firstName = new Property<>(__INSTANCE, 2, 3, String.class, "firstName");

    public final static Property<BoardingPass> lastName = new Property<>(__INSTANCE, 3, 4, String.class, "lastName");

    public final static Property<BoardingPass> passPNG = new Property<>(__INSTANCE, 4, 5, String.class, "passPNG");

    public final static Property<BoardingPass> passPDF = new Property<>(__INSTANCE, 5, 6, String.class, "passPDF");

    public final static Property<BoardingPass> coverURI = new Property<>(__INSTANCE, 6, 7, String.class, "coverURI");

    public final static Property<BoardingPass> passbookURI = new Property<>(__INSTANCE, 7, 8, String.class, "passbookURI");

    /**
     * selected is the last property, at position 8 with id 9.
     */
    public final static Property<BoardingPass> selected = new Property<>(__INSTANCE, 8, 9, boolean.class, "selected");

    /**
     * The order matches each Property's position number, with id first.
     */
    @SuppressWarnings("unchecked")
    public final static Property<BoardingPass>[] __ALL_PROPERTIES = new Property[]{
            id,
            title,
            firstName,
            lastName,
            passPNG,
            passPDF,
            coverURI,
            passbookURI,
            selected
    };

    /**
     * Returned by getIdProperty.
     */
    public final static Property<BoardingPass> __ID_PROPERTY = id;

    @Override
    public Class<BoardingPass> getEntityClass() {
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
    public Property<BoardingPass>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    @Internal
    public Property<BoardingPass> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    @Internal
    public IdGetter<BoardingPass> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    @Internal
    public CursorFactory<BoardingPass> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    @Internal
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the public id field; BoardingPassCursor uses it through __ID_GETTER.
     */
    @Internal
    static final class BoardingPassIdGetter implements IdGetter<BoardingPass> {
        @Override
        public long getId(BoardingPass object) {
            return object.id;
        }
    }

}
