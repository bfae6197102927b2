// Stand-in for the JIDE grid interface IndexChangeListener.
package com.jidesoft.grid;

import java.util.EventListener;

public interface IndexChangeListener extends EventListener {
    void indexChanged(IndexChangeEvent event);
}
