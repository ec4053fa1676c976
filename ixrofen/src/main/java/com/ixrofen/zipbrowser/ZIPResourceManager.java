/*
 * Presents a local zip archive as a tree of folders and files and edits it by rewriting the whole
 * archive. start streams through the file and records every entry header in entries, which list
 * filters by path prefix to fill one reused model, so list needs start to have run. getContent and
 * the three writers first call stop when a stream is open, reread or rewrite the file, then call
 * start again, the writers only on success. The writers keep the original bytes in memory and
 * write them back if the copy fails; connection and locking are unsupported.
 */
package com.ixrofen.zipbrowser;

import com.ixrofen.resourcebrowser.BasicResourceItem;
import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;
import com.ixrofen.resourcebrowser.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Implementation of a ResourceManager for a Zip File
 */
public class ZIPResourceManager implements ResourceManager {

    public ZIPResourceManager( File aFile ) {
        this.file = aFile;
    }

    File file;

    /**
     * No host, user or password is needed; start ignores all three arguments.
     */
    public boolean isConnectionSupported() {
        return false;
    }

    /**
     * Raw ZipEntry headers in archive order, filled by start and set to null by stop; list reads
     * only this, never the file.
     */
    ArrayList entries = null;

    ZipInputStream zipInput = null;

    public String start( String host , String user , String password )
            throws ResourceException {
        try {
            zipInput = new ZipInputStream( new FileInputStream( file ) );
            entries = new ArrayList();
            ZipEntry entry = null;
            while ( ( entry = zipInput.getNextEntry() ) != null ) {
                entries.add( entry );
            }
        } catch ( Exception ex ) {
            throw new ResourceException( "Can't open " + file + " : " + ex.getMessage() );
        }
        // The root is always reported as "/", which list treats as matching every entry.
        return "/";
    }

    /**
     * With no stream open, close throws into the empty catch, so stop works before start; it also
     * drops the model.
     */
    public void stop() {
        try {
            zipInput.close();
        } catch ( Exception ex ) {
        }
        zipInput = null;
        entries = null;
        model = null;
    }

    ResourceItemModel model = null;

    /**
     * Builds one level of the tree: matching entries with another slash after the prefix become
     * one folder item each, the others become file items with sizes.
     */
    public ResourceItemModel list( ResourceItem item )
            throws ResourceException {

        String init = item.getFullPath();

        // Two flat lists read back in fixed steps below: pairs of folder name and full folder
        // path, and triples of display name, entry path and Long size.
        ArrayList paths = new ArrayList();

        ArrayList files = new ArrayList();

        // Drops a leading slash so "/docs/" matches entry names like "docs/a.txt"; the lone "/"
        // stays as the match-all root.
        if ( init.length() > 1 && init.startsWith( "/" ) ) init = init.substring( 1 );

        for (int i = 0; i < entries.size(); i++) {
            ZipEntry entry = ( ZipEntry ) entries.get( i );
            String path = entry.getName();
            // Backslash separators are matched as slashes, and the file item keeps this normalised
            // path.
            path = path.replace( '\\' , '/' );
            // Names ending in "/" are directory entries and are skipped; folders are inferred from
            // file names, so an empty directory never appears.
            if ( !path.endsWith( "/" ) && ( path.startsWith( init ) || "/".equals( init ) ) ) {
                String end = path;
                if ( ! "/".equals( init ) )
                    end = path.substring( init.length() );
                // Example: with init "docs/", entry "docs/img/a.png" gives end "img/a.png", so
                // "img" is listed as a folder. Subfolder paths are init + name + "/", so init ends
                // with "/" when it comes from a listed folder.
                int index = end.indexOf( "/" );
                if ( index != -1 ) {
                    // Find a directory
                    String endPrefix = end.substring( 0 , index );
                    if ( paths.contains( endPrefix ) )
                        continue;
                    paths.add( endPrefix );
                    // At the root, entry "docs/a.txt" yields folder path "/docs/", which the next
                    // list call strips back to "docs/".
                    if ( "/".equals( init ) ) {
                        paths.add( "/" + endPrefix + "/" );
                    } else {
                        paths.add( init + endPrefix + "/" );
                    }
                } else {
                    if ( files.contains( end ) )
                        continue;
                    files.add( end );
                    files.add( path );
                    // Uncompressed size from the header, or -1 when the header does not record it.
                    files.add( new Long( entry.getSize() ) );
                }
            }
        }

        if ( model == null )
            model = new ResourceItemModel();
        else
            model.removeAll();

        for (int i = 0; i < files.size(); i += 3) {
            BasicResourceItem anItem;
            // The entry path is passed first and the display name second, as for the folder items
            // below.
            model.addResourceItem( anItem = new BasicResourceItem(
                    ( String ) files.get( i + 1 ) ,
                    ( String ) files.get( i ) , true , null )
            );
            anItem.setSize( ( Long ) files.get( i + 2 ) );
        }

        // Folder items carry the full folder path ending in a slash, so listing one passes that as
        // the next prefix.
        for (int i = 0; i < paths.size(); i += 2) {
            model.addResourceItem(
                    new BasicResourceItem(
                            ( String ) paths.get( i + 1 ) , // PATH
                            ( String ) paths.get( i ) , false , null ) // END
            );
        }

        return model;
    }

