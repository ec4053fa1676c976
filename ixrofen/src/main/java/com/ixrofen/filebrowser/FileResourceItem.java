/*
 * Wraps one entry of a local directory listing as a ResourceItem, resolving the name against its
 * parent directory and reading size, date and writability from the file on each call.
 */
package com.ixrofen.filebrowser;

import com.ixrofen.resourcebrowser.ResourceItem;

import java.io.File;
import java.util.Date;

public class FileResourceItem implements ResourceItem {

  private String fileName;
  private File file;

  public FileResourceItem(String root, String f) {
    this.fileName = f;
    file = new File(root, f);
  }

// General

  public String getFileName() {
    return fileName;
  }

  public String getFullPath() {
    return file.toString();
  }

  public boolean isFile() {
    return file.isFile();
  }

  /**
   * An entry that cannot be written, including one that no longer exists, reports as locked.
   */
  public boolean isLocked() {
    if (file.canWrite()) {
      return false;
    }
    return true;
  }

  // Optional

  public long getSize() {
    return file.length();
  }

  public Date getLastModified() {
    return new Date(file.lastModified());
  }

  public Object getSource() {
    return file;
  }
}
