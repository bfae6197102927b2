package com.fs.dev.base;

import com.fs.bean.util.AccessorBean;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * An application that can be configured with its location, data accessor, container, arguments,
 * frame and callback before it is started.
 */
public interface WillAbstract extends WillApplication
{		
    /**
     * @param url the url to set
     */
    void setUrl(String url);

    /**
     * @param accessor the accessor to set
     */
    void setAccessor(AccessorBean accessor);

    /**
     * @param parent the parent to set
     */
    void setParent(Container parent);

    /**
     * @param args the args to set
     */
    void setArguments(String[] args);

    /**
     * @param frame the frame to set
     */
    void setFrame(JFrame frame);

    /**
     * Receives the events this application raises.
     */
    void setWillAction(WillAction willAction);

}
