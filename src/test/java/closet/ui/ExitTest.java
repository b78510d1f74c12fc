/*
 * Runs ExitMain in a separate JVM with the same java binary and class path, because exiting the
 * application ends the whole process. The child's combined output is returned for checks, and it
 * must finish within 60 seconds with exit code 0.
 */
package closet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import closet.Vsftpd;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * 終了：プログラムを別プロセスで動かし、終了コードと送ったコマンドを見る。
 */
public class ExitTest {

	private static String run(String how) throws Exception {
		Vsftpd.pub();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ExitMain.class.getName(), how)
				.redirectErrorStream(true).start();
		// Reads until the child closes its output. The text is also used as the failure message of
		// the exit-code check.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	@Test
	public void fileExitEndsProgram() throws Exception {
		run("menu");
	}

	@Test
	public void closingMainWindowAsksThenQuitsFtpWindows() throws Exception {
		String out = run("close");
		assertTrue(out, out.contains("asked: true\nrunning after cancel\n"));
		// The window still open at exit must have sent QUIT and received 221.
		assertTrue(out, out.contains(">QUIT\r\n221"));
	}
}
