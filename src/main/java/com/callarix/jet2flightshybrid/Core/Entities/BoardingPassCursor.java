/*
 * Writes a BoardingPass to ObjectBox with two calls on one native cursor. The first call sends the
 * title, both names and passPNG. The second sends the other three strings and the selected flag,
 * then returns the entity id, which is stored back on the object. Factory creates this cursor for
 * BoardingPass_.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for the BoardingPass table
 *
 */
public final class BoardingPassCursor extends Cursor<BoardingPass> {
    private static final BoardingPass_.BoardingPassIdGetter ID_GETTER = BoardingPass_.__ID_GETTER;

    /**
     * Column ids come from the BoardingPass_ Property objects.
     */
    private final static int __ID_title = BoardingPass_.title.id;
    private final static int __ID_firstName = BoardingPass_.firstName.id;
    private final static int __ID_lastName = BoardingPass_.lastName.id;
    private final static int __ID_passPNG = BoardingPass_.passPNG.id;
    private final static int __ID_passPDF = BoardingPass_.passPDF.id;
    private final static int __ID_coverURI = BoardingPass_.coverURI.id;
    private final static int __ID_passbookURI = BoardingPass_.passbookURI.id;
    private final static int __ID_selected = BoardingPass_.selected.id;

    public BoardingPassCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BoardingPass_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BoardingPass entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The new entity ID.
     */
    @Override
    public final long put(BoardingPass entity) {
        String title = entity.title;
        // A null string gets property id 0, so its slot is skipped.
        int __id1 = title != null ? __ID_title : 0;
        String firstName = entity.firstName;
        int __id2 = firstName != null ? __ID_firstName : 0;
        String lastName = entity.lastName;
        int __id3 = lastName != null ? __ID_lastName : 0;
        String passPNG = entity.passPNG;
        int __id4 = passPNG != null ? __ID_passPNG : 0;

        // The first call has four string slots, so the remaining strings go in the second call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, title, __id2, firstName, __id3, lastName, __id4, passPNG);

        String passPDF = entity.passPDF;
        int __id5 = passPDF != null ? __ID_passPDF : 0;
        String coverURI = entity.coverURI;
        int __id6 = coverURI != null ? __ID_coverURI : 0;
        String passbookURI = entity.passbookURI;
        int __id7 = passbookURI != null ? __ID_passbookURI : 0;

        // Fills three string slots and leaves the byte-array slot unused with 0, null. It sends
        // selected as 1 or 0 in the first numeric slot; the remaining zeros are unused slots. An
        // id of 0 gets a new id from the store.
        entity.id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id5, passPDF, __id6, coverURI, __id7, passbookURI, 0, null, __ID_selected, entity.selected ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        return entity.id;
    }

    /**
     * Returned by BoardingPass_'s getCursorFactory.
     */
    static final class Factory implements CursorFactory<BoardingPass> {
        public Cursor<BoardingPass> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BoardingPassCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
