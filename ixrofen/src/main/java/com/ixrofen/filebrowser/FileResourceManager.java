/*
 * Implements ResourceManager on the local disk: start only reports the root directory, list turns
 * a directory's entry names into FileResourceItems, and the content, delete and rename calls act
 * on the file at each item's full path. Local failures surface as ResourceException. Nothing here
 * connects or locks, so stop and lock do nothing.
 */
package com.ixrofen.filebrowser;

import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;
import com.ixrofen.resourcebrowser.ResourceManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileResourceManager implements ResourceManager {

  private File rootFile;

  /**
   * With no root given, browsing starts at the user's home directory, read from the user.home
   * system property.
   */
  public FileResourceManager() {
    this(new File(System.getProperty("user.home")));
  }

  public FileResourceManager(File root) {
    rootFile = root;
  }

  /**
   * Host, user and password are ignored; the returned root path is where listing begins.
   */
  public String start(String host, String user, String password) throws ResourceException {
    return rootFile.toString();
  }

  public void deleteFile(ResourceItem item) throws ResourceException {
    File f = new File(item.getFullPath());
    // File.delete signals failure, such as a missing file or a non-empty directory, only by
    // returning false, so that result becomes an exception here.
    if (!f.delete()) {
      throw new ResourceException("Cannot delete " + item.getFullPath());
    }
  }

  public byte[] getContent(ResourceItem item) throws ResourceException {
    try {
      FileInputStream fis = new FileInputStream(item.getFullPath());
      try {
        File f = new File(item.getFullPath());
        // The buffer is sized from the file length at this moment; a file over 2 GB does not fit.
        if (f.length() > Integer.MAX_VALUE) {
          throw new ResourceException("Cannot read " + item.getFullPath());
        }
        byte[] b = new byte[(int) f.length()];
        new DataInputStream(fis).readFully(b);
        return b;
      } finally {
        fis.close();
      }
    } catch (FileNotFoundException e) {
      throw new ResourceException("Cannot find " + item.getFullPath());
    } catch (IOException e) {
      throw new ResourceException("Cannot read " + item.getFullPath());
    }
  }

  public void stop() {
  }

  public boolean isConnectionSupported() {
    return false;
  }

  public boolean isLockSupported() {
    return false;
  }

  /**
   * One model is shared by every list call, so each call empties and refills the same instance it
   * returned before.
   */
  ResourceItemModel model;

  public ResourceItemModel list(ResourceItem source) throws ResourceException {
    File f = new File(source.getFullPath());
    if (model == null) {
      model = new ResourceItemModel();
    } else {
      model.removeAll();
    }
    // File.list returns null when the path is not a readable directory, which leaves the model
    // empty instead of failing.
    String files[] = f.list();
    if (files != null && files.length > 0) {
      for (int i = 0; i < files.length; i++) {
        model.addResourceItem(new FileResourceItem(source.getFullPath(), files[i]));
      }
    }
    return model;
  }

  public void lock(ResourceItem item, boolean yes) throws ResourceException {
    // No Lock
  }

  public void renameFile(ResourceItem item, String newName) throws ResourceException {
    File f = new File(item.getFullPath());
    if (!f.renameTo(new File(newName))) {
      throw new ResourceException("Cannot renamed " + f);
    }
  }

  public void setContent(ResourceItem item, byte[] c) throws ResourceException {
    try {
      // Opening the stream creates the file or truncates an existing one before the bytes are
      // written.
      FileOutputStream fos = new FileOutputStream(item.getFullPath());
      try {
        fos.write(c);
      } finally {
        try {
          fos.close();
        } catch (IOException e) {
          throw new ResourceException("Cannot close " + item.getFullPath());
        }
      }
    } catch (FileNotFoundException e) {
      throw new ResourceException("File not found " + item.getFullPath());
    } catch (IOException e) {
      throw new ResourceException("Can't write " + item.getFullPath());
    }
  }
}
