/*
 * Drives the main window and the local-file client window with Swing events and checks what a user
 * would see: menus, listings, sorting, file management, the viewer setting and reopening the
 * client. Each test builds a new SystemOperator, whose main frame already shows client1, and a
 * fresh temporary folder. tearDown disposes the frame. Listings are refreshed through the same F5
 * key handler the user triggers. Actions that open dialogs are queued with invokeLater so this
 * thread can answer them through Gui.
 */
package closet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import closet.SystemOperator;

import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * メインウィンドウとクライアントウィンドウの仕事。
 */
public class ClientWindowTest {

	private SystemOperator so;
	private MDIFtpClient1 c;
	private File dir;

	@Before
	public void setUp() throws Exception {
		so = new SystemOperator();
		c = so.client1;
		dir = Files.createTempDirectory("client").toFile();
	}

	@After
	public void tearDown() throws Exception {
		// Disposing on the event thread closes this test's main frame before the next test builds
		// its own.
		Gui.edt(() -> so.mFrame.dispose());
	}

	/** フォルダを表示する（F5 と同じ経路）。 */
	private void show(File folder) throws Exception {
		// The path is stored with a trailing "/", the same form the window sets when it navigates.
		c.CurrentPath = folder.getPath() + "/";
		Gui.edt(() -> c.keyPressed(Gui.key(c, KeyEvent.VK_F5)));
	}

	/**
	 * Index in the table's current order, or -1 if the name is not listed.
	 */
	private int row(String name) {
		return Gui.names(c).indexOf(name);
	}

	/** メニューバーから項目を名前かコマンドで探す（同名なら先に現れるもの）。 */
	static JMenuItem menuItem(SystemOperator so, String text) {
		return menuItem(so.mFrame.getJMenuBar(), text);
	}

