/*
 * Panel that browses the local file system through a FileResourceManager; each constructor picks a
 * root or saved state, then init greys out the connection fields and connects at once.
 */
package com.ixrofen.filebrowser;

import com.ixrofen.resourcebrowser.ResourceBrowserPanel;
import com.ixrofen.resourcebrowser.State;

import java.io.File;

public class FileBrowser extends ResourceBrowserPanel {

  public FileBrowser(State state) {
    super(new FileResourceManager(), state);
    init();
  }

  public FileBrowser(File root) {
    super(new FileResourceManager( root ));
    init();
  }

  public FileBrowser() {
    super(new FileResourceManager());
    init();
  }

  private void init() {
    tfUser.setEnabled(false);
    tfPassword.setEnabled(false);
    tfHost.setText( "/" );
    tfHost.setEnabled(false);
    connect();
  }

}
