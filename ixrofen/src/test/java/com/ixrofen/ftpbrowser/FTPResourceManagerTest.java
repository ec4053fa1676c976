/*
 * Tests FTPResourceManager against an embedded Apache FtpServer that each test starts on loopback
 * port 21. The user's home is a temporary folder holding a.txt ("hello") and sub/s.txt. The main
 * test drives the manager through one sequence: start, list, setContent and getContent,
 * renameFile, deleteFile, then stop. Results are checked both through the manager and directly on
 * disk, and after stop any listing must fail with "No connection". A second test checks that a
 * wrong password makes start fail with a message starting "Can't connect".
 */
package com.ixrofen.ftpbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrofen.resourcebrowser.BasicResourceItem;
import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTPResourceManagerTest {

    /**
     * TemporaryFolder makes a fresh folder before each test and deletes it afterwards, so every
     * test starts from the same two files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpServer server;

    private File home;

    /** An FTP server on 127.0.0.1 port 21, the port FTPResourceManager connects to. */
    @Before
    public void startServer() throws Exception {
        home = tmp.getRoot();
        // "hello" is 5 bytes, the size the listing check later expects for a.txt.
        Files.write(new File(home, "a.txt").toPath(), "hello".getBytes());
        new File(home, "sub").mkdir();
        Files.write(new File(home, "sub/s.txt").toPath(), "sub file".getBytes());

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // Without WritePermission the server refuses uploads, renames and deletes, so the editing
        // half of the test would fail.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping frees port 21 so the next test's setup can bind it again.
        server.stop();
    }

    /**
     * Sorts the listed names so assertions do not depend on the order in which the server returns
     * entries.
     */
    private static List<String> names(ResourceItemModel model) {
        List<String> names = new ArrayList<String>();
        for (ResourceItem item : model.toArray()) {
            names.add(item.getFileName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Wraps a bare path as the argument the manager methods take, with false and null for the
     * other two constructor arguments.
     */
    private static BasicResourceItem item(String path) {
        return new BasicResourceItem(path, false, null);
    }

    @Test
    public void browsesAndEditsAsThePanelDoes() throws Exception {
        FTPResourceManager manager = new FTPResourceManager();
        String currentPath = manager.start("127.0.0.1", "user", "secret");
        assertEquals("/", currentPath);

        // The root must hold exactly a.txt and sub, with nothing else created by the server.
        ResourceItem[] root = manager.list(item(currentPath)).toArray();
        assertEquals(2, root.length);
        for (ResourceItem each : root) {
            // isFile must be true for a.txt and false for sub; only files are checked for size,
            // and only folders for their full path.
            assertEquals("a.txt".equals(each.getFileName()), each.isFile());
            if (each.isFile()) {
                assertEquals(5, each.getSize());
            } else {
                // The reported full path has no trailing slash, while the listing call below is
                // given "/sub/" with one.
                assertEquals("/sub", each.getFullPath());
            }
        }
        assertEquals(Arrays.asList("s.txt"), names(manager.list(item("/sub/"))));

        // currentPath is "/", so this creates "/n.txt"; a one-byte write is enough to create the
        // file, checked straight on disk.
        manager.setContent(item(currentPath + "n.txt"), new byte[]{' '});
        assertArrayEquals(new byte[]{' '}, Files.readAllBytes(new File(home, "n.txt").toPath()));
        // A second write replaces the whole content, and "text" is read back through the manager
        // rather than from disk.
        manager.setContent(item("/n.txt"), "text".getBytes());
        assertArrayEquals("text".getBytes(), manager.getContent(item("/n.txt")));

        // The new name is given as a full path ("/m.txt"), not a bare file name.
        manager.renameFile(item("/n.txt"), currentPath + "m.txt");
        assertEquals(Arrays.asList("a.txt", "m.txt", "sub"), names(manager.list(item(currentPath))));
        manager.deleteFile(item("/m.txt"));
        assertFalse(new File(home, "m.txt").exists());

        manager.stop();
        // After stop the manager must raise ResourceException instead of reconnecting by itself.
        try {
            manager.list(item(currentPath));
            fail("listed after stop");
        } catch (ResourceException expected) {
            assertEquals("No connection", expected.getMessage());
        }
    }

    @Test
    public void wrongPasswordCannotConnect() {
        try {
            new FTPResourceManager().start("127.0.0.1", "user", "wrong");
            fail("connected with a wrong password");
        } catch (ResourceException expected) {
            // Only the prefix of the message is asserted.
            assertTrue(expected.getMessage().startsWith("Can't connect"));
        }
    }
}
