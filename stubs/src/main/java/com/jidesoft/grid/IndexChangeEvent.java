// Stand-in for the JIDE grid class IndexChangeEvent: a wrapping model changed its row order.
package com.jidesoft.grid;

import java.util.EventObject;

public class IndexChangeEvent extends EventObject {
    /** The rows were re-ordered (sorted or unsorted). */
    public static final int INDEX_CHANGED = 1;

    private final int type;

    public IndexChangeEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
