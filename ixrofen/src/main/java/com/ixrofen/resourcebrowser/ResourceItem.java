package com.ixrofen.resourcebrowser;

import java.util.Date;

/** The high level view of a resource on a machine */
public interface ResourceItem {

        // Mandatory

    /** Return the file name without any path */
    public String       getFileName();
    /**
     * The path handed back to the manager to list, read, write, delete or rename this item.
     */
    public String       getFullPath();
    public boolean      isFile();
    public boolean      isLocked();

        // Optional

    public long         getSize();
    public Date         getLastModified();
    public Object       getSource();
}
