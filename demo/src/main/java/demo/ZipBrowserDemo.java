/*
 * Lets the user pick a .zip or .jar file, then shows it in a ZIPBrowser inside a modal dialog. A
 * custom view gives class files no icon and every other entry a document icon, and it shows each
 * name as its full path. If the chooser is cancelled, main returns without opening anything.
 */
package demo;

import com.ixrofen.resourcebrowser.FileResourceView;
import com.ixrofen.zipbrowser.ZIPBrowser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class ZipBrowserDemo {

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File f) {
				// Directories are accepted so the user can move through them; the extension test
				// is case sensitive, so a file named X.ZIP is not listed.
				return f.isDirectory() || f.getName().endsWith(".zip")
						|| f.getName().endsWith(".jar");
			}

			@Override
			public String getDescription() {
				return "ZIP (*.zip), JAR (*.jar)";
			}
		});
		chooser.setDialogTitle("Choose a ZIP or a JAR file");
		int result = chooser.showOpenDialog(null);

		if (result == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			JDialog dialog = new JDialog();
			dialog.setModal(true);
			dialog.setTitle("Browse " + file);
			{
				ZIPBrowser browser;
				dialog.getContentPane().add(browser = new ZIPBrowser(file));
				dialog.setSize(500, 550);

				FileUIDelegate uid = new FileUIDelegate();
				browser.setFileResourceView(uid);

				dialog.setVisible(true);
				dialog.dispose();
			}
		}
	}

	static class FileUIDelegate implements FileResourceView {

		/**
		 * The icon is loaded once per delegate from a classpath resource and shared by every entry
		 * that is not a class file.
		 */
		ImageIcon icon = new ImageIcon(ClassLoader.getSystemClassLoader()
				.getResource("images/document.png"));

		public Icon getIcon(String path) {
			if (path.endsWith(".class"))
				return null; // no icon for class file
			else
				return icon;
		}

		public String getName(String path) {
			return path;
		}

	}
}
