/*
 * Connects to a WebDAV server through the WebdavResource client library and offers listing,
 * reading, writing, deleting, renaming and locking of its files. start opens one shared
 * WebdavResource that the list, content, delete, rename and lock calls check; while it is null
 * they throw a ResourceException saying there is no connection. list moves that shared resource to
 * the asked path and refills one reused model, while rename and lock act on the WebdavResource
 * each listed item carries as its source. Client errors and false results are rethrown as
 * ResourceException carrying the cause's message.
 */
package com.ixrofen.webdavbrowser;

import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;
import com.ixrofen.resourcebrowser.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.webdav.lib.WebdavResource;

/**
 * Implementation of a ResourceManager for a WebDAV server
 */
public class WEBDAVResourceManager implements ResourceManager {

    /**
     * The shared connection: null before start and after stop, and its current path is moved by
     * each list call.
     */
    WebdavResource webdav;

    /**
     * Returns the path the connection opened at; any failure, including a proxyPort that isn't a
     * number, becomes a ResourceException.
     */
    public String start( String host , String user , String password )
        throws ResourceException {
        try {
            // Manage the proxy if any
            String proxyHost = System.getProperty( "proxyHost" );
            String proxyPort = System.getProperty( "proxyPort" );
            // The proxy constructor is used only when both system properties are set; with just
            // one set, the connection is direct.
            if ( proxyHost != null && proxyPort != null ) {
                webdav = new WebdavResource( host , proxyHost , Integer.parseInt( proxyPort ) , new UsernamePasswordCredentials( user , password ) );
            } else {
                webdav = new WebdavResource( host , new UsernamePasswordCredentials( user , password ) );
            }
            return webdav.getPath();
        } catch( Exception ex ) {
            throw new ResourceException( "Can't connect to " + ex.getMessage() );
        }

    }

    /**
     * Close errors are ignored so both fields are always cleared; stop before start also ends in
     * the catch, since webdav is null there.
     */
    public void stop() {
        try {
            webdav.close();
        } catch( Exception ex ) {
        }
        webdav = null;
        model = null;
    }

    public boolean isConnectionSupported() {
        return true;
    }

    /**
     * Reused across list calls: the same object is emptied and refilled, so a model returned
     * earlier changes with each new listing.
     */
    private ResourceItemModel model;

    public ResourceItemModel list( ResourceItem item )
            throws ResourceException {
        // Get a resource item list of this directory
        if ( webdav == null )
            throw new ResourceException( "No connection" );
        String path = item.getFullPath();
        try {
            // The shared resource moves to the asked path before listing.
            webdav.setPath( path );
            // Each child becomes a WEBDAVResourceItem holding its own WebdavResource, which rename
            // and lock later use instead of the shared one.
            WebdavResource[] res = webdav.listWebdavResources();

            // Create a ResourceItemModel
            if ( model == null )
                model = new ResourceItemModel();
            else
                model.removeAll();

            for ( int i = 0; i < res.length; i++ ) {
                model.addResourceItem( new WEBDAVResourceItem( res[ i ] ) );
            }

            return model;
        } catch( Exception ex ) {
            throw new ResourceException( "Can't list this path " + path + " :" + ex.getMessage() );
        }
    }

    public byte[] getContent( ResourceItem item ) throws ResourceException {
        if ( webdav == null )
            throw new ResourceException( "No connection" );
        String path = item.getFullPath();
        try {
            // Content is fetched as bytes, unchanged.
            InputStream in = webdav.getMethodData( path );
            ByteArrayOutputStream bOs = new ByteArrayOutputStream();
            byte[] buffer = new byte[ 1024 ];
            int readed;
            while( ( readed = in.read( buffer ) ) != -1 ) {
                bOs.write( buffer , 0 , readed );
            }
            in.close();
            return bOs.toByteArray();
        } catch( Exception ex ) {
            throw new ResourceException( "Can't get file content : " + ex.getMessage() );
        }
    }

    public void setContent( ResourceItem item , byte[] content ) throws ResourceException {
        if ( webdav == null )
            throw new ResourceException( "No connection" );
        String path = item.getFullPath();
        try {
            // A false return throws inside the try, so the catch rewraps it: the caller sees
            // "Can't set file content : Can't create a content for " followed by the path.
            if ( !webdav.putMethod( path , content ) )
                throw new ResourceException( "Can't create a content for " + path );
        } catch( Exception ex ) {
            throw new ResourceException( "Can't set file content : " + ex.getMessage() );
        }

    }

    public void deleteFile( ResourceItem item ) throws ResourceException {
        if ( webdav == null )
            throw new ResourceException( "No connection" );
        String path = item.getFullPath();
        try {
            // As in setContent, a false return is rewrapped by the catch, giving "Can't delete
            // this file : Can't delete " plus the path.
            if ( !webdav.deleteMethod( path ) )
                throw new ResourceException( "Can't delete " + path );
        } catch( Exception ex ) {
            throw new ResourceException( "Can't delete this file : " + ex.getMessage() );
        }
    }

    /**
     * The shared connection is only checked, not used; an item whose source isn't a WebdavResource
     * fails the cast, which the catch also turns into a ResourceException.
     */
    public void renameFile( ResourceItem item , String newName ) throws ResourceException {
        if ( webdav == null )
            throw new ResourceException( "No connection" );
        try {
            // The new name is the whole destination path. The move is done on the item's own
            // WebdavResource, so the item must come from this manager's list.
            if ( !( ( WebdavResource ) item.getSource() ).moveMethod( newName ) )
                throw new ResourceException( "Can't rename" );
        } catch( Exception ex ) {
            throw new ResourceException( "Can't rename this file : " + ex.getMessage() );
        }
    }

    public boolean isLockSupported() {
        return true;
    }

    /**
     * true calls lockMethod and false calls unlockMethod on the item's own resource; a false
     * result or a failed cast ends in the catch's single ResourceException.
     */
    public void lock( ResourceItem item , boolean lock ) throws ResourceException {
        if ( webdav == null )
            throw new ResourceException( "No connection" );
        try {
            boolean res;
            if ( lock )
                res = ( ( WebdavResource ) item.getSource() ).lockMethod();
            else
                res = ( ( WebdavResource ) item.getSource() ).unlockMethod();
            if ( res == false )
                throw new ResourceException( "Can't lock/unlock" );
        } catch( Exception ex ) {
            throw new ResourceException( "Can't lock/unlock this file : " + ex.getMessage() );
        }
    }

}
