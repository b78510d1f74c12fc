/*
 * Drives FTP client windows against the local vsftpd and checks the tree, the table, the console
 * log and the files on disk under pub. Each test gets the running server and a new SystemOperator,
 * connects with Gui.connect, and has its frame disposed afterwards. Server-side content is changed
 * directly on disk and then picked up with an F5 refresh.
 */
package closet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import closet.SystemOperator;
import closet.Vsftpd;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * FTPウィンドウの仕事：接続、サーバの参照、リモートファイル管理、転送設定、接続維持。
 */
public class FtpWindowTest {

	private SystemOperator so;
	private File pub;

	@Before
	public void setUp() throws Exception {
		pub = Vsftpd.pub();
		so = new SystemOperator();
	}

	@After
	public void tearDown() throws Exception {
		Gui.edt(() -> so.mFrame.dispose());
	}

	/** ツリーの pub/ を選択する。 */
	static void selectPub(MDIFtpClient2 c) throws Exception {
		// Selects the first child of the tree root, which is pub/ on this server. Selecting it
		// moves the session to /pub/.
		Gui.edt(() -> c.jTree.setSelectionPath(new TreePath(new Object[] { c.root_node, c.root_node.getChildAt(0) })));
	}

	private static void runCommand(MDIFtpClient2 c, String cmd) {
		// The command line is found as the content pane's text field and run with its RUN button.
		Gui.find(c.getContentPane(), JTextField.class, null).setText(cmd);
		Gui.find(c.getContentPane(), AbstractButton.class, "RUN").doClick();
	}

	private static void refresh(MDIFtpClient2 c) throws Exception {
		Gui.edt(() -> c.keyPressed(Gui.key(c, KeyEvent.VK_F5)));
	}

	@Test
	public void connectOpensFtpWindowAndRefusesBadInput() throws Exception {
		// Each attempt opens a new connect dialog. An empty host and a failed login are each
		// reported with their own message.
		so.OpenFTPIFrame();
		Gui.fillConnect("", null, null);
		assertEquals("接続先の情報を正しく入力してください。", Gui.answer(0));
		so.OpenFTPIFrame();
		Gui.fillConnect("127.0.0.1", "nosuchuser", "wrong");
		assertEquals("ターゲットとの接続に失敗しました。", Gui.answer(0));

		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		// The title carries the window number, the host and the user name.
		assertTrue(c.getTitle(), c.getTitle().matches("FTPウィンドウ \\d+ : 127\\.0\\.0\\.1-anonymous"));
		assertEquals("pub/", c.jTree.getModel().getChild(c.root_node, 0).toString());
		assertEquals(List.of("pub"), Gui.names(c));
		MDIFtpClient2 second = Gui.connect(so, "localhost");
		assertTrue(c.isShowing() && second.isShowing());
	}

	@Test
	public void browseServerByTreeDoubleClickF5AndCommandLine() throws Exception {
		Vsftpd.mkdirs("browse/inner");
		Files.write(new File(pub, "browse/f.txt").toPath(), new byte[1]);
		// lnk is a relative link to f.txt. The listing puts the folder first, then files and the
		// link by name, and the link's first column shows "L".
		Files.createSymbolicLink(new File(pub, "browse/lnk").toPath(), Path.of("f.txt"));
		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		selectPub(c);
		assertEquals("/pub/", c.ftp.getCurrentPath());
		Gui.doubleClick(c, "browse");
		assertEquals("/pub/browse/", c.ftp.getCurrentPath());
		assertEquals(List.of("inner", "f.txt", "lnk"), Gui.names(c));
		assertEquals("L", c.jTable.getValueAt(2, 0));
		Files.write(new File(pub, "browse/g.txt").toPath(), new byte[1]);
		// A file added on disk appears only after F5.
		refresh(c);
		assertEquals(List.of("inner", "f.txt", "g.txt", "lnk"), Gui.names(c));

		Gui.edt(() -> runCommand(c, "cd /pub"));
		assertEquals("/pub/", c.ftp.getCurrentPath());
		assertTrue(Gui.names(c).contains("browse"));
		Gui.doubleClick(c, "browse");
		assertEquals("/pub/browse/", c.ftp.getCurrentPath());

		// Dialogs block, so these run later while this thread answers. cd to a file and any
		// command other than cd are refused, and the directory stays the same.
		SwingUtilities.invokeLater(() -> runCommand(c, "cd /pub/browse/f.txt"));
		assertEquals("ディレクトリではありません。正しく入力してください。", Gui.answer(0));
		SwingUtilities.invokeLater(() -> runCommand(c, "ls"));
		assertEquals("cd(チェンジディレクトリ)以外のコマンドは（今は）許しません！？", Gui.answer(0));
		assertEquals("/pub/browse/", c.ftp.getCurrentPath());
	}

