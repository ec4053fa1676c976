/*
 * Adapts one WebdavResource to the ResourceItem interface by forwarding each getter to the wrapped
 * resource; getSource returns that resource itself, which the manager casts to move, lock or
 * unlock it.
 */
package com.ixrofen.webdavbrowser;

import com.ixrofen.resourcebrowser.ResourceItem;

import java.util.Date;

import org.apache.webdav.lib.WebdavResource;

public class WEBDAVResourceItem implements ResourceItem {

    WebdavResource resource;

    public WEBDAVResourceItem( WebdavResource resource ) {
        this.resource = resource;
    }

    public String getFullPath() {
        return resource.getPath();
    }

    public String getFileName() {
        return  resource.getName();
    }

    public boolean isFile() {
        if ( resource.isCollection() )
            return false;
        else
            return true;
    }

    public boolean isLocked() {
        return resource.isLocked();
    }

    public long getSize() {
        return resource.getGetContentLength();
    }

    public Date getLastModified() {
        // new Date(long) reads the server value as milliseconds since the epoch.
        return new Date( resource.getGetLastModified() );
    }

    public Object getSource() {
        return resource;
    }

}
