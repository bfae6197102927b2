/*
 * Stand-in for JIDE's com.jidesoft.document.DocumentComponentAdapter, which no registry serves.
 */
package com.jidesoft.document;

public class DocumentComponentAdapter implements DocumentComponentListener {
    public void documentComponentOpened(DocumentComponentEvent e) {
    }

    public void documentComponentClosing(DocumentComponentEvent e) {
    }

    public void documentComponentClosed(DocumentComponentEvent e) {
    }

    public void documentComponentActivated(DocumentComponentEvent e) {
    }

    public void documentComponentDeactivated(DocumentComponentEvent e) {
    }
}
