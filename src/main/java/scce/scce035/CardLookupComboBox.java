/*
 * Combo box that opens a CardLookupPanel as its popup and keeps the chosen value as a String,
 * working the same way as ApplicationLookupComboBox. A single panel is created lazily and reused;
 * getCustomerLookupPanel returns that CardLookupPanel and pushes the current action listener into
 * it.
 */
package scce.scce035;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;

import java.awt.event.ActionListener;

public class CardLookupComboBox extends AbstractComboBox {

    ActionListener _actionListener;
    CardLookupPanel _panel = null;

    public CardLookupComboBox() {
        super(DIALOG);
        setType(String.class);
        initComponent();
    }

    CardLookupPanel getCustomerLookupPanel() {
        if (_panel == null) {
            _panel = new CardLookupPanel();
        }
        // Reassigned on every fetch, so a listener set after the panel first exists is still
        // passed on.
        _panel.setActionListener(getActionListener());
        return _panel;
    }

    @Override
    public EditorComponent createEditorComponent() {
        if (isEditable()) {
            return new DefaultTextFieldEditorComponent(this,
                    getType());
        } else {
            return new DefaultRendererComponent(this, getType());
        }
    }

    @Override
    public PopupPanel createPopupComponent() {
        CardLookupPanel panel = getCustomerLookupPanel();
        // Seeds the popup with the current selection before it opens.
        panel.setSelectedObject(getSelectedItem());
        return panel;
    }

    public ActionListener getActionListener() {
        return _actionListener;
    }

    public String getText() {
        return getEditor().getItem() == null ? "" : getEditor().getItem().toString();
    }

    public void setActionListener(ActionListener actionListener) {
        this._actionListener = actionListener;
    }

    public void setText(String text) {
        // Keeps the panel's selection and the editor text in step.
        getCustomerLookupPanel().setSelectedObject(text);
        getEditor().setItem(text);
    }
}
