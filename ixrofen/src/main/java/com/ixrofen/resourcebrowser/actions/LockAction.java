/*
 * Swing action labelled Lock; firing it calls the panel's lockUnlockFile, and the class is tagged
 * with the empty LockableSupport interface.
 */
package com.ixrofen.resourcebrowser.actions;

import javax.swing.ImageIcon;

public class LockAction extends DefaultAction implements LockableSupport {

    public LockAction() {
        putValue( NAME , "Lock" );
        putValue( SHORT_DESCRIPTION , "Lock the selected file" );
        putValue( SMALL_ICON , new ImageIcon( ClassLoader.getSystemResource( "images/document_lock.png" ) ) );
    }

    protected void run() {
        panel.lockUnlockFile();
    }

}
