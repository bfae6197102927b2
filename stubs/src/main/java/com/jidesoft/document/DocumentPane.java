/*
 * Stand-in for JIDE's com.jidesoft.document.DocumentPane, which no registry serves.
 * Shows documents in one document group (by default tabs of a JideTabbedPane), keyed by their name,
 * and fires opened / activated / deactivated / closing / closed to each document's listeners.
 */
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class DocumentPane extends JPanel {
    private static final long serialVersionUID = 1L;

    private final IDocumentGroup _group;
    private final Map<String, DocumentComponent> _documents = new LinkedHashMap<String, DocumentComponent>();
    private DocumentComponent _active;
    /** Set while the pane itself changes the group, so selection events are not taken as user switches. */
    private boolean _updating;
    private boolean _closingAll;

    public DocumentPane() {
        super(new BorderLayout());
        _group = createDocumentGroup();
        add((Component) _group, BorderLayout.CENTER);
    }

    protected IDocumentGroup createDocumentGroup() {
        return new TabbedDocumentGroup(this);
    }

    public void setTabPlacement(int placement) {
        _group.setTabPlacement(placement);
    }

    /**
     * Adds the document (ignored if one of that name is open), shows it, fires opened, then makes
     * it the active document (deactivated for the previous one, activated for this one).
     */
    public void openDocument(DocumentComponent document) {
        if (document == null || _documents.containsKey(document.getName()))
            return;
        _documents.put(document.getName(), document);
        _updating = true;
        try {
            _group.addDocument(document);
            _group.setSelectedDocument(document);
        } finally {
            _updating = false;
        }
        ((Component) _group).validate();
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED);
        activate(document);
    }

    public boolean isDocumentOpened(String name) {
        return _documents.containsKey(name);
    }

    public void setActiveDocument(String name, boolean focus) {
        DocumentComponent document = _documents.get(name);
        if (document == null)
            return;
        _group.setSelectedDocument(document);
        activate(document);
        if (focus && document.getComponent() != null)
            document.getComponent().requestFocusInWindow();
    }

    public String getActiveDocumentName() {
        return _active == null ? null : _active.getName();
    }

    /** Fires closing (then deactivated if it was active), removes the document, fires closed. */
    public void closeDocument(String name) {
        DocumentComponent document = _documents.get(name);
        if (document == null)
            return;
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
        if (_active == document) {
            _active = null;
            document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
        }
        _documents.remove(name);
        _updating = true;
        try {
            _group.removeDocument(document);
        } finally {
            _updating = false;
        }
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
        if (!_closingAll)
            activate(_group.getSelectedDocument());
    }

    public void closeAll() {
        _closingAll = true;
        try {
            for (String name : new ArrayList<String>(_documents.keySet()))
                closeDocument(name);
        } finally {
            _closingAll = false;
        }
    }

    public void nextDocument() {
        step(1);
    }

    public void prevDocument() {
        step(-1);
    }

    private void step(int delta) {
        List<DocumentComponent> documents = _group.getDocuments();
        if (documents.isEmpty())
            return;
        int index = Math.max(0, documents.indexOf(_active));
        int size = documents.size();
        setActiveDocument(documents.get(((index + delta) % size + size) % size).getName(), true);
    }

    /** Drops all documents without events. */
    public void dispose() {
        _updating = true;
        try {
            for (DocumentComponent document : new ArrayList<DocumentComponent>(_documents.values()))
                _group.removeDocument(document);
        } finally {
            _updating = false;
        }
        _documents.clear();
        _active = null;
    }

    /** Called by the group when the user selects another document. */
    void selectionChanged() {
        if (!_updating && _group != null)
            activate(_group.getSelectedDocument());
    }

    private void activate(DocumentComponent document) {
        if (document == _active)
            return;
        DocumentComponent old = _active;
        _active = document;
        if (old != null)
            old.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
        if (document != null)
            document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED);
    }
}