    /**
     * The entry headers are read again afterwards, so list still works. It returns null when no
     * name matches.
     */
    public byte[] getContent( ResourceItem item ) throws ResourceException {
        // Compared with raw entry names as is, so it must equal the stored name exactly, including
        // the presence or absence of a leading slash.
        String init = item.getFullPath();
        // Closes the stream left by start; stop also clears entries and the model until the
        // finally block calls start.
        if ( zipInput != null ) {
            stop();
        }

        try {
            zipInput = new ZipInputStream( new FileInputStream( file ) );

            ZipEntry entry = null;

            try {
                while ( ( entry = zipInput.getNextEntry() ) != null ) {
                    if ( init.equals( entry.getName() ) ) {
                        ByteArrayOutputStream bOs = new ByteArrayOutputStream();
                        byte[] buffer = new byte[ 1024 ];
                        int readed;
                        // After getNextEntry, read returns -1 at the end of this entry's data, so
                        // only the matched file is copied.
                        while( ( readed = zipInput.read( buffer ) ) != -1 ) {
                            bOs.write( buffer , 0 , readed );
                        }
                        return bOs.toByteArray();
                    }
                }
            } finally {
                // Runs on the early return as well, so entries is rebuilt even after a match is
                // found.
                zipInput.close();
                start( null , null , null );
            }

        } catch ( Exception ex ) {
            ex.printStackTrace();
            throw new ResourceException( "Can't get file content : " + ex.getMessage() );
        }
        return null;
    }

    public void setContent( ResourceItem item , byte[] content )
    throws ResourceException {
        if ( zipInput != null )
            stop();
        
        // The whole archive is held in memory: it is the source for the copy and the backup
        // restored on failure.
        byte[] tempFile = new byte[ ( int ) file.length() ];
        try {
            FileInputStream fIs = new FileInputStream( file );
            try {
                new DataInputStream( fIs ).readFully( tempFile );
            } finally {
                fIs.close();
            }

            // Opening this truncates the file on disk, which is why its bytes were read first.
            ZipOutputStream zOs = new ZipOutputStream( new FileOutputStream( file ) );

            ZipInputStream zIs = new ZipInputStream( new ByteArrayInputStream( tempFile )  );

            try {
                String path = item.getFullPath();
                // Entry names are stored without a leading slash: "/a.txt" is written as "a.txt".
                if ( path.startsWith( "/" ) )
                    path = path.substring( 1 );
                // Set content
                ZipEntry theEntry = new ZipEntry( path );
                zOs.putNextEntry( theEntry );
                zOs.write( content );

                // Add all the other files to copy
                ZipEntry entry;
                while( ( entry = zIs.getNextEntry() ) != null ) {
                    // An old entry is left out only when its name equals the item's full path as
                    // given; every other one is copied with a fresh header and its bytes.
                    if ( ! entry.getName().equals( item.getFullPath() ) ) {
                        // and it isn't the entry to replace in
                        zOs.putNextEntry( new ZipEntry( entry.getName() ) );
                        byte[] oldContent = new byte[ 1024 ];
                        int readed;
                        while ( ( readed = zIs.read( oldContent ) ) != -1 ) {
                            zOs.write( oldContent , 0 , readed );
                        }
                    }
                }

            } finally {
                // Closing writes the zip directory, so an error here also reaches the catch and
                // restores the backup.
                zOs.close();
            }
        } catch( Throwable ex ) {
            // Restore the initial file if any problem occurs
            writeBytes( tempFile , file );
            throw new ResourceException( "Can't store : " + ex.getMessage() );
        }

        // Reached only on success; rescans the rewritten archive so the next list sees the change.
        start( null , null , null );
    }

