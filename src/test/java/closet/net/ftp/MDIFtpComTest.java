/*
 * Runs MDIFtpCom against the local test vsftpd. Refused commands must surface as exceptions while
 * the exchange is written to the console text area, with sent commands prefixed by ">".
 */
package closet.net.ftp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import closet.PermissionException;
import closet.Vsftpd;
import closet.file.MDIFtpFile;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * ログイン、CWD と移動の失敗の扱い。
 */
public class MDIFtpComTest {

	@Test
	public void loginIsRefusedForWrongPassword() throws Exception {
		Vsftpd.pub();
		JTextArea console = new JTextArea();
		try {
			// A bad login makes the constructor throw after the console has logged PASS and the
			// server's 530 reply.
			new MDIFtpCom("127.0.0.1", "nosuchuser", "wrong", console, "JISAutoDetect");
			fail();
		} catch (Exception e) {
			assertTrue(console.getText().contains(">PASS wrong\r\n530"));
		}
	}

	@Test(expected = PermissionException.class)
	public void forbiddenFolderGivesPermissionException() throws Exception {
		File locked = new File(Vsftpd.pub(), "locked");
		locked.mkdir();
		// With read and execute removed for everyone, the server refuses CWD, and cd must turn
		// that refusal into PermissionException.
		locked.setExecutable(false, false);
		locked.setReadable(false, false);
		new MDIFtpCom("127.0.0.1", new JTextArea(), "JISAutoDetect").cd("/pub/locked");
	}

	@Test
	public void moveRefusedByServerThrows() throws Exception {
		Files.write(new File(Vsftpd.pub(), "mv.txt").toPath(), new byte[1]);
		JTextArea console = new JTextArea();
		MDIFtpCom ftp = new MDIFtpCom("127.0.0.1", console, "JISAutoDetect");
		try {
			// Renaming into a folder that does not exist gets a 550 reply to RNTO, and move must
			// throw.
			new MDIFtpFile("/pub/mv.txt", ftp).move(new MDIFtpFile("/pub/nodir/mv.txt", ftp));
			fail();
		} catch (Exception e) {
			assertTrue(console.getText().contains(">RNTO /pub/nodir/mv.txt\r\n550"));
		}
	}
}
