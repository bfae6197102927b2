/*
 * Stand-in for JIDE's default document group, which no registry serves: a JideTabbedPane with one
 * tab per document (title, icon, title as tooltip). Tab selection and the tab close button are
 * handed back to the DocumentPane.
 */
package com.jidesoft.document;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabbedDocumentGroup extends JideTabbedPane implements IDocumentGroup {
    private static final long serialVersionUID = 1L;

    private final Map<Component, DocumentComponent> _documents = new IdentityHashMap<Component, DocumentComponent>();

    TabbedDocumentGroup(final DocumentPane pane) {
        setShowCloseButton(true);
        setShowCloseButtonOnTab(true);
        setCloseAction(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                DocumentComponent document = e.getSource() instanceof Component ? _documents.get(e.getSource()) : null;
                if (document == null)
                    document = getSelectedDocument();
                if (document != null)
                    pane.closeDocument(document.getName());
            }
        });
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                pane.selectionChanged();
            }
        });
    }

    public void addDocument(DocumentComponent document) {
        Component c = document.getComponent() != null ? document.getComponent() : new JPanel();
        _documents.put(c, document);
        addTab(document.getTitle(), document.getIcon(), c, document.getTitle());
    }

    public void removeDocument(DocumentComponent document) {
        for (int i = 0; i < getTabCount(); i++) {
            if (_documents.get(getComponentAt(i)) == document) {
                _documents.remove(getComponentAt(i));
                removeTabAt(i);
                return;
            }
        }
    }

    public void setSelectedDocument(DocumentComponent document) {
        for (int i = 0; i < getTabCount(); i++)
            if (_documents.get(getComponentAt(i)) == document)
                setSelectedIndex(i);
    }

    public DocumentComponent getSelectedDocument() {
        Component c = getSelectedComponent();
        return c == null ? null : _documents.get(c);
    }

    public List<DocumentComponent> getDocuments() {
        List<DocumentComponent> list = new ArrayList<DocumentComponent>();
        for (int i = 0; i < getTabCount(); i++)
            list.add(_documents.get(getComponentAt(i)));
        return list;
    }
}
