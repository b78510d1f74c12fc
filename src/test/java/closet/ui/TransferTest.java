/*
 * Tests drag-and-drop transfers between the local pane (so.client1) and FTP windows connected to
 * the server whose files are in Vsftpd.pub(). Each test writes the source files, opens windows
 * with open() and selects rows with select(). It then simulates a drop with drop(), answers any
 * confirmation panes through Gui.answer, and waits with untilDone for the expected file content.
 * The drop runs later on the event thread, so the test thread stays free to answer the modal
 * dialogs it raises.
 */
package closet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import closet.SystemOperator;
import closet.Vsftpd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ドラッグ＆ドロップによる転送：アップロード、ダウンロード、サーバ間転送、取消し。
 */
public class TransferTest {

	private SystemOperator so;
	private File pub;
	private File local;

	@Before
	public void setUp() throws Exception {
		pub = Vsftpd.pub();
		so = new SystemOperator();
		local = Files.createTempDirectory("local").toFile();
		// Points the local pane at a fresh temporary directory for each test, with a trailing
		// separator.
		so.client1.CurrentPath = local.getPath() + "/";
	}

	@After
	public void tearDown() throws Exception {
		// Disposes of the main frame so that its windows cannot match dialog or pane searches in
		// later tests, which scan every window.
		Gui.edt(() -> so.mFrame.dispose());
	}

