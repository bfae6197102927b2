/*
 * Stand-in for JIDE's com.jidesoft.tree.QuickTreeFilterField, which no registry serves.
 * A text field that filters a tree model as the user types. The display model is a view over the
 * source model that hands out the source's own node objects.
 */
package com.jidesoft.tree;

import com.jidesoft.swing.LabeledTextField;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class QuickTreeFilterField extends LabeledTextField {
    private static final long serialVersionUID = 1L;

    private TreeModel _treeModel;
    private final FilteredTreeModel _displayModel = new FilteredTreeModel();
    private boolean _matchesLeafNodeOnly;
    private boolean _hideEmptyParentNode = true;
    private boolean _wildcardEnabled;

    /** Re-filters when the source model changes behind the field. */
    private final TreeModelListener _sourceListener = new TreeModelListener() {
        public void treeNodesChanged(TreeModelEvent e) { refilter(); }
        public void treeNodesInserted(TreeModelEvent e) { refilter(); }
        public void treeNodesRemoved(TreeModelEvent e) { refilter(); }
        public void treeStructureChanged(TreeModelEvent e) { refilter(); }
    };

    public QuickTreeFilterField() {
        getTextField().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { applyFilter(); }
            public void removeUpdate(DocumentEvent e) { applyFilter(); }
            public void changedUpdate(DocumentEvent e) { }
        });
    }

    public void setTreeModel(TreeModel model) {
        if (_treeModel != null)
            _treeModel.removeTreeModelListener(_sourceListener);
        _treeModel = model;
        if (_treeModel != null)
            _treeModel.addTreeModelListener(_sourceListener);
        refilter();
    }

    public TreeModel getTreeModel() {
        return _treeModel;
    }

    /** The filtered view; its nodes are the very objects of the model given to setTreeModel. */
    public TreeModel getDisplayTreeModel() {
        return _displayModel;
    }

    public void setMatchesLeafNodeOnly(boolean b) {
        _matchesLeafNodeOnly = b;
        refilter();
    }

    public void setHideEmptyParentNode(boolean b) {
        _hideEmptyParentNode = b;
        refilter();
    }

    public void setWildcardEnabled(boolean b) {
        _wildcardEnabled = b;
        refilter();
    }

    /** Recomputes the view from the current text; called on every edit of the text. */
    public void applyFilter() {
        refilter();
    }

    private void refilter() {
        String text = getTextField() == null ? null : getTextField().getText();
        Map<Object, List<Object>> children = null;
        if (_treeModel != null && _treeModel.getRoot() != null && text != null && text.trim().length() > 0) {
            children = new IdentityHashMap<Object, List<Object>>();
            filter(_treeModel.getRoot(), createPattern(text.trim()), children);
        }
        _displayModel.update(children);
    }

    private Pattern createPattern(String text) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (_wildcardEnabled && (c == '*' || c == '?')) {
                if (literal.length() > 0)
                    regex.append(Pattern.quote(literal.toString()));
                literal.setLength(0);
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0)
            regex.append(Pattern.quote(literal.toString()));
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    /** Fills the kept children of node; returns whether node has anything to show. */
    private boolean filter(Object node, Pattern pattern, Map<Object, List<Object>> kept) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < _treeModel.getChildCount(node); i++) {
            Object child = _treeModel.getChild(node, i);
            boolean matches = pattern.matcher(String.valueOf(child)).find();
            if (_treeModel.isLeaf(child)) {
                if (matches)
                    list.add(child);
            } else if (!_matchesLeafNodeOnly && matches) {
                keepAll(child, kept);
                list.add(child);
            } else if (filter(child, pattern, kept) || !_hideEmptyParentNode) {
                list.add(child);
            }
        }
        kept.put(node, list);
        return !list.isEmpty();
    }

    private void keepAll(Object node, Map<Object, List<Object>> kept) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < _treeModel.getChildCount(node); i++) {
            Object child = _treeModel.getChild(node, i);
            list.add(child);
            keepAll(child, kept);
        }
        kept.put(node, list);
    }

    /** The display model: the source model seen through the kept-children map (none = no filter). */
    private class FilteredTreeModel implements TreeModel {
        private final EventListenerList _listeners = new EventListenerList();
        private Map<Object, List<Object>> _children;

        void update(Map<Object, List<Object>> children) {
            _children = children;
            Object root = getRoot();
            TreeModelEvent event = new TreeModelEvent(this, root == null ? null : new TreePath(root));
            for (TreeModelListener l : _listeners.getListeners(TreeModelListener.class))
                l.treeStructureChanged(event);
        }

        private List<Object> kept(Object parent) {
            if (_children == null)
                return null;
            List<Object> list = _children.get(parent);
            return list == null ? new ArrayList<Object>() : list;
        }

        public Object getRoot() {
            return _treeModel == null ? null : _treeModel.getRoot();
        }

        public Object getChild(Object parent, int index) {
            List<Object> list = kept(parent);
            return list == null ? _treeModel.getChild(parent, index) : list.get(index);
        }

        public int getChildCount(Object parent) {
            List<Object> list = kept(parent);
            return list == null ? _treeModel.getChildCount(parent) : list.size();
        }

        public boolean isLeaf(Object node) {
            return _treeModel.isLeaf(node);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
            _treeModel.valueForPathChanged(path, newValue);
        }

        public int getIndexOfChild(Object parent, Object child) {
            List<Object> list = kept(parent);
            if (list == null)
                return _treeModel.getIndexOfChild(parent, child);
            for (int i = 0; i < list.size(); i++)
                if (list.get(i) == child)
                    return i;
            return -1;
        }

        public void addTreeModelListener(TreeModelListener l) {
            _listeners.add(TreeModelListener.class, l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            _listeners.remove(TreeModelListener.class, l);
        }
    }
}
