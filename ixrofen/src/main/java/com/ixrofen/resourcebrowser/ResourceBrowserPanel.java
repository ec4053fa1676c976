/*
 * Builds a Swing panel that logs in to a file-system-like server through a ResourceManager, lists
 * one directory at a time in a table and lets the user pick a file or directory path. currentPath,
 * rootPath and the connected flag are shared by connect(), updateBrowser(), disconnect() and the
 * mouse and combo handlers. Any change of directory sets currentPath, calls updateBrowser() and
 * restores the old path if the listing fails. The table selection is mirrored into the editable
 * file combo, and the combo can drive the table back. Actions from the ActionModel become buttons
 * and stay disabled until a connection succeeds.
 */
package com.ixrofen.resourcebrowser;

import com.ixrofen.resourcebrowser.actions.DeleteAction;
import com.ixrofen.resourcebrowser.actions.LockAction;
import com.ixrofen.resourcebrowser.actions.NewAction;
import com.ixrofen.resourcebrowser.actions.RenameAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Utility panel to browse file and directory from a File
 * System like server. From this panel, you should extend
 * to add specific user action or annotation to a resource.
 * This panel offers methods to define action you prefer
 * for your application.
 */
public class ResourceBrowserPanel extends JPanel implements ActionListener, ListSelectionListener, MouseListener {

    static {
        // Builds a fixed message from a character array and prints it to standard output once,
        // when the class is first loaded.
        System.out.println(
                new String(
                        new char[]
                                {'J', 'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 'B', 'r', 'o', 'w', 's', 'e', 'r', ' ',
                                        '-', ' ', '3', '0', ' ', 'D', 'a', 'y', ' ', 'E', 'v', 'a', 'l', 'u', 'a', 't', 'i', 'o', 'n',
                                        ' ', 'V', 'e', 'r', 's', 'i', 'o', 'n', '\n', '(', 'c', ')', ' ', '2', '0', '0', '4', ' ',
                                        'E', 'x', 'a', 'm', 'p', 'l', 'e', ' ', 'V', 'e', 'n', 'd', 'o', 'r', ' ', ':', ' ',
                                        'h', 't', 't', 'p', ':', '/', '/', 'w', 'w', 'w', '.', 'v', 'e', 'n', 'd', 'o', 'r',
                                        '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'
                                }));
    }

    // Selection modes
    public final static int FILE_SELECTION_MODE = 0;
    /**
     * The three mode constants are only compared in valueChanged(), where they decide which
     * selected rows are copied into the file combo.
     */
    public final static int DIRECTORY_SELECTION_MODE = 1;
    public final static int FILE_DIRECTORY_SELECTION_MODE = 2;
    /**
     * The labels, fields and combos here are laid out once by initComponents(); the protected text
     * fields are read by connect() and getState().
     */
    JLabel userLabel = new JLabel();
    protected JTextField tfUser = new JTextField();
    JLabel passwordLabel = new JLabel();
    protected JPasswordField tfPassword = new JPasswordField();
    JLabel hostLabel = new JLabel();
    protected JTextField tfHost = new JTextField();
    JButton connectButton = new JButton();
    JLabel fileLabel = new JLabel();
    JScrollPane browserScroll = new JScrollPane();
    TitledBorder contentBorder;
    BrowserRenderer renderer = new BrowserRenderer();
    /**
     * The table is handed this panel so it can render every cell with the shared renderer declared
     * just above.
     */
    JTable table = new ResourceTable(this);
    JComboBox fileCombo = new JComboBox();
    JLabel pathLabel = new JLabel();
    JComboBox pathCombo = new JComboBox();
    JPanel actionPanel = new JPanel();
    TitledBorder actionPanelBorder;
    BoxLayout actionLayout = new BoxLayout(actionPanel, BoxLayout.X_AXIS);
    /**
     * Set once by the constructor and never null afterwards, because the constructor throws on
     * null.
     */
    ResourceManager manager;
    // property to not loose list action when action panel change...
    private ActionModel actionModel = null;
    // Define the selection mode : file, directory or both.
    private int selectionMode = FILE_SELECTION_MODE;
    // To display some information about file depending the application
    private FileResourceView fileResourceView = null;
    // Boolean to know if we have already added the action button
    private boolean actionButtonsAdded = false;
    // To store the current path on the server
    private String currentPath = "/";
    // to store the root path of the server
    private String rootPath = "/";
    // store the selectedsource...
    private Object selectedSource;
    // boolean to know if we are in connection mode.
    private boolean connected = false;
    // Folder or file icon...
    static ImageIcon fileIcon = new ImageIcon(ClassLoader.getSystemResource("images/document.png"));
    /**
     * Both icons are resolved through the system class loader when the class loads, and every row
     * renderer shares them.
     */
    static ImageIcon folderIcon = new ImageIcon(ClassLoader.getSystemResource("images/folder_closed.png"));
    JPanel connectionPanel = new JPanel();
    JPanel browserPanel = new JPanel();
    BorderLayout borderLayout = new BorderLayout();
    GridBagLayout connectionLayout = new GridBagLayout();
    GridBagLayout browserLayout = new GridBagLayout();
    TitledBorder connectionBorder;
    Border lineBorder;
    TitledBorder browserBorder;

