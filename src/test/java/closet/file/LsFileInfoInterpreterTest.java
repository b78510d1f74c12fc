package closet.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

/**
 * ls -l の行の読み取り（LsFileInfoInterpreter と LSDateUtil）。
 */
public class LsFileInfoInterpreterTest {

	private final LsFileInfoInterpreter ls = new LsFileInfoInterpreter();

	private static Calendar date(MDIFtpFile f) {
		Calendar c = Calendar.getInstance();
		c.setTime(f.getDate());
		return c;
	}

	@Test
	public void readsFileWithTimeAndFolderWithYear() throws Exception {
		String line = "-rw-r--r--    1 ftp      users        1025 Dec  8 09:05 my file.txt";
		assertTrue(ls.canInterpret(line));
		MDIFtpFile f = ls.interpret(line, "/pub/", null);
		assertEquals("/pub/my file.txt", f.getPath());
		assertTrue(f.isFile());
		assertEquals(1025, f.length());
		assertEquals("ftp", f.getOwner());
		assertEquals("users", f.getGroup());
		Calendar c = date(f);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), c.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
		assertEquals(8, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, c.get(Calendar.MINUTE));

		MDIFtpFile d = ls.interpret("drwxr-xr-x    2 0        0            4096 Jan 31  2000 old", "/", null);
		assertTrue(d.isDirectory());
		assertEquals("/old", d.getPath());
		c = date(d);
		assertEquals(2000, c.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
		assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void refusesLinesItCannotRead() throws Exception {
		assertFalse(ls.canInterpret("total 8"));
		assertFalse(ls.canInterpret("lrwxrwxrwx    1 0        0               4 Dec 18 00:09 link -> pub"));
		assertFalse(ls.canInterpret("-rw-r--r--    1 0        0            many Dec 18 00:09 a"));
		try {
			ls.interpret("-rw-r--r--    1 0        0            many Dec 18 00:09 a", "/", null);
			fail();
		} catch (Exception e) {
			assertEquals("Wrong size info.", e.getMessage());
		}
	}
}
