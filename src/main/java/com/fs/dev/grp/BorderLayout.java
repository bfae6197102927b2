/*
 * Arranges a composite's children in up to five regions, chosen by each child's BorderData.
 * refreshSizes picks one control per region and caches each one's preferred size, plus the overall
 * preferred width and height. computeSize and layout reuse that cache until it is empty or
 * flushCache is passed. layout pins north and south to the full width at their preferred heights,
 * puts west and east at their preferred widths in the band between them, and gives the center
 * whatever remains.
 */
package com.fs.dev.grp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/* A simple border layout (like java.awt.BorderLayout) */
public class BorderLayout extends Layout {

    /**
     * Layout data that a child carries to pick its region. The default is CENTER, and a region
     * outside NORTH..WEST leaves the child unplaced.
     */
    public static class BorderData {
        public int region = CENTER;

        public BorderData() {
            super();
        }

        public BorderData(int region) {
            this.region = region;
        }
    }

    public static final int NORTH = 0;

    public static final int SOUTH = 1;

    public static final int CENTER = 2;

    public static final int EAST = 3;

    public static final int WEST = 4;

    public static final BorderData DATA_NORTH = new BorderData(NORTH);

    public static final BorderData DATA_SOUTH = new BorderData(SOUTH);

    public static final BorderData DATA_CENTER = new BorderData(CENTER);

    public static final BorderData DATA_EAST = new BorderData(EAST);

    public static final BorderData DATA_WEST = new BorderData(WEST);

    /**
     * Holds one slot per region, indexed by the region constants, and is rebuilt on every cache
     * refresh.
     */
    public Control[] controls = new Control[5];

    /**
     * Preferred size per region, indexed like controls. It stays null until the first refresh, so
     * the first computeSize or layout call always measures.
     */
    Point sizes[];

    int width;

    int height;

    private void refreshSizes(Control[] children) {
        controls = new Control[5];
        // When two children name the same region, the later child in the list overwrites the
        // earlier one in its slot.
        for (int i = 0; i < children.length; i++) {
            Object value = children[i].getLayoutData();
            if (value != null && value instanceof BorderData) {
                BorderData pos = (BorderData) value;
                if (pos.region >= NORTH && pos.region <= WEST) {
                    controls[pos.region] = children[i];
                }
            }
        }
        width = 0;
        height = 0;

        if (sizes == null) {
            sizes = new Point[5];
        }
        for (int i = 0; i < controls.length; i++) {
            Control control = controls[i];
            if (control == null) {
                // Empty regions count as 0x0, so the sums below need no null checks.
                sizes[i] = new Point(0, 0);
            } else {
                sizes[i] = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            }
        }

        // Width is the widest of the north row, the west+center+east row and the south row. For
        // example, north 100, west 30, center 200, east 40 and south 90 give max(100, 270, 90) =
        // 270.
        width = Math.max(width, sizes[NORTH].x);
        width = Math.max(width, sizes[WEST].x + sizes[CENTER].x + sizes[EAST].x);
        width = Math.max(width, sizes[SOUTH].x);

        // Height stacks north and south on the tallest middle control. With center 80 as the
        // tallest, north 20 and south 10, that is 110.
        height = Math.max(Math.max(sizes[WEST].y, sizes[EAST].y), sizes[CENTER].y)
                + sizes[NORTH].y + sizes[SOUTH].y;
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        if (sizes == null || flushCache) {
            refreshSizes(composite.getChildren());
        }

        // A real hint wins over the cached size, separately for each dimension.
        int w = wHint;
        int h = hHint;
        if (w == SWT.DEFAULT) {
            w = width;
        }
        if (h == SWT.DEFAULT) {
            h = height;
        }
        return new Point(w, h);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        if (flushCache || sizes == null) {
            refreshSizes(composite.getChildren());
        }

        Rectangle clientArea = composite.getClientArea();

        if (controls[NORTH] != null) {
            controls[NORTH].setBounds(clientArea.x, clientArea.y, clientArea.width,
                    sizes[NORTH].y);
        }

        if (controls[SOUTH] != null) {
            controls[SOUTH].setBounds(clientArea.x, clientArea.y + clientArea.height- sizes[SOUTH].y,
                    clientArea.width, sizes[SOUTH].y);
        }

        // West and east fill the height left between the north and south strips.
        if (controls[WEST] != null) {
            controls[WEST].setBounds(clientArea.x, clientArea.y + sizes[NORTH].y,
                    sizes[WEST].x, clientArea.height - sizes[NORTH].y - sizes[SOUTH].y);
        }

        if (controls[EAST] != null) {
            controls[EAST]
                    .setBounds(clientArea.x + clientArea.width - sizes[EAST].x,
                            clientArea.y + sizes[NORTH].y, sizes[EAST].x,
                            clientArea.height - sizes[NORTH].y - sizes[SOUTH].y);
        }

        // The center takes the leftover rectangle. For a 300x200 client area with north 20 high,
        // south 10 high, west 30 wide and east 40 wide, it is placed at (30, 20) with size
        // 230x170.
        if (controls[CENTER] != null) {
            controls[CENTER]
                    .setBounds(clientArea.x + sizes[WEST].x, clientArea.y + sizes[NORTH].y,
                            clientArea.width - sizes[WEST].x - sizes[EAST].x, clientArea.height
                                    - sizes[NORTH].y - sizes[SOUTH].y);
        }
    }
}
