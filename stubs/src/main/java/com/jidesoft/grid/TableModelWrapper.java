// Stand-in for the JIDE grid wrapper contract: a table model that shows the rows of an inner model.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface TableModelWrapper extends TableModel {
    /** The wrapped (inner) model. */
    TableModel getActualModel();

    /** The inner model's row index for this model's row index (unchanged when out of range). */
    int getActualRowAt(int row);
}
