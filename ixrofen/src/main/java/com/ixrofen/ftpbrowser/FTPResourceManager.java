package com.ixrofen.ftpbrowser;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPFile;
import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;
import com.ixrofen.resourcebrowser.ResourceManager;

import java.net.InetAddress;

/**
 * Holds one FTPClient; file operations fail with "No connection" until start succeeds and after
 * stop.
 */
public class FTPResourceManager implements ResourceManager {

  FTPClient client;

  /**
   * This method establishes a connection for the given
   * host, user and password
   * @param host a FTP host
   * @param user a user name
   * @param password the password for the given user name
   * @return a classical root path like "/"
   * @throws ResourceException if there is some connection problems
   */
  public String start(String host, String user, String password) throws ResourceException {
    try {
      // A SOCKS proxy is used only when both proxyHost and proxyPort system properties are set,
      // and it is set before the client is created.
      String sProxyHost = System.getProperty("proxyHost");
      String sProxyPort = System.getProperty("proxyPort");
      if (sProxyPort != null && sProxyHost != null) {
        FTPClient.initSOCKS(sProxyHost, sProxyPort);
      }
      client = new FTPClient(InetAddress.getByName(host));
      client.login(user, password);
      // The root is always "/", whatever the server's login directory is.
      return "/";
    } catch (Exception ex) {
      // Any failure, such as an unknown host or a rejected login, closes the client and becomes a
      // ResourceException carrying only the cause's message.
      stop();
      throw new ResourceException("Can't connect : " + ex.getMessage());
    }
  }

  /**
   * Quit the FTP connection and drop the cached model
   */
  public void stop() {
    try {
      // Errors on quit are ignored, so the client and the cached model are always dropped.
      client.quit();
    } catch (Throwable ex) {
      // Silent problem
    }
    client = null;
    model = null;
  }

  private ResourceItemModel model = null;

  /**
   * A list of all FTP files and folders
   * @param source a resource item instance
   * @return a model instance
   * @throws ResourceException for some connection problems
   */
  public ResourceItemModel list(ResourceItem source) throws ResourceException {
    if (client == null) {
      throw new ResourceException("No connection");
    }
    String sPath = source.getFullPath();
    try {
      // The listing is fetched before the cached model is cleared, so a failed listing leaves the
      // previous contents in place.
      FTPFile files[] = client.dirDetails(sPath);
      // The same model instance is reused, so a model returned earlier is refilled.
      if (model == null) {
        model = new ResourceItemModel();
      } else {
        model.removeAll();
      }
      if (files != null && files.length > 0) {
        for (int i = 0; i < files.length; i++) {
          model.addResourceItem(new FTPResourceItem(sPath, files[i]));
        }
      }
    } catch (Exception e) {
      throw new ResourceException("Cannot list this path " + sPath + " : " + e.getMessage());
    }
    return model;
  }

  /**
   * The capacity to get the content of a file
   * @param source a resource item instance
   * @return the associated file content
   * @throws ResourceException for some connection problems
   */
  public byte[] getContent(ResourceItem source) throws ResourceException {
    if (client == null) {
      throw new ResourceException("No connection");
    }
    String sPath = source.getFullPath();
    try {
      return client.get(sPath);
    } catch (Exception ex) {
      throw new ResourceException("Can't get file content : " + ex.getMessage());
    }
  }

  /**
   * Create or update the content of a given resource
   * @param source a resource item instance
   * @param content the new content
   * @throws ResourceException for some connection problems
   */
  public void setContent(ResourceItem source, byte[] content) throws ResourceException {
    if (client == null) {
      throw new ResourceException("No connection");
    }
    String sPath = source.getFullPath();
    try {
      client.put(content, sPath);
    } catch (Exception ex) {
      throw new ResourceException("Can't set file content : " + ex.getMessage());
    }
  }

/**
   * Delete the given resource
   * @param source a resource item instance
   * @throws ResourceException for some connection problems
   */
  public void deleteFile(ResourceItem source) throws ResourceException {
    if (client == null) {
      throw new ResourceException("No connection");
    }
    String sPath = source.getFullPath();
    try {
      client.delete(sPath);
    } catch (Exception ex) {
      throw new ResourceException("Can't delete this file : " + ex.getMessage());
    }
  }

  /**
   * Rename a given resource
   * @param source a resource item instance
   * @param name a new name
   * @throws ResourceException for some connection problems
   */
  public void renameFile(ResourceItem source, String name) throws ResourceException {
    if (client == null) {
      throw new ResourceException("No connection");
    }
    String sPath = source.getFullPath();
    try {
      client.rename(sPath, name);
    } catch (Exception ex) {
      throw new ResourceException("Can't rename this file : " + ex.getMessage());
    }
  }

  /**
   * Lock a resource status to be readable or writable enable
   * @param source a resource item instance
   * @param status true to lock the given resource
   * @throws ResourceException for some connection problems
   */
  public void lock(ResourceItem source, boolean status) throws ResourceException {
    // Locking does nothing beyond checking the connection.
    if (client == null)
      throw new ResourceException("No connection");
  }

  /**
   * Return if the lock status is supported by this implementation
   * @return always false here
   */
  public boolean isLockSupported() {
    return false;
  }

  /**
   * Return if the implementation have an "abstract" connection status
   * @return a default value of true
   */
  public boolean isConnectionSupported() {
    return true;
  }
}