	@Test
	public void manageRemoteFiles() throws Exception {
		Vsftpd.mkdirs("manage");
		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		selectPub(c);
		Gui.doubleClick(c, "manage");
		Gui.popup(c, -1, "ディレクトリ作成");
		Gui.until("NewDir1 in edit", () -> c.jTable.isEditing());
		assertTrue(new File(pub, "manage/NewDir1").isDirectory());
		// Spaces are refused in a new directory name. After refresh, NewDir1 is still listed for
		// the rename.
		SwingUtilities.invokeLater(() -> {
			((JTextField) c.jTable.getEditorComponent()).setText("a b");
			c.jTable.getCellEditor().stopCellEditing();
		});
		assertTrue(Gui.answer(0).startsWith("新規作成のディレクトリにはスペースは含められません。"));
		refresh(c);
		Gui.popup(c, Gui.names(c).indexOf("NewDir1"), "名前の変更");
		Gui.until("rename in edit", () -> c.jTable.isEditing());
		Gui.edt(() -> {
			((JTextField) c.jTable.getEditorComponent()).setText("remote");
			c.jTable.getCellEditor().stopCellEditing();
		});
		// Rename sends RNFR with the bare name and gets a 350 reply before the rename.
		assertTrue(c.console.getText().contains(">RNFR NewDir1\r\n350"));
		assertTrue(new File(pub, "manage/remote").isDirectory());
		assertFalse(new File(pub, "manage/NewDir1").exists());

		Files.write(new File(pub, "manage/remote/f").toPath(), new byte[1]);
		refresh(c);
		// Deleting a non-empty folder first deletes its file by absolute path with DELE.
		Gui.popup(c, Gui.names(c).indexOf("remote"), "削除");
		assertEquals("本当に削除してもよろしいですか？", Gui.answer(0));
		Gui.edt(() -> { });
		assertFalse(new File(pub, "manage/remote").exists());
		assertTrue(c.console.getText().contains(">DELE /pub/manage/remote/f\r\n250"));

		// サーバが削除を拒否した場合はダイアログで知らせる
		File ro = Vsftpd.mkdirs("manage/ro");
		Files.write(new File(ro, "f").toPath(), new byte[1]);
		// The folder is made read-only so the server refuses to delete f. After the confirmation,
		// a dialog lists each failed path.
		ro.setWritable(false, false);
		refresh(c);
		Gui.doubleClick(c, "ro");
		Gui.popup(c, 0, "削除");
		Gui.answer(0);
		assertEquals("何らかのエラーが発生したため、以下のファイルを削除できませんでした。\r\n  /pub/manage/ro/f", Gui.answer(0));
	}

	@Test
	public void viewerOpensDownloadedCopy() throws Exception {
		Vsftpd.mkdirs("view");
		Files.writeString(new File(pub, "view/view.txt").toPath(), "remote text");
		File marker = File.createTempFile("marker", null);
		File viewer = File.createTempFile("my viewer", ".sh");
		Files.writeString(viewer.toPath(), "#!/bin/sh\necho \"$1\" > " + marker + "\n");
		viewer.setExecutable(true);
		// Double-clicking a remote file downloads it into temporaryDir under the same name and
		// opens that local copy with the viewer.
		so.setOpenTool(viewer.getPath());
		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		selectPub(c);
		Gui.doubleClick(c, "view");
		Gui.doubleClick(c, "view.txt");
		Gui.until("viewer ran", () -> marker.length() > 0);
		File copy = new File(so.temporaryDir + "view.txt");
		assertEquals(copy.getPath() + "\n", Files.readString(marker.toPath()));
		assertEquals("remote text", Files.readString(copy.toPath()));
	}