    /**
     * Any failure while writing the bytes back is swallowed, so the caller's ResourceException
     * still reports the first error.
     */
    private void writeBytes( byte[] buffer , File aFile ) {
        try {
            FileOutputStream fOs = new FileOutputStream( aFile );
            try {
                fOs.write( buffer );
            } finally {
                fOs.close();
            }
        } catch( Throwable th ) {
        }
    }

    /**
     * Rewrites the archive from its in-memory copy, leaving out the entry whose name equals the
     * item's full path, with the same backup and restore as setContent.
     */
    public void deleteFile( ResourceItem item ) throws ResourceException {
        if ( zipInput != null )
            stop();

        byte[] tempFile = new byte[ ( int ) file.length() ];
        try {
            FileInputStream fIs = new FileInputStream( file );
            try {
                new DataInputStream( fIs ).readFully( tempFile );
            } finally {
                fIs.close();
            }
            ZipOutputStream zOs = new ZipOutputStream( new FileOutputStream( file ) );
            ZipInputStream zIs = new ZipInputStream( new ByteArrayInputStream( tempFile )  );
            try {
                // Add all the other files to copy
                ZipEntry entry = null;
                while( ( entry = zIs.getNextEntry() ) != null ) {
                    if ( ! entry.getName().equals( item.getFullPath() ) ) {
                        zOs.putNextEntry( new ZipEntry( entry.getName() ) );
                        byte[] oldContent = new byte[ 1024 ];
                        int readed;
                        while ( ( readed = zIs.read( oldContent ) ) != -1 ) {
                            zOs.write( oldContent , 0 , readed );
                        }
                    }
                }

            } finally {
                zOs.close();
            }
        } catch( Throwable ex ) {
            // Restore the initial file if any problem occurs
            writeBytes( tempFile , file );
            throw new ResourceException( "Can't store : " + ex.getMessage() );
        }

        start( null , null , null );
    }

    /**
     * Copies every entry with its bytes, giving the one whose name equals the item's full path the
     * name newName; the other steps match deleteFile.
     */
    public void renameFile( ResourceItem item , String newName ) throws ResourceException {
        // Only newName loses its leading slash: renaming to "/b.txt" stores "b.txt", while the
        // match below uses the item's path unchanged.
        if ( newName.startsWith( "/" ) ) {
            newName = newName.substring( 1 );
        }
        if ( zipInput != null )
            stop();

        byte[] tempFile = new byte[ ( int ) file.length() ];
        try {
            FileInputStream fIs = new FileInputStream( file );
            try {
                new DataInputStream( fIs ).readFully( tempFile );
            } finally {
                fIs.close();
            }
            ZipOutputStream zOs = new ZipOutputStream( new FileOutputStream( file ) );
            ZipInputStream zIs = new ZipInputStream( new ByteArrayInputStream( tempFile )  );
            try {
                // Copy all the entries, renaming the matching one
                ZipEntry entry = null;
                while( ( entry = zIs.getNextEntry() ) != null ) {
                    ZipEntry ze;
                    if ( entry.getName().equals( item.getFullPath() ) ) {
                        ze = new ZipEntry( newName );
                    } else {
                        ze = new ZipEntry( entry.getName() );
                    }
                    zOs.putNextEntry( ze );
                    byte[] oldContent = new byte[ 1024 ];
                    int readed;
                    while ( ( readed = zIs.read( oldContent ) ) != -1 ) {
                        zOs.write( oldContent , 0 , readed );
                    }
                }

            } finally {
                zOs.close();
            }
        } catch( Throwable ex ) {
            // Restore the initial file if any problem occurs
            writeBytes( tempFile , file );
            throw new ResourceException( "Can't store : " + ex.getMessage() );
        }

        start( null , null , null );

    }

    /**
     * No locking for archives; lock below does nothing for either value of its flag.
     */
    public boolean isLockSupported() {
        return false;
    }

    public void lock( ResourceItem item , boolean lock ) throws ResourceException {
    }

}
