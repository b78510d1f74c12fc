package closet.file;

import closet.net.ftp.MDIFtpCom;
import closet.util.LSDateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实现英语UNIX ls Java正则表达式
 */
public class LsFileInfoInterpreter implements FileInfoInterpreter {

	/**
	 * A word is a run of characters that are neither whitespace nor '/'. This splits "user/group"
	 * into owner and group, which the accepted line form allows.
	 */
	private static final Pattern singleWordPattern = Pattern.compile("[^\\s/]+");
	private static final Pattern datePattern =
		Pattern.compile(
			"(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\s+[0-9]+\\s+[0-9:]+");
	/**
	 * The name is whatever follows the date's month plus 10 characters. In "Jan  1  2000
	 * filename.txt" those 10 are "  1  2000 ", which leaves "filename.txt". Spaces inside names
	 * are kept, but the column padding must match.
	 */
	private static final Pattern namePattern =
		Pattern.compile("(?<=(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec).{10}).*$");
	/**
	 * Only whole lines match. The first column must be 10 characters from d, l, r, w, x, s, S, t,
	 * T and '-', and the time column is either hh:mm or a 4-digit year.
	 */
	private static final Pattern interpretablePattern =
		Pattern.compile(
			"[dlrwxsStT-]{10}\\s+\\d+\\s+[^\\s/]+[\\s/]+\\S+\\s+\\d+\\s+(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\s+\\d{1,2}\\s+(\\d{1,2}:\\d{2}|\\d{4})\\s+.*");

	public LsFileInfoInterpreter() {
	}

	/**
	 * 得到解析器的名称
	 *
	 * @return [String]得到解析器的名称
	 */
	public String getName() {
		return "English UNIX ls";
	}

	/**
	 * 根据fileInfo创建文件/目录
	 *
	 * @param fileInfo 文件信息
	 * @param strPath 文件所在路径
	 * @param ftpConn FTP连接
	 * @return [MDIFtpFile]创建文件
	 * @throws Exception 异常情况
	 */
	public MDIFtpFile interpret(String fileInfo, String strPath, MDIFtpCom ftpConn) throws Exception {
		Matcher wordMatcher = singleWordPattern.matcher(fileInfo);

		// Each find() takes the next word in column order. A missing column throws with its own
		// message.
		if (wordMatcher.find()) {
			// Permission info.
			String permissionStr = fileInfo.substring(wordMatcher.start(), wordMatcher.end());
			int fileType = MDIFtpFile.FILE;
			if (permissionStr.startsWith("d")) {
				fileType = MDIFtpFile.DIRECTORY;
			} else if (permissionStr.startsWith("l")) {
				fileType = MDIFtpFile.LINK;
			}

			// Files number.
			if (wordMatcher.find()) {
				try {
					// The link count is parsed only to check that it is numeric; the value is
					// dropped.
					Integer.parseInt(fileInfo.substring(wordMatcher.start(), wordMatcher.end()));
				} catch (NumberFormatException e) {
					throw new Exception("Wrong file number info.");
				}

				// Owner info.
				if (wordMatcher.find()) {
					String owner = fileInfo.substring(wordMatcher.start(), wordMatcher.end());

					// Group info.
					if (wordMatcher.find()) {
						String group = fileInfo.substring(wordMatcher.start(), wordMatcher.end());

						// Size info.
						if (wordMatcher.find()) {
							long size;
							try {
								size = Long.parseLong(fileInfo.substring(wordMatcher.start(), wordMatcher.end()));
							} catch (NumberFormatException e) {
								throw new Exception("Wrong size info.");
							}

							// Date info, searched after the size so that an owner or group named like a
							// month is not taken.
							Matcher dateMatcher = datePattern.matcher(fileInfo);
							if (dateMatcher.find(wordMatcher.end())) {
								// For example "Jan 1 12:30" or "Jan 1 2000" is handed to
								// LSDateUtil as is.
								String dateStr = dateMatcher.group();

								// FileName info.
								Matcher fileNameMatcher = namePattern.matcher(fileInfo);
								fileNameMatcher.region(dateMatcher.start(), fileInfo.length());
								if (fileNameMatcher.find()) {
									String fileName = fileNameMatcher.group();
									// A link is listed as "name -> target"; only the name is kept.
									if (fileType == MDIFtpFile.LINK && fileName.indexOf(" -> ") >= 0) {
										fileName = fileName.substring(0, fileName.indexOf(" -> "));
									}

									// strPath must already end with '/', because the name is
									// appended directly.
									return new MDIFtpFile(strPath + fileName, permissionStr, owner, group, fileType, new LSDateUtil(dateStr), size, ftpConn);
								} else {
									throw new Exception("No fileName info.");
								}
							} else {
								throw new Exception("No date info.");
							}
						} else {
							throw new Exception("No size info.");
						}
					} else {
						throw new Exception("No group info.");
					}
				} else {
					throw new Exception("No owner info.");
				}
			} else {
				throw new Exception("No file number info.");
			}
		} else {
			throw new Exception("No permission info.");
		}
	}

	/**
	 * 判断是否能解析
	 *
	 * @param fileInfo 文件信息
	 * @return [boolean]能返回true否则返回false
	 */
	public boolean canInterpret(String fileInfo) {
		return interpretablePattern.matcher(fileInfo).matches();
	}

	/**
	 * 得到参考信息
	 *
	 * @return [String]返回参考信息
	 */
	public String getFormat() {
		return "drwxrwxrwx  9 user owner  999999 Jan  1  2000 filename.txt";
	}
}