	@Test
	public void transferSettings() throws Exception {
		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		Gui.edt(() -> c.jCBox1.setSelectedItem("Binary"));
		assertTrue(c.console.getText().endsWith(">TYPE I\r\n200 Switching to Binary mode.\r\n"));
		assertFalse(c.jCBox2.isEnabled());
		Gui.edt(() -> c.jCBox1.setSelectedItem("Ascii"));
		assertTrue(c.console.getText().contains(">TYPE A N"));
		assertTrue(c.jCBox2.isEnabled());
		// After switching to passive mode, a refresh sends PASV and still lists pub.
		Gui.edt(() -> Gui.find(c.getContentPane(), AbstractButton.class, "PASV Mode").doClick());
		refresh(c);
		assertTrue(c.console.getText().contains(">PASV"));
		assertEquals(List.of("pub"), Gui.names(c));

		JTextField cmd = Gui.find(c.getContentPane(), JTextField.class, null);
		// The command line and the console start hidden, and their toggle buttons show them.
		assertFalse(cmd.isShowing() || c.console.isShowing());
		Gui.edt(() -> Gui.find(c.getContentPane(), AbstractButton.class, "CMD Line").doClick());
		Gui.edt(() -> Gui.find(c.getContentPane(), AbstractButton.class, "View Console").doClick());
		assertTrue(cmd.isShowing() && c.console.isShowing());

		// These menu items make the next window open with both the command line and the console
		// shown.
		Gui.edt(() -> {
			ClientWindowTest.menuItem(so, "CommandLine-ON").doClick();
			ClientWindowTest.menuItem(so, "Console-ON").doClick();
		});
		MDIFtpClient2 next = Gui.connect(so, "127.0.0.1");
		assertTrue(Gui.find(next.getContentPane(), JTextField.class, null).isShowing() && next.console.isShowing());
	}

	@Test
	public void sortsRemoteTableByHeader() throws Exception {
		Vsftpd.mkdirs("sort/dir");
		Files.write(new File(pub, "sort/small").toPath(), new byte[10]);
		Files.write(new File(pub, "sort/big").toPath(), new byte[5000]);
		// small is made read-only so the two files differ in permissions. Column 5 ascending gives
		// dir, small, big, and a second press reverses it.
		new File(pub, "sort/small").setWritable(false, false);
		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		selectPub(c);
		Gui.doubleClick(c, "sort");
		ClientWindowTest.pressHeader(c.jTable, 5);
		assertEquals(List.of("dir", "small", "big"), Gui.names(c));
		ClientWindowTest.pressHeader(c.jTable, 5);
		assertEquals(List.of("big", "small", "dir"), Gui.names(c));
		ClientWindowTest.pressHeader(c.jTable, 2);
		assertEquals(List.of("dir", "small", "big"), Gui.names(c));
	}

	@Test
	public void keepsConnectionAliveReconnectsAndQuitsOnClose() throws Exception {
		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		selectPub(c);
		// Waits for the keep-alive NOOP, then kills the server's sessions. Reconnection shows as a
		// second USER command followed by a successful CWD back to /pub/.
		Gui.until("NOOP", () -> c.console.getText().contains(">NOOP"));
		Vsftpd.dropSessions();
		Gui.until("reconnect", () -> c.console.getText().split(">USER").length == 3
				&& c.console.getText().contains(">CWD /pub/\r\n250"));
		assertEquals("/pub/", c.ftp.getCurrentPath());
		// Closing the window must end the session with QUIT and a 221 reply.
		Gui.edt(() -> c.doDefaultCloseAction());
		assertTrue(c.console.getText().contains(">QUIT\r\n221"));
	}
}
