/*
 * The parent test reads this program's standard output and exit code. A shutdown hook prints the
 * remaining FTP window's console, so the parent can look for the QUIT exchange. The final
 * 30-second sleep ending in exit code 3 makes a program that does not quit by itself fail.
 */
package closet.ui;

import closet.SystemOperator;

import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * ExitTest が別プロセスで起動するプログラム。接続に一度失敗し、FTPウィンドウを二つ開いて後の方を
 * 閉じてから、引数 menu ならファイル → 終了を、close ならメインウィンドウを閉じる操作を行う。
 * 終了時に残ったFTPウィンドウのコンソールを出力する。
 */
public class ExitMain {

	public static void main(String[] args) throws Exception {
		SystemOperator so = new SystemOperator();
		so.OpenFTPIFrame();
		// An empty host is refused, and after its dialog is answered the failed window must still
		// be counted in vctClient2.
		Gui.fillConnect("", null, null);
		Gui.answer(0);
		Gui.until("failed window kept", () -> so.vctClient2.size() == 1);
		MDIFtpClient2 c = Gui.connect(so, "127.0.0.1");
		MDIFtpClient2 closed = Gui.connect(so, "127.0.0.1");
		SwingUtilities.invokeAndWait(() -> closed.doDefaultCloseAction());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.print(c.console.getText())));
		if (args[0].equals("menu")) {
			// The menu click is queued on the event thread, and the program is then expected to
			// end by itself.
			SwingUtilities.invokeLater(() -> ClientWindowTest.menuItem(so, "終了").doClick());
		} else {
			WindowEvent closing = new WindowEvent(so.mFrame, WindowEvent.WINDOW_CLOSING);
			SwingUtilities.invokeLater(() -> so.mFrame.dispatchEvent(closing));
			// The first close is cancelled. The printed check and the line after half a second
			// show the question text and that the program kept running.
			System.out.println("asked: " + Gui.answer(JOptionPane.CANCEL_OPTION).equals("終了してもよろしいですか？"));
			Thread.sleep(500);
			System.out.println("running after cancel");
			SwingUtilities.invokeLater(() -> so.mFrame.dispatchEvent(closing));
			Gui.answer(JOptionPane.OK_OPTION);
		}
		// Reached only if neither exit path ended the process.
		Thread.sleep(30000);
		System.exit(3);
	}
}