    /**
     * Default constructor should have a resource
     * manager for a real implementation.
     *
     * @param manager a non null resource manager
     */
    public ResourceBrowserPanel(ResourceManager manager) {
        // Passes a null state, so the fields start empty.
        this(manager, null);
    }

    /**
     * You can load/save the tool state with getState() and setState(state) methods.
     * The state holds the host, user, password and files.<br>
     *
     * @param manager should be not null
     * @param state   the state to load (Can be null, in this case, use setState method to restore)
     */
    public ResourceBrowserPanel(ResourceManager manager, State state) {
        // The manager is checked before initComponents(), which reads isConnectionSupported() on
        // it.
        this.manager = manager;
        if (manager == null) {
            throw new RuntimeException("Illegal null manager");
        }
        // Any exception from building the components or loading the state is printed and
        // swallowed, so the panel is still constructed, possibly partly set up.
        try {
            initComponents();

            if (state != null) {
                setState(state);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Preferred size is 450 by 450 pixels whatever the state holds.
        setPreferredSize(new Dimension(450, 450));
    }

    /**
     * Load the minimal state of this panel
     *
     * @param state the state map (not null)
     */
    public void setState(State state) {
        if (state == null) {
            throw new RuntimeException("Illegal null state");
        }

        // Each key is optional; a missing key leaves the field as it is.
        if (state.hasKey(State.HOST_KEY)) {
            tfHost.setText((String) state.getValue(State.HOST_KEY));
        }
        if (state.hasKey(State.USER_KEY)) {
            tfUser.setText((String) state.getValue(State.USER_KEY));
        }
        if (state.hasKey(State.PASSWORD_KEY)) {
            tfPassword.setText((String) state.getValue(State.PASSWORD_KEY));
        }
        if (state.hasKey(State.FILES_KEY)) {
            // The array is laid out as getState() writes it: index 0 is the selected entry and
            // indexes 1 onward are the history. Entries are appended to whatever the combo already
            // holds, without clearing it.
            String[] vls = (String[]) state.getValue(State.FILES_KEY);
            for (int i = 1; i < vls.length; i++) {
                fileCombo.addItem(vls[i]);
            }
            // Runs after the history is filled, so the selected entry can match one of the items
            // just added.
            fileCombo.setSelectedItem(vls[0]);
        }
    }

    /**
     * Save the minimal state
     */
    public State getState() {
        // The password is stored as plain text taken from the password field.
        State state = new State();
        state.putValue(State.HOST_KEY, tfHost.getText());
        state.putValue(State.USER_KEY, tfUser.getText());
        state.putValue(State.PASSWORD_KEY, tfPassword.getText());
        // One extra slot holds the selection. For example, items "/a/x" and "/b/" with "/b/"
        // selected give {"/b/", "/a/x", "/b/"}, which setState() turns back into the same combo.
        String[] vls = new String[fileCombo.getItemCount() + 1];
        vls[0] = (String) fileCombo.getSelectedItem();
        for (int i = 0; i < fileCombo.getItemCount(); i++) {
            vls[i + 1] = (String) fileCombo.getItemAt(i);
        }
        state.putValue(State.FILES_KEY, vls);
        return state;
    }

    /**
     * Return the default action model (actions can be added
     * to this model).
     */
    public ActionModel getActionModel() {
        // Built lazily on first use, so the default actions are added only once per panel, even
        // though addNotify() and removeNotify() both call this.
        if (actionModel == null) {
            actionModel = new ActionModel();
            initDefaultUserActions(actionModel);
        }
        return actionModel;
    }

    /**
     * Define the selection mode. Default is FILE_SELECTION_MODE.<br>
     *
     * @param mode FILE_SELECTION_MODE or DIRECTORY_SELECTION_MODE or FILE_DIRECTORY_SELECTION_MODE.
     */
    public void setSelectionMode(int mode) {
        // Not validated; a value other than the three constants makes valueChanged() never copy a
        // selection into the file combo.
        selectionMode = mode;
    }

    /**
     * Return the selection mode.
     * Possible values are FILE_SELECTION_MODE
     * or DIRECTORY_SELECTION_MODE or FILE_DIRECTORY_SELECTION_MODE.
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Define a file resource view to display content in the resource
     * browser panel table
     *
     * @param resourceView the view
     */
    public void setFileResourceView(FileResourceView resourceView) {
        // Null restores the built-in file icon and plain file name in the renderer.
        fileResourceView = resourceView;
    }

    /**
     * Add some initial user actions for the default implementation of
     * the resource browser panel.
     *
     * @param actionModel the action model to initialize.
     */
    protected void initDefaultUserActions(ActionModel actionModel) {
        // Buttons appear in this order, because addActionButtons() walks the model by index.
        actionModel.addAction(new NewAction());
        actionModel.addAction(new RenameAction());
        actionModel.addAction(new DeleteAction());
        // Only for supporting locking mechanism
        if (getResourceManager().isLockSupported()) {
            actionModel.addAction(new LockAction());
        }
    }

    public void addNotify() {
        // Listeners are attached only while the panel is in a displayable hierarchy;
        // removeNotify() detaches the same set, so adding and removing the panel repeatedly does
        // not stack listeners.
        super.addNotify();
        connectButton.addActionListener(this);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(this);
        fileCombo.addActionListener(this);
        pathCombo.addActionListener(this);
        // The buttons are created on the first addNotify() only, guarded by actionButtonsAdded.
        addActionButtons();
        getActionModel().setResourceBrowserPanel(this);
        if (connected) {
            getActionModel().setEnabled(true);
        }
    }

    /**
     * Removing the panel from its container also ends any open connection and detaches the actions
     * from the panel.
     */
    public void removeNotify() {
        super.removeNotify();
        connectButton.removeActionListener(this);
        table.getSelectionModel().removeListSelectionListener(this);
        table.removeMouseListener(this);
        fileCombo.removeActionListener(this);
        pathCombo.removeActionListener(this);
        // disconnect() does nothing when not connected.
        disconnect();
        getActionModel().setResourceBrowserPanel(null);
    }

    private void addActionButtons() {
        // The buttons are built only once and start disabled; connect() enables them.
        if (!actionButtonsAdded) {
            ActionModel model = getActionModel();
            for (int i = 0; i < model.size(); i++) {
                Action act = model.getActionAt(i);
                actionPanel.add(new JButton(act));
            }
            model.setEnabled(false);
        }
        actionButtonsAdded = true;
    }

    public ResourceManager getResourceManager() {
        return manager;
    }

    /**
     * With single selection, the first column holds either a ResourceItem or the ".." string, and
     * null means no row is selected.
     */
    private Object getSelectedRowValue() {
        int index = table.getSelectedRow();
        if (index == -1) {
            return null;
        }
        return table.getModel().getValueAt(index, 0);
    }

    /**
     * Change directory on double click
     */
    public void mouseClicked(MouseEvent e) {
        // Only a double click changes directory.
        if (e.getClickCount() != 2) {
            return;
        }

        // The only string row is "..", shown when the listing is below the root.
        if (getSelectedRowValue() instanceof String) {
            String oldPath = currentPath;
            if ("..".equals(getSelectedRowValue())) {
                // Go to the parent directory.
                String s = currentPath.substring(0, currentPath.length() - 1);
                int pos = s.lastIndexOf("/");
                currentPath = currentPath.substring(0, pos + 1);
            }
            // A failed listing puts the previous directory back so the table and currentPath stay
            // consistent.
            if (!updateBrowser()) {
                currentPath = oldPath;
            }
        } else {
            ResourceItem
                    res = (ResourceItem) getSelectedRowValue();
            // A null item (no selection) or a file is ignored; only directories are entered.
            if (res == null || res.isFile()) {
                return;
            }
            String oldPath = currentPath;
            currentPath = res.getFullPath();
            if (!updateBrowser()) {
                currentPath = oldPath;
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Return the current viewed a selected (active)
     * file source.
     */
    public ResourceItem getSelectedResource() {
        // The item is built from the file combo's text rather than from the table row; the source
        // is the one stored the last time valueChanged() accepted a row.
        String filename = getSelectedPathFile();
        return new BasicResourceItem(filename, false, selectedSource);
    }

    /**
     * Return the full path of the current viewed or selected (active) file source.
     *
     * @return a full path or null
     */
    public String getSelectedPathFile() {
        // The combo is editable, so this can be typed text that names no listed item, or null.
        return (String) fileCombo.getSelectedItem();
    }

    /**
     * Set only for current file source the content. Should only call when you are connected to a resource manager server.
     *
     * @param content a byte(s) array
     * @return false if it's impossible to set the content
     */
    public boolean setSelectedContentFile(byte[] content, boolean proceedAndDisconnect) {
        // connect() returns true immediately when already connected, so this also works on an open
        // session.
        if (connect()) {
            try {
                ResourceItem selectedFile = getSelectedResource();
                manager.setContent(selectedFile, content);
                // The finally block still runs after this return, so a requested disconnect
                // happens on success and on failure alike.
                return true;
            } catch (ResourceException re) {
            } finally {
                // A ResourceException falls through to return false after the optional disconnect.
                if (proceedAndDisconnect)
                    disconnect();
            }
        }
        return false;
    }

    /**
     * Get only for current file picked up the content. Should only call when you are connected to a resource manager server.
     *
     * @param proceedAndDisconnect true if you want to auto-disconnect the resource panel when done
     * @return null if path is not valid
     */
    public byte[] getSelectedContentFile(boolean proceedAndDisconnect) {
        // The two early null returns happen before the try, so they never trigger the requested
        // disconnect.
        if (!connect()) {
            return null;
        }
        if (fileCombo.getSelectedItem() == null) {
            return null;
        }
        try {
            ResourceItem selectedFile = getSelectedResource();
            return manager.getContent(selectedFile);
        } catch (ResourceException re) {
            // Exception on getContent...
            return null;
        } finally {
            if (proceedAndDisconnect)
                disconnect();
        }
    }

    /**
     * Create a new file in the listing. Returns immediately
     * if the dialog is cancelled.
     */
    public void newFile() {
        // A null result means the dialog was cancelled.
        String filename = JOptionPane.showInputDialog(this, "New file");
        if (filename == null) {
            return;
        }

        TableModel model = table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Column 1 holds the same ResourceItem as column 0; the ".." row has no value there
            // and is skipped by the instanceof test.
            Object value = model.getValueAt(i, 1);
            if (value instanceof ResourceItem && ((ResourceItem) value).getFileName().equals(filename)) {
                JOptionPane.showMessageDialog(this, "This file is used");
                return;
            }
        }

        try {
            // The new file is created in the listed directory, with content of a single space
            // byte.
            BasicResourceItem resource = new BasicResourceItem(currentPath + filename, false, null);
            manager.setContent(resource, new byte[]{' '});
        } catch (ResourceException re) {
            JOptionPane.showMessageDialog(this, "Can't create a new file");
        }

        // The listing is refreshed even when creation failed.
        updateBrowser();
    }

    /**
     * Delete the current selected file
     */
    public void deleteFile() {
        // Works on the path in the file combo, not necessarily on the highlighted row.
        ResourceItem item = getSelectedResource();
        // Only YES deletes; NO, cancel or closing the dialog do nothing.
        if (JOptionPane.showConfirmDialog(this, "Confirm delete " + item.getFullPath() + " ?") == JOptionPane.YES_OPTION) {
            try {
                manager.deleteFile(item);
            } catch (ResourceException re) {
                JOptionPane.showMessageDialog(this, "Can't delete this file");
            }
            updateBrowser();
        }
    }

    /**
     * Display a dialog to rename the current
     * file
     */
    public void renameFile() {
        ResourceItem item = getSelectedResource();
        // The current name is shown both as the prompt and as the default value.
        String newFilename = JOptionPane.showInputDialog(this, item.getFileName(), item.getFileName());
        if (newFilename == null) {
            return;
        }

        try {
            // The target is built from the listed directory, so a rename never moves the file
            // elsewhere.
            manager.renameFile(item, currentPath + newFilename);
        } catch (ResourceException re) {
            JOptionPane.showMessageDialog(this, "Can't rename this file");
        }
        updateBrowser();
    }

    /**
     * Lock or Unlock the file depending the current action state.
     */
    public void lockUnlockFile() {
        ResourceItem item = getSelectedResource();
        ActionModel model = getActionModel();

        // valueChanged() keeps the action's name in step with the selected item, so "Lock" here
        // means the selected file was not locked; the second argument is passed as a default.
        if ("Lock".equals(model.getActionName(LockAction.class, "Lock"))) {
            lock(item);
        } else {
            unlock(item);
        }
    }

    /**
     * Unlock a file
     */
    private void unlock(ResourceItem item) {
        try {
            // The boolean passed to lock() picks the direction: false releases the lock, true in
            // lock() takes it.
            manager.lock(item, false);
        } catch (ResourceException re) {
            JOptionPane.showMessageDialog(this, "Can't unlock this file");
        }
    }

    /**
     * Lock a file
     */
    private void lock(ResourceItem item) {
        try {
            manager.lock(item, true);
        } catch (ResourceException re) {
            JOptionPane.showMessageDialog(this, "Can't lock this file");
        }

    }

    /**
     * Handle the file combo, the path combo and the Connect/Close button
     */
    public void actionPerformed(ActionEvent e) {
        // Events are told apart by source; anything not from either combo is taken as the Connect
        // or Close button.
        if (e.getSource() == fileCombo) {
            String fullExpr = (String) fileCombo.getSelectedItem();
            if (fullExpr == null) {
                return;
            }
            // On a failed listing the old path is restored, as in mouseClicked().
            String oldPath = currentPath;

            // A trailing slash means a directory, which is listed directly and is not added to the
            // history.
            if (fullExpr.endsWith("/")) {
                // Must be a directory expression...
                currentPath = fullExpr;
                if (!updateBrowser()) {
                    currentPath = oldPath;
                }
                return;
            }

            // For "/a/b/c.txt", pos is 4, so the directory "/a/b/" is listed and "c.txt" is looked
            // up in the new rows. Text with no slash skips the listing and goes straight to the
            // history.
            int pos = fullExpr.lastIndexOf("/");
            if (pos > -1) {
                currentPath = fullExpr.substring(0, pos + 1);
                String name = fullExpr.substring(pos + 1);
                if (!updateBrowser()) {
                    currentPath = oldPath;
                }

                // Be sure to set the correct index
                for (int i = 0; i < table.getModel().getRowCount(); i++) {
                    Object value = table.getModel().getValueAt(i, 0);
                    if (value instanceof ResourceItem && name.equals(((ResourceItem) value).getFileName())) {
                        // Selecting the row fires valueChanged(), which sets the combo; the
                        // listener is detached so that does not re-enter this handler.
                        fileCombo.removeActionListener(this);
                        table.getSelectionModel().setSelectionInterval(i, i);
                        fileCombo.addActionListener(this);
                        break;
                    }
                }

            }

            // Now we can set the current expression in the head combo

            // No double value
            for (int i = 0; i < fileCombo.getItemCount(); i++) {
                // An entry already in the history is not added again.
                String s = (String) fileCombo.getItemAt(i);
                if (s.equals(fullExpr)) {
                    return;
                }
            }
            // The oldest entry is dropped once more than 20 are held, so the history settles at 21
            // entries.
            if (fileCombo.getItemCount() > 20) {
                fileCombo.removeItemAt(0);
            }
            fileCombo.addItem(fullExpr);
            return;
        }
        if (e.getSource() == pathCombo) {
            String oldPath = currentPath;
            // The path combo only holds prefixes built by updateBrowser(), so any choice is an
            // ancestor of, or equal to, the listed directory.
            currentPath = (String) pathCombo.getSelectedItem();
            if (currentPath == null) {
                currentPath = "/";
            }
            if (!updateBrowser()) {
                currentPath = oldPath;
            }
            return;
        }
        // The button text switches between "Connect" and "Close" in connect() and disconnect(),
        // and this check decides which of them runs.
        if ("Connect".equals(connectButton.getLabel())) {
            connect();
        } else {
            connectButton.setLabel("Connect");
            disconnect();
        }
    }

    /**
     * Update the lock action label for the selected file and,
     * if it matches the selection mode, put it in the file combo.
     */
    public void valueChanged(ListSelectionEvent e) {
        // The ".." row and an empty selection are both ignored here.
        if (!(getSelectedRowValue() instanceof ResourceItem)) {
            return;
        }
        ResourceItem file = (ResourceItem) getSelectedRowValue();
        if (file == null) {
            return;
        }

        // The lock action's name follows the selected item, and lockUnlockFile() decides between
        // locking and unlocking from that name.
        if (file.isLocked()) {
            ActionModel actionModel = getActionModel();
            actionModel.setActionName(LockAction.class, "Unlock");
        } else {
            ActionModel actionModel = getActionModel();
            actionModel.setActionName(LockAction.class, "Lock");
        }

        // A file is taken in file mode, a directory in directory mode, and either in the combined
        // mode; other rows leave the combo and stored source as they were.
        boolean add = (file.isFile() && selectionMode == FILE_SELECTION_MODE) ||
                (!file.isFile() && selectionMode == DIRECTORY_SELECTION_MODE) ||
                (selectionMode == FILE_DIRECTORY_SELECTION_MODE);
        if (add) {
            selectedSource = file.getSource();
            // Detaching the listener stops the combo change from being handled as a typed path and
            // listing again.
            fileCombo.removeActionListener(this);
            fileCombo.setSelectedItem(file.getFullPath());
            fileCombo.addActionListener(this);
        }
    }

    /**
     * Call the ResourceManager.start method and update
     * the browser.
     *
     * @return false if any error
     */
    public boolean connect() {
        // Already connected counts as success, so the content methods can call this without
        // reopening the session.
        if (connected) {
            return true;
        }
        // Host is always required; the user name only while its field is enabled.
        if ("".equals(tfHost.getText())) {
            JOptionPane.showMessageDialog(this, "No host ?");
        } else if (tfUser.isEnabled() && "".equals(tfUser.getText())) {
            JOptionPane.showMessageDialog(this, "No users ?");
        } else {
            try {
                // The path returned by start() becomes both the first listed directory and the
                // root, above which ".." is not offered.
                currentPath = manager.start(tfHost.getText(), tfUser.getText(), tfPassword.getText());
                rootPath = currentPath;
                connectButton.setLabel("Close");
                // The listing result is not checked here, so a connection counts as open even if
                // the first listing fails.
                updateBrowser();
                fileCombo.setEnabled(true);
                pathCombo.setEnabled(true);
                connected = true;
                getActionModel().setEnabled(true);
                return true;
            } catch (ResourceException rce) {
                JOptionPane.showMessageDialog(this, "Can't connect : " + rce.getMessage());
            }
        }
        return false;
    }

    private boolean updateBrowser() {
        try {
            // Every path is normalised to end with "/", which the parent computation in
            // mouseClicked() and the name joins in newFile() and renameFile() depend on.
            if (!currentPath.endsWith("/")) {
                currentPath = currentPath + "/";
            }
            // A fresh table model is built for each listing, which also clears the selection.
            ResourceItem[] res = manager.list(new BasicResourceItem(currentPath, false, null)).toArray();
            DefaultTableModel model = new DefaultTableModel(new String[]{"Name", "Size (byte)"}, 0);
            // The ".." row is shown only below the root returned by start().
            if (!rootPath.equals(currentPath)) {
                model.addRow(new Object[]{".."});
            }

            for (int i = 0; i < res.length; i++) {
                // The same item is put in each cell, and the renderer picks what each column
                // shows.
                model.addRow(new Object[]{res[i], res[i], res[i]});
            }
            table.setModel(model);
            // Update the combo box
            StringTokenizer st = new StringTokenizer(currentPath, "/");
            StringBuffer path = new StringBuffer();
            ArrayList list = new ArrayList();
            // For "/a/b/" the tokens give "/a/" and "/a/b/"; a leading "/" entry is added only
            // when the root is "/" itself.
            if ("/".equals(rootPath)) {
                list.add("/");
            }
            while (st.hasMoreTokens()) {
                path.append("/").append(st.nextToken());
                list.add(path.toString() + "/");
            }
            // The Path box shows the listed folder. It is selected before the model is installed,
            // so no action event browses again.
            DefaultComboBoxModel pathModel = new DefaultComboBoxModel(list.toArray());
            pathModel.setSelectedItem(currentPath);
            pathCombo.setModel(pathModel);
            return true;
        } catch (ResourceException re) {
            JOptionPane.showMessageDialog(this, "Error : " + re.getMessage());
        }
        return false;

    }

    public void disconnect() {
        // Calling this while already disconnected is a no-op, so removeNotify() and the Close
        // button may both call it.
        if (!connected) {
            return;
        }

        ActionModel model = getActionModel();
        model.setEnabled(false);

        connected = false;
        connectButton.setLabel("Connect");
        manager.stop();
        // The table is emptied, with plain "Name" and "Size" headers.
        table.setModel(new DefaultTableModel(new Object[]{"Name", "Size"}, 0));
        fileCombo.setEnabled(false);
        pathCombo.setEnabled(false);
    }

    /**
     * The browser panel stacks, from top to bottom, the file combo, the path combo, the action
     * buttons and the scrolling table, which alone takes the extra height. The connection panel
     * holds host on its first row, user and password on the second and the button on the third.
     */
    private void initComponents() throws Exception {
        contentBorder = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 1), "Content");
        Border lineBorder1 = BorderFactory.createLineBorder(SystemColor.controlText, 1);
        actionPanelBorder = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 1), "");
        Border emptyBorder1 = BorderFactory.createEmptyBorder();
        connectionBorder = new TitledBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 2), "Connection");
        lineBorder = BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 2);
        browserBorder = new TitledBorder(lineBorder, "Browser");
        connectButton.setActionCommand("jButton1");
        connectButton.setText("Connect");
        tfHost.setText("");
        userLabel.setText("User");
        this.setLayout(borderLayout);
        tfUser.setText("");
        passwordLabel.setText("Password");
        hostLabel.setText("Host");
        fileLabel.setText("File");
        browserScroll.setBorder(contentBorder);
        fileCombo.setEditable(true);
        pathLabel.setText("Path");
        actionPanel.setLayout(actionLayout);
        actionPanel.setBorder(actionPanelBorder);
        connectionPanel.setLayout(connectionLayout);
        browserPanel.setLayout(browserLayout);
        connectionPanel.setBorder(connectionBorder);
        browserPanel.setBorder(browserBorder);
        // Without connection support the connection panel is never shown.
        if (getResourceManager().isConnectionSupported()) {
            this.add(connectionPanel, BorderLayout.NORTH);
        }
        browserPanel.add(browserScroll, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 20, 22), 0, 0));
        browserScroll.getViewport().add(table, null);
        connectionPanel.add(hostLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        connectionPanel.add(tfPassword, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 5, 0, 17), 0, 0));
        connectionPanel.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 10, 0, 0), 0, 0));
        connectionPanel.add(tfUser, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 15, 0, 0), 0, 0));
        connectionPanel.add(tfHost, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 17), 421, 0));
        connectionPanel.add(connectButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 1, 73), 0, 0));
        connectionPanel.add(passwordLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 15, 0, 28), 2, 0));
        this.add(browserPanel, BorderLayout.CENTER);
        browserPanel.add(fileCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 22), 0, 0));
        browserPanel.add(fileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 6, 0, 0), 0, 0));
        browserPanel.add(pathCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 13, 0, 22), 0, 0));
        browserPanel.add(pathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 6, 0, 0), 0, 0));
        browserPanel.add(actionPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 6, 1, 22), 0, 0));
        // The combos are disabled until connect() only when a connection panel exists; otherwise
        // they start enabled.
        if (manager.isConnectionSupported()) {
            pathCombo.setEnabled(false);
            fileCombo.setEnabled(false);
        }
        // Single selection keeps getSelectedRowValue() to one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Renders every cell of the table, choosing the text and icon by column and by the kind of
     * value.
     */
    final class BrowserRenderer implements TableCellRenderer {

        /**
         * One label is reused for every cell, so each branch below resets the text and the icon to
         * avoid showing values from the previously rendered cell.
         */
        private JLabel label = new JLabel();

        {
            // Opaque so the background colour set below is painted.
            label.setOpaque(true);
        }

        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                             int row, int column) {
            if (isSelected) {
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
            } else {
                label.setBackground(table.getBackground());
                label.setForeground(table.getForeground());
            }

            if (value instanceof ResourceItem) {

                ResourceItem item = (ResourceItem) value;

                if (column == 0) {
                    label.setText(item.getFileName());

                    if (item.isFile()) {
                        // The file resource view, when one is set, replaces both the shown name
                        // and the icon for files only.
                        if (fileResourceView != null) {
                            label.setText(fileResourceView.getName(item.getFileName()));
                            label.setIcon(fileResourceView.getIcon(item.getFileName()));
                        } else {
                            label.setIcon(fileIcon);
                        }
                    }

                    if (!item.isFile()) {
                        label.setIcon(folderIcon);
                    }
                } else {
                    label.setIcon(null);
                    // Only files show a size; directories leave the size column blank.
                    if (item.isFile()) {
                        label.setText("" + item.getSize());
                    } else {
                        label.setText(null);
                    }
                }
            } else {
                // This covers the ".." row: its text is shown in the first column only.
                if (column == 0) {
                    label.setIcon(null);
                    label.setText(value.toString());
                } else {
                    label.setText(null);
                    label.setIcon(null);
                }
            }

            return label;
        }
    }

}
