/*
 * Feeds ls -l style lines to LsFileInfoInterpreter and checks the path, type, size, owner, group
 * and date it returns. Lines with a time use the current month, so the year logic is tested the
 * same way at any time of year. Other tests cover owner names that look like months, links,
 * special mode bits, and lines that must be refused.
 */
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

	/**
	 * JUnit creates a new test object per method, so each test gets its own interpreter.
	 */
	private final LsFileInfoInterpreter ls = new LsFileInfoInterpreter();

	/**
	 * Reads the parsed date through a Calendar in the default time zone.
	 */
	private static Calendar date(MDIFtpFile f) {
		Calendar c = Calendar.getInstance();
		c.setTime(f.getDate());
		return c;
	}

	@Test
	public void readsFileWithTimeAndFolderWithYear() throws Exception {
		Calendar now = Calendar.getInstance();
		// The current month as an English abbreviation makes the line show a time instead of a
		// year, so the interpreter must supply the current year.
		String month = String.format(java.util.Locale.ENGLISH, "%tb", now);
		// The file name contains a space, so the name must be taken as the rest of the line after
		// the time, not as one token.
		String line = "-rw-r--r--    1 ftp      users        1025 " + month + "  8 09:05 my file.txt";
		assertTrue(ls.canInterpret(line));
		// The second argument is the folder. The returned path is that folder followed by the
		// name.
		MDIFtpFile f = ls.interpret(line, "/pub/", null);
		assertEquals("/pub/my file.txt", f.getPath());
		assertTrue(f.isFile());
		assertEquals(1025, f.length());
		assertEquals("ftp", f.getOwner());
		assertEquals("users", f.getGroup());
		Calendar c = date(f);
		assertEquals(now.get(Calendar.YEAR), c.get(Calendar.YEAR));
		assertEquals(now.get(Calendar.MONTH), c.get(Calendar.MONTH));
		assertEquals(8, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, c.get(Calendar.MINUTE));

		// 時刻表示で今月より後の月は昨年（12 月にはそのような月がない）
		if (now.get(Calendar.MONTH) < Calendar.DECEMBER) {
			// A time-form line for a month after the current one must belong to last year. In
			// December no such month exists, so the check is skipped.
			c = date(ls.interpret("-rw-r--r--    1 ftp      users        1025 Dec 24 10:00 x", "/", null));
			assertEquals(now.get(Calendar.YEAR) - 1, c.get(Calendar.YEAR));
		}

		// A year-form line with numeric owner and group: the fourth field is read as the year.
		MDIFtpFile d = ls.interpret("drwxr-xr-x    2 0        0            4096 Jan 31  2000 old", "/", null);
		assertTrue(d.isDirectory());
		assertEquals("/old", d.getPath());
		c = date(d);
		assertEquals(2000, c.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
		assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void ownerOrGroupNamedLikeAMonth() throws Exception {
		// The owner begins with a month abbreviation, and in the next line the owner is exactly
		// "Jun" followed by a digit group. In both, the date must still be taken from the right
		// fields: Nov 30 2001 in the second.
		MDIFtpFile f = ls.interpret("-rw-r--r--    1 Mark     users        1025 Dec  8 09:05 a.txt", "/", null);
		assertEquals("/a.txt", f.getPath());
		f = ls.interpret("-rw-r--r--    1 Jun      0            1025 Nov 30  2001 b.txt", "/", null);
		assertEquals("/b.txt", f.getPath());
		assertEquals(2001, date(f).get(Calendar.YEAR));
		assertEquals(30, date(f).get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void readsLinksAndSpecialModeBits() throws Exception {
		// For a link, only the name before " -> " forms the path, and the type is LINK.
		String link = "lrwxrwxrwx    1 0        0               4 Dec 18 00:09 link -> pub";
		assertTrue(ls.canInterpret(link));
		MDIFtpFile f = ls.interpret(link, "/", null);
		assertEquals(MDIFtpFile.LINK, f.getFileType());
		assertEquals("/link", f.getPath());
		// The t and s bits in place of x must not stop a line from being recognised.
		assertTrue(ls.canInterpret("drwxrwxrwt    2 0        0            4096 Dec 18 00:09 incoming"));
		assertTrue(ls.canInterpret("-rwsr-xr-x    1 0        0            4096 Dec 18 00:09 tool"));
	}

	@Test
	public void refusesLinesItCannotRead() throws Exception {
		// The "total" header and a non-numeric size are refused. interpret reports the size
		// problem with the message "Wrong size info.".
		assertFalse(ls.canInterpret("total 8"));
		assertFalse(ls.canInterpret("-rw-r--r--    1 0        0            many Dec 18 00:09 a"));
		try {
			ls.interpret("-rw-r--r--    1 0        0            many Dec 18 00:09 a", "/", null);
			fail();
		} catch (Exception e) {
			assertEquals("Wrong size info.", e.getMessage());
		}
	}
}
