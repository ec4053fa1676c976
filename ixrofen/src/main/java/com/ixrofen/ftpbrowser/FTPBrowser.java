/*
 * Panel that browses an FTP server through an FTPResourceManager, optionally restoring a saved
 * state.
 */
package com.ixrofen.ftpbrowser;

import com.ixrofen.resourcebrowser.ResourceBrowserPanel;
import com.ixrofen.resourcebrowser.State;

public class FTPBrowser extends ResourceBrowserPanel {

  public FTPBrowser(State state) {
    super(new FTPResourceManager(), state);
  }

  public FTPBrowser() {
    super(new FTPResourceManager());
  }

}
