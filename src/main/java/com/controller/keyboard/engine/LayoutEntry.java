package com.controller.keyboard.engine;

import java.util.ArrayList;

/** A keyboard's rows, top to bottom. */
public class LayoutEntry extends ArrayList<RowEntity> {

    public LayoutEntry() {
    }

    public LayoutEntry(int rows) {
        super(rows);
    }

    /** A copy with copies of every key, so a shown layout never changes the template. */
    public LayoutEntry newCopy() {
        LayoutEntry copy = new LayoutEntry(size());
        for (RowEntity row : this) {
            RowEntity rowCopy = new RowEntity();
            for (KeyEntity key : row) {
                rowCopy.add(key.copy());
            }
            copy.add(rowCopy);
        }
        return copy;
    }
}
