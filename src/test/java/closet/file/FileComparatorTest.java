/*
 * Checks the orders FileComparator1 gives local files and FileComparator2 gives remote listing
 * entries. Folders come first when ascending and last when descending, and equal keys fall back to
 * the name. Each sort reorders the same array in place, so later assertions start from the
 * previous result.
 */
package closet.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/**
 * 一覧の並び順：フォルダは昇順で先頭・降順で末尾、同じ値は名前順。
 */
public class FileComparatorTest {

	/**
	 * A raw Comparator lets one helper sort both File and MDIFtpFile arrays and return their names
	 * in the new order.
	 */
	private static List<String> sorted(Object[] files, Comparator cmp) {
		Arrays.sort(files, cmp);
		List<String> names = new ArrayList<>();
		for (Object f : files)
			names.add(f instanceof File ? ((File) f).getName() : ((MDIFtpFile) f).getName());
		return names;
	}

	@Test
	public void localFilesBySize() throws Exception {
		File dir = Files.createTempDirectory("cmp").toFile();
		new File(dir, "b").mkdir();
		Files.write(new File(dir, "C").toPath(), new byte[10]);
		Files.write(new File(dir, "a").toPath(), new byte[10]);
		Files.write(new File(dir, "d").toPath(), new byte[1]);
		File[] files = dir.listFiles();
		// By size ascending, folder b comes first, then d (1 byte), then a and C (10 bytes each)
		// by name. The a-before-C order shows names compare without case. Descending reverses all
		// of it, and the default comparator gives folder first, then names.
		assertEquals(List.of("b", "d", "a", "C"), sorted(files, new FileComparator1(FileComparator1.BASIS_SIZE, true)));
		assertEquals(List.of("C", "a", "d", "b"), sorted(files, new FileComparator1(FileComparator1.BASIS_SIZE, false)));
		assertEquals(List.of("b", "a", "C", "d"), sorted(files, new FileComparator1()));
	}

	/**
	 * Builds a remote entry at "/" plus name in group g. Only permission, owner and type vary.
	 */
	private static MDIFtpFile remote(String name, String permission, String owner, int type) {
		return new MDIFtpFile("/" + name, permission, owner, "g", type, null, 0, null);
	}

	@Test
	public void remoteFilesByPermissionAndOwner() {
		MDIFtpFile[] files = {
			remote("x", "-rwxr-xr-x", "bob", MDIFtpFile.FILE),
			remote("z", "drwxr-xr-x", "zed", MDIFtpFile.DIRECTORY),
			remote("y", "-rw-r--r--", "amy", MDIFtpFile.FILE),
		};
		// By permission, the directory z leads. y's "-rw-" sorts before x's "-rwx" because '-' is
		// below 'x'. Descending puts the directory last, and the owner sort also starts with the
		// folder.
		assertEquals(List.of("z", "y", "x"), sorted(files, new FileComparator2(FileComparator2.BASIS_GRANT, true)));
		assertEquals(List.of("x", "y", "z"), sorted(files, new FileComparator2(FileComparator2.BASIS_GRANT, false)));
		assertEquals(List.of("z", "y", "x"), sorted(files, new FileComparator2(FileComparator2.BASIS_OWNER, true)));
	}
}
