package com.ixrofen.zipbrowser;

import com.ixrofen.resourcebrowser.ResourceBrowserPanel;

import java.io.File;

/**
 * A panel to navigate and edit in a zipped file
 */
public class ZIPBrowser extends ResourceBrowserPanel {

    public ZIPBrowser( File aZipFile ) {
        super( new ZIPResourceManager( aZipFile ) );
        tfUser.setEnabled( false );
        tfPassword.setEnabled( false );
        tfHost.setText( aZipFile.toString() );
        tfHost.setEnabled( false );
        // The host field shows the zip path, and user and password stay disabled because a zip
        // needs no login.
        connect();
    }

}
