/*
 * Opens a modal dialog holding an FTPBrowser that gets its host, user name and password from a
 * State, and adds a Display action that shows the selected file's bytes as UTF-8 text in a child
 * window. The constructor does all the work and returns only after the dialog is closed.
 */
package demo;

import com.ixrofen.ftpbrowser.FTPBrowser;
import com.ixrofen.resourcebrowser.State;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class FTPBrowserDemo {

	FTPBrowser browser;
	JDialog dialog = new JDialog();

	static class DisplayAction extends AbstractAction {
		private final FTPBrowserDemo demo;

		public DisplayAction(FTPBrowserDemo demo) {
			this.demo = demo;
			putValue(Action.NAME, "Display");
		}

		public void actionPerformed(ActionEvent e) {
			// When this returns null the action does nothing.
			byte[] bytes = demo.browser.getSelectedContentFile(false);
			String out = null;
			if (bytes != null) {
				try {
					out = new String(bytes, "UTF8");
					// The child window is owned by the browser dialog but is not modal, so this
					// handler returns while the text window stays open.
					JDialog dialog = new JDialog(demo.dialog);
					JTextArea area = new JTextArea(out);
					dialog.getContentPane().add(new JScrollPane(area));
					dialog.setSize(400, 400);
					dialog.setVisible(true);
				} catch (UnsupportedEncodingException e1) {
				}
			}
		}
	}

	public FTPBrowserDemo() {
		dialog.setModal(true);
		dialog.setTitle("FTP Editor ");
		State state = new State();
		state.putValue(State.HOST_KEY, "MyHost");
		state.putValue(State.USER_KEY, "MyUserName");
		state.putValue(State.PASSWORD_KEY, "MyPassword");
		dialog.getContentPane().add(browser = new FTPBrowser(state));
		browser.getActionModel().addAction(new DisplayAction(this));
		dialog.setSize(500, 550);
		// The dialog is modal, so this call blocks until it is closed; dispose then frees its
		// resources.
		dialog.setVisible(true);
		dialog.dispose();

	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
		}
		new FTPBrowserDemo();
	}
}
