/*
 * Shows a FileBrowser in a modal dialog and adds a Display action that decodes the selected file's
 * bytes as UTF-8 into a text area in a child window. Everything runs in the constructor, which
 * returns once the dialog is closed.
 */
package demo;

import com.ixrofen.filebrowser.FileBrowser;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FileBrowserDemo {

	FileBrowser browser;
	JDialog dialog = new JDialog();

	static class DisplayAction extends AbstractAction {
		private final FileBrowserDemo demo;

		public DisplayAction(FileBrowserDemo demo) {
			this.demo = demo;
			putValue(Action.NAME, "Display");
		}

		public void actionPerformed(ActionEvent e) {
			byte[] bytes = demo.browser.getSelectedContentFile(false);
			String out = null;
			if (bytes != null) {
				try {
					out = new String(bytes, "UTF8");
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

	public FileBrowserDemo() {
		dialog.setModal(true);
		dialog.setTitle("File Editor");
		// The field is assigned inside the add call, and it must be set before the next line
		// registers an action that reads it.
		dialog.getContentPane().add(browser = new FileBrowser());
		browser.getActionModel().addAction(new DisplayAction(this));
		dialog.setSize(500, 550);
		dialog.setVisible(true);
		dialog.dispose();

	}

	public static void main(String[] args) {
		new FileBrowserDemo();
	}
}
