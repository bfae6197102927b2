/*
 * Combo box holding a String whose drop-down is a CardLookupPanel shown in dialog style, built on
 * the same pattern as the application lookup box. One panel is created and reused; each fetch
 * copies the box's current action listener onto it, and each popup opening passes the current
 * selection to it.
 */
package scce.scce005;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;

import java.awt.event.ActionListener;

public class CardLookupComboBox extends AbstractComboBox {
    
    ActionListener _actionListener;
    
    public CardLookupComboBox() {
        super(DIALOG);
        setType(String.class);
        initComponent();
    }

    CardLookupPanel _panel = null;
    
    CardLookupPanel getCustomerLookupPanel() {
        if (_panel == null) {
            _panel = new CardLookupPanel();
        }
        _panel.setActionListener(getActionListener());
        return _panel;
    }

    @Override
    public EditorComponent createEditorComponent() {
        if (isEditable())
            return new DefaultTextFieldEditorComponent(this, getType());
        return new DefaultRendererComponent(this, getType());
    }

    @Override
        public PopupPanel createPopupComponent() {
            CardLookupPanel panel = getCustomerLookupPanel();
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

    /**
     * Updates the panel's selected object and the editor's item together, so both hold the same
     * text.
     */
    public void setText(String text) {
        getCustomerLookupPanel().setSelectedObject(text);
        getEditor().setItem(text);
    }
    
}
