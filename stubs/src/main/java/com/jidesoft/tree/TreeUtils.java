/*
 * Stand-in for JIDE's com.jidesoft.tree.TreeUtils, which no registry serves.
 */
package com.jidesoft.tree;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public final class TreeUtils {
    private TreeUtils() {
    }

    /** Expands every node of the tree; a null tree or an empty model is left alone. */
    public static void expandAll(JTree tree) {
        if (tree == null || tree.getModel() == null || tree.getModel().getRoot() == null)
            return;
        tree.expandPath(new TreePath(tree.getModel().getRoot()));
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
    }
}