	/**
	 * Searches the menu tree depth first, skipping JMenu containers. The first leaf whose text or
	 * action command matches wins.
	 */
	private static JMenuItem menuItem(MenuElement e, String text) {
		if (e instanceof JMenuItem && !(e instanceof JMenu)
				&& (text.equals(((JMenuItem) e).getText()) || text.equals(((JMenuItem) e).getActionCommand())))
			return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem found = menuItem(sub, text);
			if (found != null)
				return found;
		}
		return null;
	}

	private JMenuItem menuItem(String text) {
		return menuItem(so, text);
	}

	@Test
	public void startOpensMainWindowWithClientInside() throws Exception {
		assertTrue(so.mFrame.isShowing());
		List<String> menus = new ArrayList<>();
		for (MenuElement m : so.mFrame.getJMenuBar().getSubElements())
			menus.add(((JMenu) m).getText());
		assertEquals(List.of("ファイル", "表示", "設定", "ヘルプ"), menus);
		assertNotNull(Gui.find(so.mFrame.getContentPane(), AbstractButton.class, "FTPウィンドウ"));
		assertTrue(SwingUtilities.isDescendingFrom(so.statusBar, so.mFrame));
		assertTrue(c.isShowing());
		assertEquals(so.deskPane, c.getDesktopPane());
	}

	@Test
	public void browseLocalFolders() throws Exception {
		File sub = new File(dir, "sub");
		sub.mkdir();
		Files.write(new File(sub, "a.bin").toPath(), new byte[1025]);
		new File(sub, "inner").mkdir();
		show(dir);
		Gui.doubleClick(c, "sub");
		assertEquals(sub.getPath() + "/", c.CurrentPath);
		assertEquals(List.of("inner", "a.bin"), Gui.names(c));
		// 1025 bytes is shown as "2 KB", so sizes are rounded up to whole kilobytes, while an
		// empty file shows "0 KB".
		assertEquals("2 KB", c.jTable.getValueAt(row("a.bin"), 2));
		// The status bar label shows the current path after one leading space.
		assertEquals(" " + sub.getPath() + "/", Gui.find(so.statusBar, JLabel.class, null).getText());

		Files.write(new File(sub, "b.txt").toPath(), new byte[0]);
		Gui.edt(() -> c.keyPressed(Gui.key(c, KeyEvent.VK_F5)));
		assertEquals("0 KB", c.jTable.getValueAt(row("b.txt"), 2));

		// After this menu item and F5, the folder inner no longer appears and only the two files
		// are listed.
		Gui.edt(() -> menuItem("行わない").doClick());
		Gui.edt(() -> c.keyPressed(Gui.key(c, KeyEvent.VK_F5)));
		assertEquals(List.of("a.bin", "b.txt"), Gui.names(c));

		// 空のフォルダでもツリーからテーブルへフォーカスが移る
		show(new File(sub, "inner"));
		// Even with no rows, focus must move from the tree to the table.
		Gui.edt(() -> assertEquals(c.jTable, c.getFocusTraversalPolicy().getComponentAfter(c, c.jTree)));
	}

	/** 列見出しを押して離す。 */
	static void pressHeader(javax.swing.JTable table, int col) throws Exception {
		// Presses and releases button 1 at the middle of the header cell, 5 pixels down, on the
		// event thread, so the header's mouse handling sees a normal click.
		JTableHeader h = table.getTableHeader();
		java.awt.Rectangle r = h.getHeaderRect(col);
		Gui.edt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				h.dispatchEvent(new MouseEvent(h, id, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, 5, 1, false,
						MouseEvent.BUTTON1));
		});
	}

	@Test
	public void headerSortsAscendingThenDescending() throws Exception {
		new File(dir, "folder").mkdir();
		Files.write(new File(dir, "big").toPath(), new byte[5000]);
		Files.write(new File(dir, "small").toPath(), new byte[10]);
		show(dir);
		// Size column ascending puts the folder first, then 10 before 5000 bytes. A second press
		// reverses everything, and the renderer then shows the descending icon.
		pressHeader(c.jTable, 2);
		assertEquals(List.of("folder", "small", "big"), Gui.names(c));
		pressHeader(c.jTable, 2);
		assertEquals(List.of("big", "small", "folder"), Gui.names(c));
		JLabel shown = (JLabel) c.jTable.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(c.jTable, "サイズ", false, false, -1, 2);
		assertEquals(UIManager.getIcon("Table.descendingSortIcon"), shown.getIcon());
		// A different column starts ascending again.
		pressHeader(c.jTable, 1);
		assertEquals(List.of("folder", "big", "small"), Gui.names(c));

		// 並べ替えの後、テーブルにフォーカスが戻っても別のファイルは選ばれない
		Gui.edt(() -> {
			// Selects small and records a focus loss before sorting. After focus returns, no row
			// may be selected, because the old row index would now point at another file.
			c.jTable.setRowSelectionInterval(row("small"), row("small"));
			c.focusLost(new FocusEvent(c.jTable, FocusEvent.FOCUS_LOST));
		});
		pressHeader(c.jTable, 2);
		Gui.edt(() -> c.focusGained(new FocusEvent(c.jTable, FocusEvent.FOCUS_GAINED)));
		assertEquals(0, c.jTable.getSelectedRowCount());

		// An empty path lists drives, and sorting that list by column 1 leaves it unchanged.
		c.CurrentPath = "";
		Gui.edt(() -> c.keyPressed(Gui.key(c, KeyEvent.VK_F5)));
		List<Object> drives = Gui.names(c);
		pressHeader(c.jTable, 1);
		assertEquals(drives, Gui.names(c));
	}

	@Test
	public void manageLocalFiles() throws Exception {
		show(dir);
		// Row -1 opens the popup away from any row. The folder is created at once and its name
		// cell is opened for editing. The second one gets the next number.
		Gui.popup(c, -1, "ディレクトリ作成");
		Gui.until("NewDir1 in edit", () -> c.jTable.isEditing());
		assertTrue(new File(dir, "NewDir1").isDirectory());
		Gui.edt(() -> c.jTable.getCellEditor().stopCellEditing());
		Gui.popup(c, -1, "ディレクトリ作成");
		Gui.until("NewDir2 in edit", () -> c.jTable.isEditing());
		Gui.edt(() -> c.jTable.getCellEditor().stopCellEditing());
		assertTrue(new File(dir, "NewDir2").isDirectory());
		Gui.popup(c, row("NewDir1"), "名前の変更");
		Gui.until("rename in edit", () -> c.jTable.isEditing());
		Gui.edt(() -> {
			((JTextField) c.jTable.getEditorComponent()).setText("renamed");
			c.jTable.getCellEditor().stopCellEditing();
		});
		assertTrue(new File(dir, "renamed").isDirectory());
		assertFalse(new File(dir, "NewDir1").exists());

		Files.write(new File(dir, "renamed/f").toPath(), new byte[1]);
		File outside = Files.createTempDirectory("outside").toFile();
		Files.write(new File(outside, "keep").toPath(), new byte[1]);
		// The link inside renamed points at a folder outside. Deleting renamed must remove the
		// link but keep the outside file.
		Files.createSymbolicLink(new File(dir, "renamed/link").toPath(), outside.toPath());
		Gui.edt(() -> {
			c.jTable.setRowSelectionInterval(row("renamed"), row("renamed"));
			c.jTable.requestFocusInWindow();
		});
		// The Delete key acts only once the table really owns focus.
		Gui.until("table focus", () -> c.jTable.isFocusOwner());
		// The key handler opens a modal confirmation, so it runs later on the event thread while
		// this thread reads and answers the dialog.
		SwingUtilities.invokeLater(() -> c.keyPressed(Gui.key(c, KeyEvent.VK_DELETE)));
		assertEquals("本当に削除してもよろしいですか？", Gui.answer(0));
		// An empty task on the event thread waits until the deletion queued behind the dialog has
		// finished.
		Gui.edt(() -> { });
		assertFalse(new File(dir, "renamed").exists());
		assertTrue(new File(outside, "keep").exists());

		c.CurrentPath = "";
		// With the drive list shown, delete and make-directory are both refused with messages.
		SwingUtilities.invokeLater(() -> c.delete());
		assertEquals("ドライブ指定の削除処理は出来ません。", Gui.answer(0));
		Gui.popup(c, -1, "ディレクトリ作成");
		assertEquals("ドライブ指定のディレクトリ作成は出来ません。", Gui.answer(0));
	}

	@Test
	public void viewerSettingAndOpen() throws Exception {
		File marker = new File(dir, "marker");
		File viewer = new File(dir, "my viewer.sh");
		// The script writes its first argument to marker. The space in its own name and in the
		// document name checks that each path reaches it as one argument.
		Files.write(viewer.toPath(), ("#!/bin/sh\necho \"$1\" > " + marker + "\n").getBytes());
		viewer.setExecutable(true);
		String old = so.getOpenTool();
		SwingUtilities.invokeLater(() -> menuItem("ファイルビューアー").doClick());
		// Empty input is rejected, and a folder path leads to two more dialogs. Answering OK and
		// then cancel must leave the stored tool unchanged.
		Gui.input("");
		assertEquals("ファイルビューアーの実行ファイルを正しく入力してください。", Gui.answer(0));
		Gui.input(dir.getPath());
		Gui.answer(0);
		Gui.answer(javax.swing.JOptionPane.CANCEL_OPTION);
		Gui.edt(() -> { });
		assertEquals(old, so.getOpenTool());
		SwingUtilities.invokeLater(() -> menuItem("ファイルビューアー").doClick());
		Gui.input(viewer.getPath());
		Gui.edt(() -> { });
		assertEquals(viewer.getPath(), so.getOpenTool());

		Files.write(new File(dir, "my doc.txt").toPath(), new byte[1]);
		show(dir);
		Gui.doubleClick(c, "my doc.txt");
		Gui.until("viewer ran", () -> marker.length() > 0);
		assertEquals(dir.getPath() + "/my doc.txt\n", Files.readString(marker.toPath()));
	}

	@Test
	public void closingClientReenablesItsOpeners() throws Exception {
		// While client1 is open, its menu item and button are both disabled. Closing it enables
		// them, and the button opens a new client1 that disables them again.
		JMenuItem item = menuItem("開く - クライアントウィンドウ");
		AbstractButton button = Gui.find(so.mFrame.getContentPane(), AbstractButton.class, "クライアント");
		assertFalse(item.isEnabled() || button.isEnabled());
		Gui.edt(() -> c.doDefaultCloseAction());
		assertTrue(item.isEnabled() && button.isEnabled());
		Gui.edt(() -> button.doClick());
		assertTrue(so.client1 != c && so.client1.isShowing());
		assertFalse(item.isEnabled() || button.isEnabled());
	}

	@Test
	public void versionInfo() throws Exception {
		SwingUtilities.invokeLater(() -> menuItem("バージョン情報").doClick());
		assertEquals("Version Info", Gui.dialog("Version Info").getTitle());
		assertTrue(Gui.answer(0).contains("MDI Ftp Version 1.4"));
	}
}
