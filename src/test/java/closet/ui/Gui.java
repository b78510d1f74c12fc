/*
 * Helpers that let Swing tests drive the FTP client's windows from a test thread. Work on
 * components runs on the event thread through edt(), and until() polls a condition every 100 ms.
 * Dialogs and option panes are found by scanning all showing windows and searching their
 * components depth-first. Option panes are answered by setting their value. The seen set keeps
 * dialog() from returning the same window twice. connect() runs the usual order of steps: open an
 * FTP window, fill the connection dialog, then wait for a new client whose ConnectFlag is set.
 */
package closet.ui;

import static org.junit.Assert.fail;

import closet.SystemOperator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * テスト用の画面操作。ダイアログへの応答と部品の検索を行う。
 */
final class Gui {

	private Gui() {
	}

	/** イベントスレッドで実行し、終わるまで待つ。 */
	static void edt(Runnable r) throws Exception {
		// invokeAndWait blocks until r has run, so it must be called from a test thread, not the
		// event thread. Called with an empty runnable, it also waits for events that were queued
		// earlier.
		SwingUtilities.invokeAndWait(r);
	}

	/** 条件が成り立つまで最大 30 秒待つ。 */
	static void until(String what, BooleanSupplier cond) throws Exception {
		// 300 polls with a 100 ms sleep each give about 30 seconds plus the time spent evaluating
		// cond; fail() then throws, which ends the test.
		for (int i = 0; i < 300; i++) {
			if (cond.getAsBoolean())
				return;
			Thread.sleep(100);
		}
		fail("timed out: " + what);
	}

