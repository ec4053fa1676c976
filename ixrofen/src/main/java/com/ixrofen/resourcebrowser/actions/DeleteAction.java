/*
 * Swing action labelled Delete, with an icon loaded from the system class path; firing it calls
 * the injected panel's deleteFile.
 */
package com.ixrofen.resourcebrowser.actions;

import javax.swing.ImageIcon;

public class DeleteAction extends DefaultAction {

    public DeleteAction() {
        putValue( NAME , "Delete" );
        putValue( SHORT_DESCRIPTION , "Delete the selected file" );
        putValue( SMALL_ICON , new ImageIcon( ClassLoader.getSystemResource( "images/document_delete.png" ) ) );
    }

    protected void run() {
        panel.deleteFile();
    }

}
