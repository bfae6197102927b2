/*
 * Stand-in for JIDE's com.jidesoft.document.DocumentComponent, which no registry serves.
 * A document shown by DocumentPane: its component, the name it is keyed by, a title and an icon.
 */
package com.jidesoft.document;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

public class DocumentComponent {
    private JComponent _component;
    private final String _name;
    private final String _title;
    private final Icon _icon;
    private final EventListenerList _listeners = new EventListenerList();

    public DocumentComponent(JComponent component, String name, String title, Icon icon) {
        _component = component;
        _name = name;
        _title = title;
        _icon = icon;
    }

    public JComponent getComponent() {
        return _component;
    }

    public void setComponent(JComponent component) {
        _component = component;
    }

    public String getName() {
        return _name;
    }

    public String getTitle() {
        return _title;
    }

    public Icon getIcon() {
        return _icon;
    }

    public void addDocumentComponentListener(DocumentComponentListener l) {
        _listeners.add(DocumentComponentListener.class, l);
    }

    public void removeDocumentComponentListener(DocumentComponentListener l) {
        _listeners.remove(DocumentComponentListener.class, l);
    }

    void fireDocumentComponentEvent(int id) {
        DocumentComponentEvent e = new DocumentComponentEvent(this, id);
        for (DocumentComponentListener l : _listeners.getListeners(DocumentComponentListener.class)) {
            switch (id) {
            case DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED: l.documentComponentOpened(e); break;
            case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING: l.documentComponentClosing(e); break;
            case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED: l.documentComponentClosed(e); break;
            case DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED: l.documentComponentActivated(e); break;
            default: l.documentComponentDeactivated(e); break;
            }
        }
    }
}
