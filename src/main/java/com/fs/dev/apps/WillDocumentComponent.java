package com.fs.dev.apps;

import com.fs.dev.base.WillApplication;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Container;

import javax.swing.SwingConstants;

/**
 * Document wrapper showing one application panel inside a tabbed pane.
 */
public class WillDocumentComponent extends DocumentComponent {

    private WillApplication _app;
    public JideTabbedPane _pane;
    protected Container _appPanel;

    /**
     * Construit un component de document de l'application
     * @param app l'application donnée
     */
    public WillDocumentComponent(WillApplication app) {
        // Title, tooltip and icon all come from the application, so app must not be null.
        super(null, app.getTitle(), app.getTitle(), WillCellRenderer.getProductIcon(app.getProduct()));
        // createTabbedPane sets _pane and _appPanel before _app is assigned on the next line.
        setComponent(createTabbedPane(app));
        this._app = app;
    }

    private JideTabbedPane createTabbedPane(WillApplication app) {
        _pane = new JideTabbedPane();
        _appPanel = app.getApplicationPanel();
        _pane.addTab(app.getTitle(), _appPanel);
        _pane.setTabShape(JideTabbedPane.SHAPE_BOX);
        // With only one tab, the tab strip is hidden so the panel fills the document.
        _pane.setHideOneTab(true);
        _pane.setFocusable(false);
        _pane.setTabPlacement(SwingConstants.TOP);

        return _pane;
    }

    /**
     * Returns the working application within.
     * @return the working application within.
     */
    public WillApplication getApplication() {
        return this._app;
    }

    /**
     * Returns the panel of the application.
     * @return the panel of the application.
     */
    public Container getApplicationPanel() {
        return this._appPanel;
    }

    /**
     * Returns null only if called before construction finished.
     */
    public JideTabbedPane getTabbedPane() {
        return _pane;
    }
}
