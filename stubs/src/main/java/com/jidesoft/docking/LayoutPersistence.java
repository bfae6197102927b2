/*
 * Stand-in for JIDE's com.jidesoft.docking.LayoutPersistence, which no registry serves.
 * Saves and loads a layout under a profile key.
 */
package com.jidesoft.docking;

public interface LayoutPersistence {
    void setProfileKey(String profileKey);

    void saveLayoutData();

    void loadLayoutData();
}