	/**
	 * target に from の選択行をドロップする。ドラッグ元の画面そのものが Transferable になる
	 * のはプログラムと同じ。戻り値[0] は dropComplete の値。
	 */
	private static boolean[] drop(MDIFtpIFrameBase target, Transferable from) {
		boolean[] completed = { false };
		// The subclass replaces the parts of a real drag: it returns the source window as the
		// data, ignores acceptDrop and records the result passed to dropComplete.
		DropTargetDropEvent e = new DropTargetDropEvent(new DropTarget().getDropTargetContext(), new Point(),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return from;
			}

			public void acceptDrop(int action) {
			}

			public void dropComplete(boolean success) {
				completed[0] = success;
			}
		};
		// Run later so that the drop may block in a modal dialog while the test answers it;
		// completed is meaningful only after the event queue has been flushed.
		SwingUtilities.invokeLater(() -> target.drop(e));
		return completed;
	}

	private static void select(MDIFtpIFrameBase c, String... names) throws Exception {
		Gui.edt(() -> {
			// The F5 key press is handled before the selection, so rows are matched against the
			// table as it stands after that key is handled.
			c.keyPressed(Gui.key(c, KeyEvent.VK_F5));
			c.jTable.clearSelection();
			// Selects every row whose name equals one of the names; names that are not in the
			// table are ignored.
			for (int i = 0; i < c.jTable.getRowCount(); i++)
				for (String name : names)
					if (name.equals(c.jTable.getValueAt(i, 1)))
						c.jTable.addRowSelectionInterval(i, i);
		});
	}

	private static String read(File f) {
		try {
			// Returns null for a missing or unreadable file, so untilDone keeps polling instead of
			// failing.
			return f.exists() ? Files.readString(f.toPath()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private void untilDone(File f, String content) throws Exception {
		// Also waits for the main frame to be enabled again, which
		// cancelDeletesTargetAndAsksAboutTheRest relies on to detect the end of the transfer
		// thread.
		Gui.until(f + " = " + content, () -> content.equals(read(f)) && so.mFrame.isEnabled());
	}

	/** 匿名で接続し pub/ の下の path へ移る。 */
	private MDIFtpClient2 open(String host, String path) throws Exception {
		MDIFtpClient2 c = Gui.connect(so, host);
		FtpWindowTest.selectPub(c);
		// Each segment is opened in turn: "relay/src" double-clicks relay, then src.
		for (String name : path.split("/"))
			Gui.doubleClick(c, name);
		return c;
	}

	private static void binary(MDIFtpClient2 c) throws Exception {
		Gui.edt(() -> c.jCBox1.setSelectedItem("Binary"));
	}

	@Test
	public void uploadByDrop() throws Exception {
		Vsftpd.mkdirs("upload");
		Files.writeString(new File(local, "up.txt").toPath(), "one");
		new File(local, "fold").mkdir();
		MDIFtpClient2 c = open("127.0.0.1", "upload");
		select(so.client1, "up.txt");
		drop(c, so.client1);
		// The first drop in the default mode is answered with option 0 and copies nothing, so the
		// file is dropped again after switching to Binary.
		assertTrue(Gui.answer(0).startsWith("転送が「Ascii」で行われる際"));
		binary(c);
		drop(c, so.client1);
		untilDone(new File(pub, "upload/up.txt"), "one");
		assertTrue(c.console.getText().contains(">STOR /pub/upload/up.txt"));

		Files.writeString(new File(local, "up.txt").toPath(), "two");
		drop(c, so.client1);
		// Dropping a file that already exists asks for confirmation; option 0 lets it overwrite
		// the file, so "two" replaces "one".
		assertEquals("ファイルが存在します。[ up.txt ]\r\n上書きしますか？", Gui.answer(0));
		untilDone(new File(pub, "upload/up.txt"), "two");

		select(so.client1, "fold");
		drop(c, so.client1);
		// A selected directory is rejected with a message pane instead of being transferred.
		assertEquals("ディレクトリの転送には未対応です。", Gui.answer(0));
	}

	@Test
	public void downloadByDrop() throws Exception {
		Vsftpd.mkdirs("download/sub");
		Files.writeString(new File(pub, "download/down.txt").toPath(), "remote");
		MDIFtpClient2 c = open("127.0.0.1", "download");
		select(c, "down.txt");
		// The local pane is the target here and the FTP window is the source.
		drop(so.client1, c);
		untilDone(new File(local, "down.txt"), "remote");

		Files.writeString(new File(pub, "download/down.txt").toPath(), "changed");
		drop(so.client1, c);
		assertTrue(Gui.answer(0).startsWith("ファイルが存在します。[ down.txt ]"));
		untilDone(new File(local, "down.txt"), "changed");

		select(c, "sub");
		drop(so.client1, c);
		assertEquals("ディレクトリの転送には未対応です。", Gui.answer(0));
	}

	/** プログレスモニターが表示される（showing が false なら閉じる）のを待つ。 */
	private static void progress(boolean showing) throws Exception {
		Gui.until("progress dialog " + showing, () -> {
			// Returns the requested state as soon as any showing dialog holds a progress bar, and
			// its opposite when none does, so progress(false) waits until no such dialog remains.
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog
						&& Gui.find((javax.swing.JDialog) w, JProgressBar.class, null) != null)
					return showing;
			return !showing;
		});
	}

	@Test
	public void serverToServerRelayedOrDirect() throws Exception {
		Vsftpd.mkdirs("relay/src");
		Vsftpd.mkdirs("relay/dst");
		Files.writeString(new File(pub, "relay/src/a.txt").toPath(), "relayed");
		Files.writeString(new File(pub, "relay/src/b.txt").toPath(), "direct");
		MDIFtpClient2 from = open("127.0.0.1", "relay/src");
		// Connecting through a different host name gives a second window on the same server.
		MDIFtpClient2 to = open("localhost", "relay/dst");
		binary(to);
		select(from, "a.txt");
		drop(to, from);
		untilDone(new File(pub, "relay/dst/a.txt"), "relayed");

		// Dropping a window onto itself must end with dropComplete(false).
		boolean[] completed = drop(from, from);
		// Flushes the event queue so the drop has run before its result is read.
		Gui.edt(() -> { });
		assertFalse(completed[0]);

		// PASV Mode is switched on the source before the second file is sent.
		Gui.edt(() -> Gui.find(from.getContentPane(), AbstractButton.class, "PASV Mode").doClick());
		select(from, "b.txt");
		drop(to, from);
		progress(true);
		untilDone(new File(pub, "relay/dst/b.txt"), "direct");
		progress(false);
		assertEquals(7, to.ftp.getPartPosition());
	}

	@Test
	public void cancelDeletesTargetAndAsksAboutTheRest() throws Exception {
		Vsftpd.mkdirs("cancel/src");
		Vsftpd.mkdirs("cancel/dst");
		Files.writeString(new File(pub, "cancel/src/x.txt").toPath(), "x");
		Files.writeString(new File(pub, "cancel/src/y.txt").toPath(), "y");
		MDIFtpClient2 from = open("127.0.0.1", "cancel/src");
		MDIFtpClient2 to = open("localhost", "cancel/dst");
		binary(to);
		Gui.edt(() -> Gui.find(to.getContentPane(), AbstractButton.class, "PASV Mode").doClick());
		select(from, "x.txt", "y.txt");
		drop(to, from);
		progress(true);
		// Answers the first pane that appears, whatever its message, with option 0; the next call
		// waits for the pane that starts with the cancellation text.
		Gui.answer(0);
		assertTrue(Gui.answer("転送の中断が選択されました。", 0).contains("残りすべての転送を中断しますか？"));
		// The assertions below are valid only after the transfer thread has ended and re-enabled
		// the frame.
		Gui.until("transfer thread ends", () -> so.mFrame.isEnabled());
		assertTrue(so.pmCancelFlag);
		assertFalse(new File(pub, "cancel/dst/x.txt").exists());
		assertFalse(new File(pub, "cancel/dst/y.txt").exists());
	}
}
