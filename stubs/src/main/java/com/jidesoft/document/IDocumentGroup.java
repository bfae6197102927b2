/*
 * Stand-in for JIDE's com.jidesoft.document.IDocumentGroup, which no registry serves.
 * The component DocumentPane shows its documents in; the default one is a JideTabbedPane.
 */
package com.jidesoft.document;

import java.util.List;

public interface IDocumentGroup {
    void addDocument(DocumentComponent document);

    void removeDocument(DocumentComponent document);

    void setSelectedDocument(DocumentComponent document);

    DocumentComponent getSelectedDocument();

    /** The documents in display order. */
    List<DocumentComponent> getDocuments();

    void setTabPlacement(int placement);
}
