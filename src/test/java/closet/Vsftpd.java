package closet;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * テスト用の FTP サーバ。Debian の vsftpd を 127.0.0.1:21 で一度だけ起動する。
 */
public final class Vsftpd {

	private static Process process;
	private static File root;

	private Vsftpd() {
	}

	/**
	 * サーバを起動し、匿名ユーザーの書込み可能な pub/ を返す。
	 */
	public static synchronized File pub() throws Exception {
		if (process == null) {
			File base = Files.createTempDirectory("mdiftp").toFile();
			root = new File(base, "root");
			File empty = new File(base, "empty");
			new File(root, "pub").mkdirs();
			empty.mkdirs();
			// The base and root folders stay non-writable for group and others, while pub is
			// opened to everyone so the anonymous user can upload into it.
			Files.setPosixFilePermissions(base.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
			Files.setPosixFilePermissions(root.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
			Files.setPosixFilePermissions(new File(root, "pub").toPath(), PosixFilePermissions.fromString("rwxrwxrwx"));
			// The -o options point the configuration file at this run's temporary root and at an
			// empty chroot folder.
			process = new ProcessBuilder("vsftpd", "src/test/resources/vsftpd.conf",
					"-oanon_root=" + root, "-osecure_chroot_dir=" + empty)
					.redirectErrorStream(true).redirectOutput(new File(base, "vsftpd.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			// Polls port 21 every 100 ms and gives up after about 52 failed attempts. After the
			// first connection it waits 200 ms and checks the process. If vsftpd has died,
			// something else owns the port. That exception is caught by the same catch and
			// rethrown as the cause of "vsftpd did not start".
			for (int i = 0; ; i++) {
				try (Socket s = new Socket("127.0.0.1", 21)) {
					Thread.sleep(200);
					if (!process.isAlive())
						throw new IllegalStateException("port 21 is taken by another server");
					break;
				} catch (Exception e) {
					if (i > 50 || !process.isAlive())
						throw new IllegalStateException("vsftpd did not start", e);
					Thread.sleep(100);
				}
			}
		}
		return new File(root, "pub");
	}

	/**
	 * pub/ の下に匿名ユーザーが書き込めるフォルダを作る。
	 */
	public static File mkdirs(String path) throws Exception {
		File dir = pub();
		// Creates each path segment in turn and opens it for writing by everyone. mkdir on a
		// folder that already exists just returns false, so repeated calls are harmless.
		for (String name : path.split("/")) {
			dir = new File(dir, name);
			dir.mkdir();
			dir.setWritable(true, false);
		}
		return dir;
	}

	/**
	 * サーバ側から全セッションを切断する。
	 */
	public static void dropSessions() {
		// Kills only the descendant processes serving the sessions, so the listening vsftpd keeps
		// running and clients can reconnect.
		process.toHandle().descendants().forEach(ProcessHandle::destroyForcibly);
	}
}
