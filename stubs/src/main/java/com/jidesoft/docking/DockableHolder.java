/*
 * Stand-in for JIDE's com.jidesoft.docking.DockableHolder, which no registry serves.
 */
package com.jidesoft.docking;

public interface DockableHolder {
    DockingManager getDockingManager();
}
