/*
 * Swing action labelled New, with an icon loaded from the system class path; firing it calls the
 * injected panel's newFile.
 */
package com.ixrofen.resourcebrowser.actions;

import javax.swing.ImageIcon;

public class NewAction extends DefaultAction {

    public NewAction() {
        putValue( NAME , "New" );
        putValue( SHORT_DESCRIPTION , "Create a new file" );
        putValue( SMALL_ICON , new ImageIcon( ClassLoader.getSystemResource( "images/document_new.png" ) ) );
    }

    public void run() {
        panel.newFile();
    }

}
