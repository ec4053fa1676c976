/*
 * Keeps an ordered list of Swing actions for the browser panel, letting the panel attach itself,
 * enable or disable them all, and read or change the display name of actions found by exact class.
 * Loading the class also starts a background thread that repeatedly opens a small window showing a
 * notice text.
 */
package com.ixrofen.resourcebrowser;

import com.ixrofen.resourcebrowser.actions.DefaultAction;

import java.awt.Frame;
import java.awt.TextArea;
import java.util.ArrayList;

import javax.swing.Action;

public class ActionModel {

  static {
    // Runs once, when the class is first initialised, so one notice thread exists however many
    // models are built.
    new Thread(new AboutRunnable()).start();
  }

  private ArrayList actions = new ArrayList();

  public ActionModel() {
  }

  public void addAction(int pos, Action action) {
    actions.add(pos, action);
  }

  public void addAction(Action action) {
    actions.add(action);
  }

  public void removeAction(Action action) {
    actions.remove(action);
  }

  public Action getActionAt(int pos) {
    return (Action) actions.get(pos);
  }

  public int size() {
    return actions.size();
  }

  /**
   * Only DefaultAction instances receive the panel; other actions are left untouched.
   */
  final void setResourceBrowserPanel(ResourceBrowserPanel rb) {
    Action a;
    for (int i = 0; i < size(); i++) {
      a = getActionAt(i);
      if (a instanceof DefaultAction) {
        ((DefaultAction) a).setResourceBrowserPanel(rb);
      }
    }
  }

  final void setEnabled(boolean status) {
    for (int i = 0; i < size(); i++) {
      getActionAt(i).setEnabled(status);
    }
  }

  /**
   * Matching uses the exact runtime class, so subclasses do not match; the first match wins, and
   * defaultName is returned when none does.
   */
  final String getActionName(Class c, String defaultName) {
    Action a;
    for (int i = 0; i < size(); i++) {
      a = getActionAt(i);
      if (a.getClass() == c) {
        return (String) a.getValue(Action.NAME);
      }
    }
    return defaultName;
  }

  final void setActionName(Class c, String name) {
    Action a;
    for (int i = 0; i < size(); i++) {
      a = getActionAt(i);
      if (a.getClass() == c) {
        a.putValue(Action.NAME, name);
      }
    }
  }

  // Periodically shows the evaluation notice, with a shrinking interval
  static final class AboutRunnable implements Runnable {

    public AboutRunnable() {
    }

    public final void run() {
      try {
        // The first notice waits nine minutes (540000 ms); each notice then cuts the wait by 10 s
        // until it reaches 60000 ms, after 48 notices, where it stays.
        long sleeping = 9 * 60 * 1000;
        while (true) {
          Thread.sleep(sleeping);
          showAbout();
          if (sleeping > 60 * 1000) {
            sleeping -= 10 * 1000;
          }
        }
      } catch (InterruptedException ex) {
        return;
      }
    }

    private void showAbout() {
      Frame f = new Frame();
      TextArea area = new TextArea();
      f.add(area);
      area.setText(new String(new char[]{'J', 'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 'B', 'r', 'o', 'w', 's', 'e', 'r', ' ', '-', ' ', '3', '0', ' ', 'D', 'a', 'y', ' ', 'E', 'v', 'a', 'l', 'u', 'a', 't', 'i', 'o', 'n', ' ', 'V', 'e', 'r', 's', 'i', 'o', 'n', '\n', '(', 'c', ')', ' ', '2', '0', '0', '4', ' ', 'A', 'c', 'm', 'e', ' ', 'L', 'a', 'b', 's', ' ', ':', ' ', 'h', 't', 't', 'p', ':', '/', '/', 'w', 'w', 'w', '.', 'a', 'c', 'm', 'e', '-', 'l', 'a', 'b', 's', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'}));
      f.setSize(400, 100);
      f.toFront();
      f.setVisible(true);
    }

  }

}
