/*
 * Swing action base class: each click's actionPerformed calls the subclass's run, which works on a
 * panel injected through the setter.
 */
package com.ixrofen.resourcebrowser.actions;

import com.ixrofen.resourcebrowser.ResourceBrowserPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class DefaultAction extends AbstractAction {

    /**
     * Must be set before the action fires, since subclasses call it without a null check.
     */
    protected ResourceBrowserPanel panel;
    public void setResourceBrowserPanel(ResourceBrowserPanel panel) {
        this.panel = panel;
    }

    protected abstract void run();

    public void actionPerformed(ActionEvent event) {
        run();
    }

}
