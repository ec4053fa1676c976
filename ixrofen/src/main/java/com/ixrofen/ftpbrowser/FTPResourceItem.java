/*
 * Wraps one FTPFile from a server listing as a ResourceItem; the full path is built once from the
 * listed directory, while name, size, date and kind are read from the FTPFile.
 */
package com.ixrofen.ftpbrowser;

import com.enterprisedt.net.ftp.FTPFile;
import com.ixrofen.resourcebrowser.ResourceItem;

import java.util.Date;

public class FTPResourceItem implements ResourceItem {

  private FTPFile file;
  private String fullPath;

  public FTPResourceItem(String root, FTPFile f) {
    this.file = f;
    if (f==null)
      throw new RuntimeException("File is required");
    else {
      // A separator is added only when missing, so root "/pub" and "/pub/" both give "/pub/a.txt"
      // for a file named a.txt.
      if (!root.endsWith("/"))
        root += "/";
      fullPath = root + file.getName();
    }
  }

  public FTPResourceItem(String fullPath) {
    this.fullPath = fullPath;
  }

// mandatory

  public String getFullPath() {
    return fullPath;
  }

  public String getFileName() {
    return file.getName();
  }

  public boolean isFile() {
    if (file.isDir()) {
      return false;
    }
    return true;
  }

  public boolean isLocked() {
    return false;
  }

// optional

  public long getSize() {
    return file.size();
  }

  public Date getLastModified() {
    return file.lastModified();
  }

  public Object getSource() {
    return file;
  }
}
