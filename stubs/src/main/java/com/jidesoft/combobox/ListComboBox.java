// Stand-in for the JIDE combobox class ListComboBox: a plain (raw) JComboBox over the given items.
package com.jidesoft.combobox;

import javax.swing.JComboBox;

/**
 * Extends JComboBox here, unlike JIDE's AbstractComboBox-based ListComboBox.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListComboBox extends JComboBox {
    private final Class<?> type;

    public ListComboBox(Object[] items, Class<?> type) {
        super(items);
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
