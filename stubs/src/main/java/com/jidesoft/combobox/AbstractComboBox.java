// Stand-in for the JIDE combobox class AbstractComboBox: an editor (text field or label) with an
// arrow button that shows the subclass's createPopupComponent() in a popup under the field.
// Popup-menu listeners hear of the popup before it shows (before focus leaves the editor) and when
// it closes; a value the popup panel gives through setSelectedObject is taken and the popup closed.
package com.jidesoft.combobox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

public abstract class AbstractComboBox extends JPanel {
    public static final int DROPDOWN = 0;
    public static final int DIALOG = 1;

    private final int style;
    private Class<?> type;
    private boolean editable = true;
    private Object selectedItem;
    private EditorComponent editor;
    private BasicArrowButton button;
    private JWindow popup;
    private PopupPanel popupPanel;
    private long popupClosedWhen;

    private final PropertyChangeListener selectionListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            if (PopupPanel.SELECTED_OBJECT_PROPERTY.equals(e.getPropertyName()) && e.getSource() == popupPanel && isPopupVisible()) {
                setSelectedItem(e.getNewValue());
                hidePopup();
            }
        }
    };

    public AbstractComboBox() {
        this(DROPDOWN);
    }

    /** The subclass builds the parts by calling initComponent() once its own state is set. */
    public AbstractComboBox(int style) {
        super(new BorderLayout());
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void initComponent() {
        removeAll();
        editor = createEditorComponent();
        editor.setItem(selectedItem);
        add(editor, BorderLayout.CENTER);
        button = new BasicArrowButton(SwingConstants.SOUTH);
        // not focusable: pressing it must not take the focus from the editor before the popup opens
        button.setFocusable(false);
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pressed(e);
            }
        });
        add(button, BorderLayout.EAST);
        setBorder(UIManager.getBorder("TextField.border"));
        revalidate();
    }

    public EditorComponent createEditorComponent() {
        return editable ? new DefaultTextFieldEditorComponent(this, getType()) : new DefaultRendererComponent(this, getType());
    }

    /** The panel to show in the popup, asked for each time the popup opens; null shows nothing. */
    public PopupPanel createPopupComponent() {
        return null;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        if (this.editable != editable) {
            Object item = getSelectedItem();
            this.editable = editable;
            if (editor != null) {
                selectedItem = item;
                initComponent();
            }
        }
    }

    public ComboBoxEditor getEditor() {
        return editor;
    }

    /** The chosen item; while editable, the typed text (null when empty). */
    public Object getSelectedItem() {
        if (editable && editor != null) {
            Object text = editor.getItem();
            return text == null || "".equals(text) ? null : text;
        }
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        selectedItem = item;
        if (editor != null) {
            editor.setItem(item);
        }
    }

    /** The text shown for an item. */
    protected String convertElementToString(Object item) {
        return item == null ? "" : item.toString();
    }

    public void addPopupMenuListener(PopupMenuListener l) {
        listenerList.add(PopupMenuListener.class, l);
    }

    public void removePopupMenuListener(PopupMenuListener l) {
        listenerList.remove(PopupMenuListener.class, l);
    }

    public boolean isPopupVisible() {
        return popup != null;
    }

    public void togglePopup() {
        if (isPopupVisible()) {
            cancelPopup();
        } else {
            showPopup();
        }
    }

    /**
     * Shows createPopupComponent() under the field in a window of its own (not a popup menu, so
     * buttons in the panel do not close it, and its fields take typing); the editor keeps the focus
     * until the panel is clicked. A press elsewhere in this window, Escape or moving the window
     * cancels it.
     */
    public void showPopup() {
        if (popup != null || !isShowing()) {
            return;
        }
        PopupPanel panel = createPopupComponent();
        if (panel == null) {
            return;
        }
        firePopupEvent(0);
        if (panel != popupPanel) {
            if (popupPanel != null) {
                popupPanel.removePropertyChangeListener(PopupPanel.SELECTED_OBJECT_PROPERTY, selectionListener);
            }
            popupPanel = panel;
            panel.addPropertyChangeListener(PopupPanel.SELECTED_OBJECT_PROPERTY, selectionListener);
            panel.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelPopup");
            panel.getActionMap().put("cancelPopup", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    cancelPopup();
                }
            });
        }
        Window window = SwingUtilities.getWindowAncestor(this);
        popup = new JWindow(window);
        popup.setAutoRequestFocus(false);
        popup.getContentPane().add(panel);
        popup.pack();
        Point p = getLocationOnScreen();
        Rectangle screen = getGraphicsConfiguration().getBounds();
        int x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - popup.getWidth()));
        int y = p.y + getHeight();
        if (y + popup.getHeight() > screen.y + screen.height) {
            y = Math.max(screen.y, p.y - popup.getHeight());
        }
        popup.setLocation(x, y);
        popup.setVisible(true);
        Toolkit.getDefaultToolkit().addAWTEventListener(outsideListener, AWTEvent.MOUSE_EVENT_MASK);
        if (window != null) {
            window.addComponentListener(windowListener);
        }
    }

    /** Closes the popup (listeners hear popupMenuWillBecomeInvisible). */
    public void hidePopup() {
        if (popup == null) {
            return;
        }
        JWindow p = popup;
        popup = null;
        Toolkit.getDefaultToolkit().removeAWTEventListener(outsideListener);
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.removeComponentListener(windowListener);
        }
        popupClosedWhen = EventQueue.getMostRecentEventTime();
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        firePopupEvent(1);
        p.dispose();
        // focus that was inside the popup goes back to the editor
        if (focus != null && editor != null && SwingUtilities.isDescendingFrom(focus, popupPanel)) {
            editor.getEditorComponent().requestFocusInWindow();
        }
    }

    /** Closes the popup without a choice (listeners also hear popupMenuCanceled). */
    public void cancelPopup() {
        if (popup != null) {
            hidePopup();
            firePopupEvent(2);
        }
    }

    private final AWTEventListener outsideListener = new AWTEventListener() {
        public void eventDispatched(AWTEvent event) {
            if (event.getID() != MouseEvent.MOUSE_PRESSED || !(event.getSource() instanceof Component)) {
                return;
            }
            Component c = (Component) event.getSource();
            Window own = SwingUtilities.getWindowAncestor(AbstractComboBox.this);
            Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
            if (w == own && !SwingUtilities.isDescendingFrom(c, popupPanel) && !SwingUtilities.isDescendingFrom(c, AbstractComboBox.this)) {
                cancelPopup();
            }
        }
    };

    private final ComponentAdapter windowListener = new ComponentAdapter() {
        @Override
        public void componentMoved(ComponentEvent e) {
            cancelPopup();
        }

        @Override
        public void componentResized(ComponentEvent e) {
            cancelPopup();
        }
    };

    private void firePopupEvent(int kind) {
        PopupMenuEvent e = new PopupMenuEvent(this);
        for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
            if (kind == 0) {
                l.popupMenuWillBecomeVisible(e);
            } else if (kind == 1) {
                l.popupMenuWillBecomeInvisible(e);
            } else {
                l.popupMenuCanceled(e);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (editor != null) {
            editor.setEnabled(enabled);
            editor.getEditorComponent().setEnabled(enabled);
        }
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void requestFocus() {
        if (editor != null) {
            editor.getEditorComponent().requestFocus();
        } else {
            super.requestFocus();
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        return editor != null ? editor.getEditorComponent().requestFocusInWindow() : super.requestFocusInWindow();
    }

    /** The editor part of the combo box; it is also its ComboBoxEditor. */
    public abstract static class EditorComponent extends JPanel implements ComboBoxEditor {
        protected final AbstractComboBox _comboBox;
        protected final Class<?> _type;

        protected EditorComponent(AbstractComboBox comboBox, Class<?> type) {
            super(new BorderLayout());
            _comboBox = comboBox;
            _type = type;
        }

        public Class<?> getType() {
            return _type;
        }

        public void selectAll() {
        }

        public void addActionListener(ActionListener l) {
        }

        public void removeActionListener(ActionListener l) {
        }
    }

    /** An editor that is a text field; Alt+Down opens the popup. */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {
        private final JTextField textField = new JTextField();

        public DefaultTextFieldEditorComponent(AbstractComboBox comboBox, Class<?> type) {
            super(comboBox, type);
            textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            add(textField, BorderLayout.CENTER);
            textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), "togglePopup");
            textField.getActionMap().put("togglePopup", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    _comboBox.togglePopup();
                }
            });
        }

        public Component getEditorComponent() {
            return textField;
        }

        public JTextField getTextField() {
            return textField;
        }

        public Object getItem() {
            return textField.getText();
        }

        public void setItem(Object item) {
            textField.setText(_comboBox.convertElementToString(item));
        }

        @Override
        public void selectAll() {
            textField.selectAll();
        }

        @Override
        public void addActionListener(ActionListener l) {
            textField.addActionListener(l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            textField.removeActionListener(l);
        }
    }

    /** A read-only editor that shows the item; a click opens the popup. */
    public static class DefaultRendererComponent extends EditorComponent {
        private final JLabel label = new JLabel();
        private Object item;

        public DefaultRendererComponent(AbstractComboBox comboBox, Class<?> type) {
            super(comboBox, type);
            label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            label.setFocusable(true);
            add(label, BorderLayout.CENTER);
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    _comboBox.pressed(e);
                }
            });
        }

        public Component getEditorComponent() {
            return label;
        }

        public Object getItem() {
            return item;
        }

        public void setItem(Object item) {
            this.item = item;
            label.setText(_comboBox.convertElementToString(item));
        }
    }

    /** A press on the arrow or the read-only editor; the press that just closed the popup does not reopen it. */
    void pressed(MouseEvent e) {
        if (isEnabled() && e.getButton() == MouseEvent.BUTTON1 && e.getWhen() != popupClosedWhen) {
            togglePopup();
        }
    }
}