	/** 文字列を持つ部品（text が null ならその型の最初の部品）を探す。 */
	static <T extends Component> T find(Container c, Class<T> cls, String text) {
		// Searches depth-first, checking a child before its descendants, so the first match in
		// component order wins; returns null when nothing matches.
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child) && (text == null || text.equals(textOf(child))))
				return cls.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, cls, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Only button and label text is compared, so other component types match only when the
	 * requested text is null.
	 */
	private static String textOf(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		return null;
	}

	/**
	 * Weak keys let windows that are no longer referenced drop out of the set; Window does not
	 * override equals, so entries are compared by identity.
	 */
	private static final java.util.Set<Window> seen = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

	/** 表示中の、まだ返していない title のダイアログを待つ。 */
	static JDialog dialog(String title) throws Exception {
		// A one-element array carries the result out of the lambda, which can capture only
		// effectively final locals.
		JDialog[] found = new JDialog[1];
		until("dialog " + title, () -> {
			for (Window w : Window.getWindows()) {
				// seen.add is reached only when every other test passes; it returns false for a
				// window already returned, so a second call with the same title waits for a new
				// dialog.
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()) && seen.add(w)) {
					found[0] = (JDialog) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 表示中の JOptionPane の選択肢 option（ボタンの並び順）を押し、メッセージを返す。 */
	static String answer(int option) throws Exception {
		// An empty prefix matches every message, so the first showing pane is used.
		return answer("", option);
	}

	/** メッセージが prefix で始まる JOptionPane の選択肢 option を押し、メッセージを返す。 */
	static String answer(String prefix, int option) throws Exception {
		JOptionPane pane = pane(prefix);
		String msg = String.valueOf(pane.getMessage());
		Object[] options = pane.getOptions();
		// With custom options, the option object at that index becomes the value; otherwise the
		// index is used as the standard code, so 0 means YES or OK. Setting the value closes a
		// dialog created by JOptionPane.
		edt(() -> pane.setValue(options != null ? options[option] : Integer.valueOf(option)));
		return msg;
	}

	/** 表示中の入力ダイアログに input を入力して OK を押し、メッセージを返す。 */
	static String input(String input) throws Exception {
		JOptionPane pane = pane("");
		String msg = String.valueOf(pane.getMessage());
		edt(() -> {
			// The input value is set before the value, so that when the dialog closes on OK the
			// showing code reads the typed text.
			pane.setInputValue(input);
			pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		});
		return msg;
	}

	/**
	 * found[0] is overwritten for each dialog and keeps the last pane checked; unlike dialog(), a
	 * pane that is still showing can be returned again.
	 */
	private static JOptionPane pane(String prefix) throws Exception {
		JOptionPane[] found = new JOptionPane[1];
		until("option pane " + prefix, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					found[0] = find((JDialog) w, JOptionPane.class, null);
					if (found[0] != null && String.valueOf(found[0].getMessage()).startsWith(prefix))
						return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 表の名前列（列 1）の値。 */
	static java.util.List<Object> names(MDIFtpIFrameBase c) {
		java.util.List<Object> values = new java.util.ArrayList<>();
		for (int i = 0; i < c.jTable.getRowCount(); i++)
			values.add(c.jTable.getValueAt(i, 1));
		return values;
	}

	/** 表で押されたキーのイベント。 */
	static KeyEvent key(MDIFtpIFrameBase c, int code) {
		// Callers pass this event straight to keyPressed rather than dispatching it, so its
		// timestamp and modifiers are zero.
		return new KeyEvent(c.jTable, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	/** 行を選択してダブルクリックする。 */
	static void doubleClick(MDIFtpIFrameBase c, String name) throws Exception {
		edt(() -> {
			// The name must be in column 1, because an index of -1 is not a valid row for the
			// selection.
			int row = names(c).indexOf(name);
			c.jTable.setRowSelectionInterval(row, row);
			// The point is 2 px below the top of the row so that it falls inside the row, and the
			// click count of 2 makes it a double click.
			c.mouseClicked(new MouseEvent(c.jTable, MouseEvent.MOUSE_CLICKED, 0, 0, 30,
					c.jTable.getCellRect(row, 1, true).y + 2, 2, false));
		});
	}

	/** 行 row（-1 なら空き領域）を X11 と同じ順のイベントで右クリックし、ポップアップメニューの item を押す。 */
	static void popup(MDIFtpIFrameBase c, int row, String item) throws Exception {
		edt(() -> {
			// With 3 rows of height 16, row -1 gives y = 3 * 16 + 5 = 53, just below the last row.
			int y = row < 0 ? c.jTable.getRowCount() * c.jTable.getRowHeight() + 5 : c.jTable.getCellRect(row, 1, true).y + 2;
			// The press carries the popup trigger and the release does not, matching where X11
			// reports the trigger.
			c.jTable.dispatchEvent(new MouseEvent(c.jTable, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 30, y, 1, true, MouseEvent.BUTTON3));
			c.jTable.dispatchEvent(new MouseEvent(c.jTable, MouseEvent.MOUSE_RELEASED, 0, 0, 30, y, 1, false, MouseEvent.BUTTON3));
		});
		// The handler has already run on the event thread, so the popup that just opened is the
		// first element of the selected path.
		JPopupMenu pop = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		// Clicking later lets this method return, so the caller can answer any modal dialog that
		// the item opens.
		SwingUtilities.invokeLater(() -> find(pop, JMenuItem.class, item).doClick());
	}

	/** 接続ダイアログに入力して OK を押す。user が null なら匿名ログイン。 */
	static void fillConnect(String host, String user, String pass) throws Exception {
		JDialog d = dialog("Connection Input");
		edt(() -> {
			java.util.List<JTextField> fields = new java.util.ArrayList<>();
			// The text fields are collected in layout order: host, then user, then password.
			for (Component c : ((Container) d.getContentPane().getComponent(0)).getComponents())
				if (c instanceof JTextField)
					fields.add((JTextField) c);
			fields.get(0).setText(host);
			if (user == null) {
				find(d, JCheckBox.class, "Anonymous Login ?").setSelected(true);
			} else {
				fields.get(1).setText(user);
				fields.get(2).setText(pass);
			}
		});
		// Clicked later, because OK may open a modal dialog or start the connection.
		SwingUtilities.invokeLater(() -> find(d, AbstractButton.class, "OK").doClick());
	}

	/** FTPウィンドウを開き、匿名で host に接続する。 */
	static MDIFtpClient2 connect(SystemOperator so, String host) throws Exception {
		// A snapshot of the existing clients, so that only a window opened by this call is picked.
		java.util.List<Object> before = new java.util.ArrayList<>(so.vctClient2);
		so.OpenFTPIFrame();
		fillConnect(host, null, null);
		MDIFtpClient2[] c = { null };
		until("FTP window", () -> {
			// Iterates over a copy, because other threads may add clients while it is polled.
			for (Object o : new java.util.ArrayList<>(so.vctClient2))
				if (!before.contains(o) && ((MDIFtpClient2) o).ConnectFlag)
					c[0] = (MDIFtpClient2) o;
			return c[0] != null;
		});
		// Waits until events queued by the connection have been handled before the window is
		// returned.
		edt(() -> { });
		return c[0];
	}
}
