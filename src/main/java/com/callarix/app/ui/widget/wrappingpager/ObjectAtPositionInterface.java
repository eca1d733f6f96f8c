package com.callarix.app.ui.widget.wrappingpager;

/**
 * Gives access to the object held at a given position.
 */
public interface ObjectAtPositionInterface {
    /**
     * Implementations map an index to the item shown at that index.
     */
    public Object getObjectAtPosition(int position);
}
