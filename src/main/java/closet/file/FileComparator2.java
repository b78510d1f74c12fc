package closet.file;

import java.util.Comparator;

/**
 * Same ordering as FileComparator1 but for MDIFtpFile. It adds the permission, owner and group
 * bases.
 */
public class FileComparator2 implements Comparator {

	public static final int BASIS_NAME = 0;
	public static final int BASIS_EXTENSION = 1;
	public static final int BASIS_SIZE = 2;
	public static final int BASIS_DATE = 3;
	public static final int BASIS_GRANT = 4;
	public static final int BASIS_OWNER = 5;
	public static final int BASIS_GROUP = 6;

	boolean ascending = true;
	int basis = 0;

	public FileComparator2() {
	}

	public FileComparator2(int basis, boolean ascending) {

		this.ascending = ascending;
		this.basis = basis;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public void setBasis(int basis) {
		this.basis = basis;
	}

	public String getExtension(String filename) {
		int dotPos = filename.lastIndexOf('.');
		if (dotPos != -1) {
			//convert extension to lowercase (images.JPEG and images.jpeg should be considered equal)
			return filename.substring(dotPos + 1, filename.length())
				.toLowerCase();
		} else {
			// With no dot the extension is empty, so such names sort before any file with an
			// extension.
			return new String();
		}
	}

	public int compare(Object o1, Object o2) {
		int ret = 0;
		long diff = 0;
		if (o1 == null) {
			if (o2 == null) {
				ret = 0;
			} else {
				ret = -1;
			}
		} else if (o2 == null) {
			ret = 1;
		} else {
			MDIFtpFile f1, f2;
			try {
				f1 = (MDIFtpFile) o1;
				f2 = (MDIFtpFile) o2;
			} catch (ClassCastException e) {
				// objects that are not MDIFtpFiles are treated as equal
				return 0;
			}
			//Directories first when ascending, last when descending.
			if (ascending) {
				// These returns bypass the sign flip at the end, so each branch sets its own
				// direction.
				if (f1.isDirectory() && !f2.isDirectory()) {
					return -1;
				}
				if (!f1.isDirectory() && f2.isDirectory()) {
					return 1;
				}
			} else {
				if (f1.isDirectory() && !f2.isDirectory()) {
					return 1;
				}
				if (!f1.isDirectory() && f2.isDirectory()) {
					return -1;
				}
			}
			//now take into account sort basis
			switch (basis) {
				case BASIS_NAME :
					//Compares two Abstract Filenames lexicographically
					ret = f1.getName().compareToIgnoreCase(f2.getName());
					break;
				case BASIS_EXTENSION :
					ret = getExtension(f1.getName()).compareTo(getExtension(f2.getName()));
					if (ret == 0) {
						//same extension: fall back to the lowercase names
						ret = f1.getName().toLowerCase().compareTo(
							f2.getName().toLowerCase());
					}
					break;
				case BASIS_SIZE :
					// length() is -1 when the size is unknown, so such entries sort before a
					// 0-byte file when ascending.
					diff = f1.length() - f2.length();
					if (diff > 0) {
						ret = 1;
					} else if (diff < 0) {
						ret = -1;
					} else {
						//same size: fall back to the names
						ret = f1.getName().compareToIgnoreCase(f2.getName());
					}
					break;
				case BASIS_DATE :
					// lastModified() is -1 when there is no date, so undated entries sort first
					// when ascending.
					diff = f1.lastModified() - f2.lastModified();
					if (diff > 0) {
						ret = 1;
					} else if (diff < 0) {
						ret = -1;
					} else {
						//same date: fall back to the names
						ret = f1.getName().compareToIgnoreCase(f2.getName());
					}
					break;
				// These three bases have no name tie-break, so equal values keep whatever order
				// the sort leaves them in.
				case BASIS_GRANT :
					ret = f1.getPermission().compareToIgnoreCase(f2.getPermission());
					break;
				case BASIS_OWNER :
					ret = f1.getOwner().compareToIgnoreCase(f2.getOwner());
					break;
				case BASIS_GROUP :
					ret = f1.getGroup().compareToIgnoreCase(f2.getGroup());
					break;
				// An unknown basis leaves ret at 0, so only the directory grouping applies.
				default :
					break;
			}
			// The flip covers the tie-breaks too. Null pairs never reach it, so null stays first
			// in both directions.
			if (!ascending)
				ret *= -1;
		}
		return ret;
	}
}
