// Stand-in for the JIDE grid class TableModelWrapperUtils: walks a chain of wrapping table models.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public final class TableModelWrapperUtils {
    private TableModelWrapperUtils() {
    }

    /** The first model in the chain (starting with model itself) that is an instance of type, else null. */
    public static TableModel getActualTableModel(TableModel model, Class<?> type) {
        for (TableModel m = model; m != null; m = m instanceof TableModelWrapper ? ((TableModelWrapper) m).getActualModel() : null) {
            if (type.isInstance(m)) {
                return m;
            }
        }
        return null;
    }

    /** The innermost model of the chain. */
    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }

    /** Maps a row of model down to the innermost model. */
    public static int getActualRowAt(TableModel model, int row) {
        return getActualRowAt(model, row, null);
    }

    /** Maps a row of model down the chain until the model target (the innermost one if target is null). */
    public static int getActualRowAt(TableModel model, int row, TableModel target) {
        while (model != target && model instanceof TableModelWrapper) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return row;
    }
}
