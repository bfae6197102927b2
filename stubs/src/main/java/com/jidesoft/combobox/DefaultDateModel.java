// Stand-in for the JIDE combobox class DefaultDateModel: the date model shared by DateExComboBoxes
// (no date limits).
package com.jidesoft.combobox;

public class DefaultDateModel {
    public DefaultDateModel() {
    }
}
