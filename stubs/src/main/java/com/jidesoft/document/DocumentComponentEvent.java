/*
 * Stand-in for JIDE's com.jidesoft.document.DocumentComponentEvent, which no registry serves.
 */
package com.jidesoft.document;

import java.util.EventObject;

public class DocumentComponentEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public static final int DOCUMENT_COMPONENT_OPENED = 1;
    public static final int DOCUMENT_COMPONENT_CLOSING = 2;
    public static final int DOCUMENT_COMPONENT_CLOSED = 3;
    public static final int DOCUMENT_COMPONENT_ACTIVATED = 4;
    public static final int DOCUMENT_COMPONENT_DEACTIVATED = 5;

    private final int _id;

    public DocumentComponentEvent(DocumentComponent source, int id) {
        super(source);
        _id = id;
    }

    public int getID() {
        return _id;
    }

    public DocumentComponent getDocumentComponent() {
        return (DocumentComponent) getSource();
    }
}
