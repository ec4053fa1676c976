/*
 * Swing action labelled Rename, using the document_preferences icon from the system class path;
 * firing it calls the panel's renameFile.
 */
package com.ixrofen.resourcebrowser.actions;

import javax.swing.ImageIcon;

public class RenameAction extends DefaultAction {

    public RenameAction() {
        putValue( NAME , "Rename" );
        putValue( SHORT_DESCRIPTION , "Rename the selected file" );
        putValue( SMALL_ICON , new ImageIcon( ClassLoader.getSystemResource( "images/document_preferences.png" ) ) );
    }

    protected void run() {
        panel.renameFile();
    }

}
