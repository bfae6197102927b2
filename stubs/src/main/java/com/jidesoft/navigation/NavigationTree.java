/*
 * Stand-in for JIDE's com.jidesoft.navigation.NavigationTree, which no registry serves.
 * A plain JTree.
 */
package com.jidesoft.navigation;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class NavigationTree extends JTree {
    private static final long serialVersionUID = 1L;

    public NavigationTree(TreeModel model) {
        super(model);
    }
}
