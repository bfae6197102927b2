package com.fs.dev.apps;

import com.fs.dev.base.WillApplication;
import com.fs.dev.base.WillProducts;
import com.fs.dev.base.WillProg;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the apps tree: plain labels (products and menu categories) keep the
 * default folder look, applications are shown by their title with the icon of their product,
 * and registered programs by their description.
 */
public class WillCellRenderer extends DefaultTreeCellRenderer {

    /**
     * The tab and tree icon of a product; an unknown or null product gets the general apps icon.
     */
    public static Icon getProductIcon(String product) {
        if (WillProducts.START_UP.equals(product))
            return WillIconsFactory.getImageIcon("/imgs/desktop_16x16.png");
        if (WillProducts.PROGRAM_LISTING.equals(product))
            return WillIconsFactory.getImageIcon("/imgs/tree.png");
        return WillIconsFactory.getImageIcon("/imgs/apps_16x16.png");
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Sets selection colours, text and the folder or leaf icon; the branches below override
        // them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Tree nodes carry their object as user object; any other value is used as it is.
        Object object = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (object instanceof WillApplication) {
            WillApplication app = (WillApplication) object;
            setText(app.getTitle());
            setIcon(getProductIcon(app.getProduct()));
            // E.g. id "A01" with version "2.0" gives "A01 2.0"; with no version only "A01".
            setToolTipText(app.getAppid() + (app.getVersion() == null ? "" : " " + app.getVersion()));
        } else if (object instanceof WillProg) {
            setText(object.toString());
            setIcon(getProductIcon(WillProducts.PROGRAM_LISTING));
            setToolTipText(((WillProg) object).getId());
        } else {
            // One renderer paints every cell, so a tooltip set for an earlier cell is cleared
            // here.
            setToolTipText(null);
        }
        return this;
    }
}
