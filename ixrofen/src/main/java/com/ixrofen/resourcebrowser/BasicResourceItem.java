/*
 * Holds a resource described only by a path, a file flag and an arbitrary source object, with a
 * size that can be set afterwards; it never reports a lock or a modification date.
 */
package com.ixrofen.resourcebrowser;

import java.util.Date;

public class BasicResourceItem implements ResourceItem {
  
  private String fullPath;
  private Object source;
  private String fileName;

  boolean file = false;

  public BasicResourceItem(String path, boolean file, Object source) {
    this.fullPath = path;
    this.source = source;
    this.file = file;
    // The name is the text after the last '/', or the whole path when it holds no '/'.
    int p = path.lastIndexOf('/');
    fileName = path.substring( p+1 );
    if (!file)
      if (!path.endsWith("/"))
        path = path + "/";
  }

  /**
   * Uses an explicit name instead of the one cut from the path, so path "/a/b" with name "c" keeps
   * full path "/a/b" but reports the name "c".
   */
  public BasicResourceItem(String path, String n, boolean file, Object source) {
    this(path, file, source);
    fileName = n;
    this.file = file;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFullPath() {
    return fullPath;
  }

  public boolean isFile() {
    return file;
  }

  public boolean isLocked() {
    return false;
  }

  long size = 0;

  public void setSize( long s ) {
    size = s;
  }

  public long getSize() {
    return size;
  }

  public Date getLastModified() {
    return null;
  }

  public Object getSource() {
    return source;
  }
}
