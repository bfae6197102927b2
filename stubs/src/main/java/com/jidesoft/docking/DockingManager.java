/*
 * Stand-in for JIDE's com.jidesoft.docking.DockingManager, which no registry serves.
 * Places the frames on their side of the workspace with split panes (several frames on one side
 * are stacked; the workspace itself is never re-parented, so native content in it survives), shows / hides / activates them by key (unknown keys are ignored), keeps autohidden
 * frames as buttons on a strip at their side, and saves the layout as raw data. Layouts saved
 * through LayoutPersistence are kept per profile key for the life of the JVM; the raw data keeps no
 * window bounds, so loadLayoutData gives the window its initial bounds, the screen's.
 * No floating, dragging or undo.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A class here that does the docking itself, unlike JIDE, where DockingManager is an interface
 * implemented by DefaultDockingManager.
 */
public class DockingManager implements LayoutPersistence {
    private static final String SHOWN = "shown", HIDDEN = "hidden", AUTOHIDDEN = "autohidden";
    private static final int[] SIDES = { DockContext.DOCK_SIDE_EAST, DockContext.DOCK_SIDE_WEST,
            DockContext.DOCK_SIDE_SOUTH, DockContext.DOCK_SIDE_NORTH };
    private static final Map<String, byte[]> SAVED_LAYOUTS = new HashMap<String, byte[]>();

    private final RootPaneContainer _rootPaneContainer;
    private final JPanel _mainContainer = new JPanel(new BorderLayout());
    private final Workspace _workspace = new Workspace();
    private final Map<String, DockableFrame> _frames = new LinkedHashMap<String, DockableFrame>();
    private final Map<String, String> _states = new HashMap<String, String>();
    /** Size along the split axis of each side's frame area, kept across re-layouts. */
    private final Map<Integer, Integer> _sideSizes = new HashMap<Integer, Integer>();
    private final Map<Integer, JComponent> _boxes = new HashMap<Integer, JComponent>();
    private final Map<Integer, JSplitPane> _splits = new HashMap<Integer, JSplitPane>();
    private final Map<Integer, JToolBar> _strips = new HashMap<Integer, JToolBar>();
    private String _profileKey = "default";
    private String _activeFrameKey;

    public DockingManager(RootPaneContainer rootPaneContainer) {
        _rootPaneContainer = rootPaneContainer;
        _mainContainer.setOpaque(false);
        buildSplits();
    }

    /** The component holding the workspace and the docked frames. */
    public JComponent getMainContainer() {
        return _mainContainer;
    }

    public RootPaneContainer getRootPaneContainer() {
        return _rootPaneContainer;
    }

    public Workspace getWorkspace() {
        return _workspace;
    }

    public void addFrame(DockableFrame frame) {
        _frames.put(frame.getKey(), frame);
        _states.put(frame.getKey(), SHOWN);
        frame._dockingManager = this;
        relayout();
    }

    public DockableFrame getFrame(String key) {
        return _frames.get(key);
    }

    public void showFrame(String key) {
        setState(key, SHOWN);
    }

    public void hideFrame(String key) {
        setState(key, HIDDEN);
    }

    /** Shows the frame and gives focus to its default focus component. */
    public void activateFrame(final String key) {
        DockableFrame frame = _frames.get(key);
        if (frame == null)
            return;
        showFrame(key);
        _activeFrameKey = key;
        final Component focus = frame.getDefaultFocusComponent() != null ? frame.getDefaultFocusComponent() : frame;
        if (focus.isShowing()) {
            focus.requestFocusInWindow();
        } else {
            // the window is usually shown right after the frame is activated
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (key.equals(_activeFrameKey))
                        focus.requestFocusInWindow();
                }
            });
        }
    }

    /** Collapses every shown frame into a button on its side. */
    public void autohideAll() {
        for (String key : _frames.keySet())
            if (SHOWN.equals(_states.get(key)))
                _states.put(key, AUTOHIDDEN);
        relayout();
    }

    /** The state of every frame and the size of every side, as bytes for setLayoutRawData. */
    public byte[] getLayoutRawData() {
        rememberSideSizes();
        Properties p = new Properties();
        for (Map.Entry<String, String> e : _states.entrySet())
            p.setProperty("frame." + e.getKey(), e.getValue());
        for (Map.Entry<Integer, Integer> e : _sideSizes.entrySet())
            p.setProperty("side." + e.getKey(), String.valueOf(e.getValue()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Restores frame states and side sizes; frames the data does not name keep their state. */
    public void setLayoutRawData(byte[] data) {
        if (data == null)
            return;
        Properties p = new Properties();
        try {
            p.load(new ByteArrayInputStream(data));
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        for (String name : p.stringPropertyNames()) {
            String value = p.getProperty(name);
            if (name.startsWith("frame.") && _frames.containsKey(name.substring(6))
                    && (SHOWN.equals(value) || HIDDEN.equals(value) || AUTOHIDDEN.equals(value))) {
                _states.put(name.substring(6), value);
            } else if (name.startsWith("side.")) {
                try {
                    _sideSizes.put(Integer.valueOf(name.substring(5)), Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        relayout(false);
    }

    public void setProfileKey(String profileKey) {
        _profileKey = profileKey;
    }

    /**
     * Kept only in a static in-memory map, unlike JIDE, whose layout persistence writes to
     * preferences or a file, so nothing outlives the JVM here.
     */
    public void saveLayoutData() {
        synchronized (SAVED_LAYOUTS) {
            SAVED_LAYOUTS.put(_profileKey, getLayoutRawData());
        }
    }

    public void loadLayoutData() {
        byte[] data;
        synchronized (SAVED_LAYOUTS) {
            data = SAVED_LAYOUTS.get(_profileKey);
        }
        // the raw data keeps no window bounds, so the window starts at its initial bounds, the screen's
        SwingUtilities.getWindowAncestor(_rootPaneContainer.getRootPane()).setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
        setLayoutRawData(data);
    }

    /**
     * Ignored in this stub, unlike JIDE, which limits the sides frames may dock to.
     */
    public void setAllowedDockSides(int sides) {
    }

    /**
     * Ignored; this stub keeps no undo history at all.
     */
    public void setUndoLimit(int limit) {
    }

    public void setAutohideShowingContentHidden(boolean hidden) {
    }

    public void beginLoadLayoutData() {
    }

    public void setInitSplitPriority(int priority) {
    }

    public void setShowGripper(boolean show) {
    }

    /** Drops all frames. */
    public void dispose() {
        for (DockableFrame frame : _frames.values())
            frame._dockingManager = null;
        _frames.clear();
        _states.clear();
        relayout(false);
    }

    private void setState(String key, String state) {
        if (!_frames.containsKey(key))
            return;
        _states.put(key, state);
        if (!SHOWN.equals(state) && key.equals(_activeFrameKey))
            _activeFrameKey = null;
        relayout();
    }

    private void rememberSideSizes() {
        for (int side : SIDES) {
            JComponent box = _boxes.get(side);
            int size = isHorizontal(side) ? box.getWidth() : box.getHeight();
            if (box.isVisible() && size > 0)
                _sideSizes.put(side, size);
        }
    }

    /** Builds the fixed split panes once; the workspace is never moved out of its parent again. */
    private void buildSplits() {
        Component inner = _workspace;
        for (int side : SIDES) {
            boolean horizontal = isHorizontal(side);
            JPanel box = new JPanel(horizontal ? new GridLayout(0, 1) : new GridLayout(1, 0));
            box.setVisible(false);
            boolean first = side == DockContext.DOCK_SIDE_WEST || side == DockContext.DOCK_SIDE_NORTH;
            JSplitPane pane = new JSplitPane(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                    true, first ? box : inner, first ? inner : box);
            pane.setResizeWeight(first ? 0 : 1);
            pane.setBorder(null);
            pane.setOpaque(false);
            JToolBar strip = new JToolBar(horizontal ? JToolBar.VERTICAL : JToolBar.HORIZONTAL);
            strip.setFloatable(false);
            strip.setVisible(false);
            _boxes.put(side, box);
            _splits.put(side, pane);
            _strips.put(side, strip);
            _mainContainer.add(strip, borderConstraint(side));
            inner = pane;
        }
        _mainContainer.add(inner, BorderLayout.CENTER);
    }

    private void relayout() {
        relayout(true);
    }

    private void relayout(boolean remember) {
        if (remember)
            rememberSideSizes();
        for (int side : SIDES) {
            JComponent box = _boxes.get(side);
            JToolBar strip = _strips.get(side);
            boolean wasVisible = box.isVisible();
            box.removeAll();
            strip.removeAll();
            for (DockableFrame frame : _frames.values()) {
                if (sideOf(frame) != side)
                    continue;
                String state = _states.get(frame.getKey());
                frame.setVisible(SHOWN.equals(state));
                if (SHOWN.equals(state))
                    box.add(frame);
                else if (AUTOHIDDEN.equals(state))
                    addToStrip(strip, frame);
            }
            box.setVisible(box.getComponentCount() > 0);
            strip.setVisible(strip.getComponentCount() > 0);
            if (box.isVisible() && (!wasVisible || !remember))
                placeDivider(side);
        }
        _mainContainer.revalidate();
        _mainContainer.repaint();
    }

    /** Puts the divider of a side that just came back at its remembered size, else at the preferred one. */
    private void placeDivider(int side) {
        JSplitPane pane = _splits.get(side);
        Integer size = _sideSizes.get(side);
        int total = isHorizontal(side) ? pane.getWidth() : pane.getHeight();
        if (size == null || (total <= 0 && pane.getRightComponent() == _boxes.get(side))) {
            pane.resetToPreferredSizes();
        } else if (pane.getLeftComponent() == _boxes.get(side)) {
            pane.setDividerLocation(size.intValue());
        } else {
            pane.setDividerLocation(Math.max(0, total - size.intValue() - pane.getDividerSize()));
        }
    }

    private void addToStrip(JToolBar strip, final DockableFrame frame) {
        JButton button = frame.getFrameIcon() != null ? new JButton(frame.getFrameIcon()) : new JButton(frame.getTitle());
        button.setToolTipText(frame.getTitle());
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showFrame(frame.getKey());
            }
        });
        strip.add(button);
    }

    private static int sideOf(DockableFrame frame) {
        int side = frame.getContext().getInitSide();
        for (int s : SIDES)
            if (s == side)
                return side;
        return DockContext.DOCK_SIDE_WEST;
    }

    private static boolean isHorizontal(int side) {
        return side == DockContext.DOCK_SIDE_WEST || side == DockContext.DOCK_SIDE_EAST;
    }

    private static String borderConstraint(int side) {
        switch (side) {
        case DockContext.DOCK_SIDE_EAST: return BorderLayout.EAST;
        case DockContext.DOCK_SIDE_NORTH: return BorderLayout.NORTH;
        case DockContext.DOCK_SIDE_SOUTH: return BorderLayout.SOUTH;
        default: return BorderLayout.WEST;
        }
    }
}
