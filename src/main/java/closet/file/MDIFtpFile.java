package closet.file;

import closet.ConstParam;
import closet.PasvSocketException;
import closet.PermissionException;
import closet.net.ftp.MDIFtpCom;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 抽象路径名表示一个文件或目录。
 */
public class MDIFtpFile {
	/**
	 * A remote file or directory, held as path segments on one FTP connection. Attributes come
	 * from ls lines, and equality is by segments plus connection.
	 */
	private MDIFtpCom ftpconn;// FTP连接

	private String[] path;// 路径名（分空间）
	/** 档案/目录属性获取标志 */
	private boolean fileAttrInitFlag = false;
	/** 文件存在标志 */
	private boolean existing = false;
	/** 文件类型（链接、文件、目录） */
	private int fileType = 0;
	/** 文件权限 */
	private String permission = null;
	/** 所有者 */
	private String owner = null;
	/** 团体 */
	private String group = null;
	/** 文件大小 */
	private long size = -1;
	/** 日期 */
	private Date date = null;

	/**
	 * -1 marks the value as not yet computed. It is derived from toString(), which includes the
	 * path.
	 */
	private int hash = -1; // 缓存的哈希值，避免重复计算

	/** 获取路径文件列表初始化的标志 */
	private boolean childInitFlag = false;
	/** 子列表 */
	private MDIFtpFile[] children;

	private String[] childfilenames;
	/** 获取父路径文件初始化标志 */
	private boolean parentInitFlag = false;
	/** 父路径 */
	private MDIFtpFile parent;

	/**
	 * 对象常数
	 */
	public static final int FILE = 1;
	public static final int DIRECTORY = 2;
	public static final int LINK = 3;

	/**
	 * 当前路径的构造函数MDIFtpFile
	 *
	 * @param ftpconn FtpConnection
	 *
	 * @throws PermissionException 缺少权限
	 * @throws PasvSocketException 被动连接发生异常
	 * @throws Exception 异常情况
	 */
	public MDIFtpFile(MDIFtpCom ftpconn) throws PermissionException, PasvSocketException, Exception {
		this.ftpconn = ftpconn;

		// Reads the current directory's attributes from the server. The result records whether any
		// were found.
		path = analysisPath(ftpconn.getCurrentPath());
		fileAttrInitFlag = updateFileInformation();
	}

	/**
	 * 通过路径MDIFtpFile构造
	 *
	 * @param fullPath 遵守完整路径的<code>/</code>开头
	 * @param ftpconn FtpConnection
	 *
	 * @throws PermissionException 缺少权限
	 * @throws PasvSocketException 被动连接发生异常
	 * @throws Exception 异常情况
	 */
	public MDIFtpFile(String fullPath, MDIFtpCom ftpconn) throws PermissionException, PasvSocketException, Exception {
		this.ftpconn = ftpconn;

		path = analysisPath(fullPath);
		fileAttrInitFlag = updateFileInformation();
	}

	/**
	 * 通过文件信息MDIFtpFile建设
	 *
	 * @param fileName 文件名
	 * @param permission 安全在不同环境下指定了(unix,dos)
	 * @param owner 业主
	 * @param group 团体
	 * @param fileType 数据类型的参考MDIFtpFile.FILE、MDIFtpFile.DIRECTORY、MDIFtpFile.LINK
	 * @param date 有关日期
	 * @param size 档案大小
	 * @param ftpconn FtpConnection
	 */
	public MDIFtpFile(
		String fileName,
		String permission,
		String owner,
		String group,
		int fileType,
		Date date,
		long size,
		MDIFtpCom ftpconn) {

		// Built straight from a parsed listing line, with no server call. It is taken to exist.
		path = analysisPath(fileName);
		this.permission = permission;
		this.owner = owner;
		this.group = group;
		this.fileType = fileType;
		this.ftpconn = ftpconn;
		this.date = date;
		this.size = size;

		existing = true;
		fileAttrInitFlag = true;
	}

	/**
	 * 返回由此抽象路径名所表示的文件或目录的名称。
	 *
	 * @return [String]文件或目录的名称
	 */
	public String getName() {
		if (path == null || path.length == 0) {
			return "";
		} else {
			return path[path.length - 1];
		}
	}

	/**
	 * 返回路径叶节点，路径名字符串用分隔符
	 *
	 * @return [String[]]字符串数组包含路径节点信息
	 */
	public String[] getPathArray() {
		return path;
	}

	/**
	 * 返回此抽象路径名的路径名字符串。
	 *
	 * @return [String]此抽象路径名称的字符串表示形式
	 */
	public String getPath() {
		return unitePath(path);
	}

	/**
	 * 获得抽象路径绝对路径名
	 *
	 * @return [String]单位路径叶节点字符串路径名称
	 */
	public String getAbsolutePath() {
		return getPath();
	}

	/**
	 * 得到文件指定的权限
	 *
	 * @return [String]指定文件权限
	 */
	public String getPermission() {
		return permission;
	}

	/**
	 * 得到文件所有者
	 *
	 * @return [String]文件所有者
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * 得到文件的团体信息
	 *
	 * @return [String]文件的团体
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * 返回文件类型
	 *
	 * @return [int]数据类型
	 */
	public int getFileType() {
		return fileType;
	}

	/**
	 * 测试由此抽象路径名表示的文件是否是一个目录。
	 *
	 * @return [boolean]如果且仅当由此抽象路径名表示的文件是一个目录，返回<code>true</code>
	 * 否则返回<code>false</code>
	 */
	public boolean isDirectory() {
		if (getFileType() == MDIFtpFile.DIRECTORY) {
			return true;
		}
		return false;
	}

	/**
	 * 测试此抽象路径名的文件是否为普通文件。
	 *
	 * @return [boolean]如果此抽象路径名称的文件是正常情况，返回<code>true</code>，
	 * 否则返回<code>false</code>
	 */
	public boolean isFile() {
		// True for links and for the unset type 0 as well, since only directories are excluded.
		if (getFileType() != MDIFtpFile.DIRECTORY) {
			return true;
		}
		return false;
	}

	/**
	 * 测试一个文件是隐形Linux的话
	 *
	 * @return [boolean]隐形返回true否则返回false
	 */
	public boolean isHidden() {
		return false;
	}

	/**
	 * 返回由此抽象路径名称的文件的长度。
	 *
	 * @return [long]文件的长度，字节的大小，大小未知时返回-1L
	 */
	public long length() {
		return size;
	}

	/**
	 * 测试此抽象路径名的文件是否存在。
	 *
	 * @return [boolean]如果存在且仅当此档案抽象路径名称存在，返回<code>true</code>
	 * 否则返回<code>false</code>
	 */
	public boolean exists() {
		return existing;
	}

	/**
	 * 返回文件修改日期
	 *
	 * @return [Date]文件修改日期
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * 返回文件的自1970年起经过的毫秒数
	 *
	 * @return [long]文件的自1970年UTC时间经过的毫秒数。日期未知时返回-1L
	 */
	public long lastModified() {
		if (getDate() == null)
			return -1L;
		else
			return date.getTime();
	}

	/**
	 * 返回一个字符串数组，在文件和子目录中指定的目录
	 * 
	 * @return [String[]]一个数组文件/目录字符串指定目录
	 *
	 * @throws PermissionException 缺少权限
	 * @throws PasvSocketException 被动连接发生异常
	 * @throws Exception 异常情况
	 */
	public String[] list() throws PermissionException, PasvSocketException, Exception {
		// Until the children are filled, every call lists the path on the server again.
		if (!childInitFlag)
			fileAttrInitFlag = updateFileInformation();

		return childfilenames;
	}

	/**
	 * 返回一个抽象路径名称数组来表示指定目录中的文件。
	 * 
	 * @return [MDIFtpFile[]]一个表示指定目录中的 MDIFtpFile 对象的数组
	 * 
	 * @throws PermissionException 缺少权限
	 * @throws PasvSocketException 被动连接发生异常
	 * @throws Exception 异常情况
	 */
	public MDIFtpFile[] listFiles() throws PermissionException, PasvSocketException, Exception {
		if (!childInitFlag)
			fileAttrInitFlag = updateFileInformation();

		return children;
	}

	/**
	 * 返回父路径的字符串
	 * 
	 * @return [String]父路径的字符串
	 */
	public String getParent() {
		String strParentPath = new String();
		// The parent of "/a/b" is "/a", and of "/a" it is "/". The root itself yields "".
		if (path.length > 0) {
			String[] parentPath = new String[path.length - 1];
			System.arraycopy(path, 0, parentPath, 0, parentPath.length);
			strParentPath = unitePath(parentPath);
		}
		return strParentPath;
	}

	/**
	 * 返回父路径抽象档
	 * 
	 * @return [MDIFtpFile]父路径抽象档
	 * 
	 * @throws PermissionException 缺少权限
	 * @throws PasvSocketException 被动连接发生异常
	 * @throws Exception 异常情况
	 */
	public MDIFtpFile getParentFile() throws PermissionException, PasvSocketException, Exception {
		if (!parentInitFlag) {
			// The flag is set before the lookup, so a failing constructor is not retried and the
			// root keeps null.
			parentInitFlag = true;
			if (path.length > 0) {
				String[] parentPath = new String[path.length - 1];
				System.arraycopy(path, 0, parentPath, 0, parentPath.length);
				parent = new MDIFtpFile(unitePath(parentPath), ftpconn);
			}
		}
		return parent;
	}

	/**
	 * 获得当前文件FTP连接
	 * 
	 * @return [MDIFtpCom]FTP连接当前文件
	 */
	public MDIFtpCom getConnection() {
		return ftpconn;
	}

	/**
	 * 重写Object.equals(Object obj)方法 当两个对象判断为相当，返回true，否则返回false
	 * 
	 * @param o 比较对象名称
	 * @return [boolean]相当而言，返回<code>true</code>，否则返回<code>false</code>
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (this == o) {
			return true;
		}

		// The classes must match exactly, so a subclass instance is never equal.
		if (getClass() != o.getClass()) {
			return false;
		}

		MDIFtpFile f = (MDIFtpFile) o;

		String[] otherPath = f.getPathArray();

		if (path.length != otherPath.length) {
			return false;
		}

		for (int i = 0; i < path.length; i++)
			if (!path[i].equals(otherPath[i])) {
				return false;
			}

		// The same path on another connection counts as a different file.
		if (ftpconn.equals(f.getConnection()))
			return true;
		else
			return false;
	}

	/**
	 * 重写Object.hashCode()方法
	 * 
	 * @return [int]文件名称和地址哈希码的字符串表示
	 */
	public int hashCode() {
		if (hash == -1)
			hash = toString().hashCode();

		return hash;
	}

	/**
	 * 重命名当前档为新文件名
	 * 
	 * @param newName 新文件名
	 * @return [boolean]重命名成功返回<code>true</code>，否则返回<code>false</code>
	 */
	public boolean renameTo(String newName) {
		try {
			ftpconn.cd(getParent());
			// The old name is sent relative to the parent after cd. The local segment changes only
			// after the server call returns.
			ftpconn.rename(path[path.length - 1], newName);
			path[path.length - 1] = newName;
			hash = -1;

			return true;
		} catch (Exception e) {
			System.out.println("MDIFtpFile.rename[Exception]:" + e.toString());
		}
		return false;
	}

	/**
	 * 创建该文件对应的目录路径
	 * 
	 * @return [boolean]如果此抽象路径名称对应的目录创建成功，则返回 <code>true</code>
	 * 否则返回<code>false</code>
	 */
	public boolean mkdir() {
		try {
			ftpconn.makeDirectory(getAbsolutePath());
			fileAttrInitFlag = updateFileInformation();
			return true;
		} catch (Exception e) {
			System.out.println("MDIFtpFile.makeDirectory[Exception]:" + e.toString());
		}
		return false;
	}

	/**
	 * 删除当前文件/文件夹
	 * 
	 * @return [boolean]删除成功返回<code>true</code>，否则返回<code>false</code>
	 * 
	 * @throws Exception 异常情况
	 */
	public boolean delete() throws Exception {
		try {
			switch (getFileType()) {
				case MDIFtpFile.FILE :
				case MDIFtpFile.LINK :
					ftpconn.delFile(getAbsolutePath());
					break;
				case MDIFtpFile.DIRECTORY :
					// Children are deleted first, depth first, so the directory is emptied before
					// its removal is sent.
					MDIFtpFile[] subFiles = listFiles();
					for (int i = 0; i < subFiles.length; i++)
						subFiles[i].delete();

					ftpconn.delDirectory(getAbsolutePath());
					break;
				// Type 0 sends nothing yet still returns true.
				default :
					break;
			}
			return true;
		} catch (Exception e) {
			System.out.println("MDIFtpFile.delete[Exception]:" + e.toString());
		}
		return false;
	}

	/**
	 * 转移文件到指定路径
	 * 
	 * @param to 目标路径
	 * 
	 * @throws Exception 异常情况
	 */
	public void move(MDIFtpFile to) throws Exception {
		try {
			ftpconn.cd(getParent());
			ftpconn.rename(getAbsolutePath(), to.getAbsolutePath());
		} catch (Exception e) {
			System.out.println("MDIFtpFile.move[Exception]:" + e.toString());
			throw e;
		}
	}

	/**
	 * 抽象路径解析
	 * 
	 * @param fullPath 完整路径遵循“/”
	 * @return [String[]]字符数组包含所有节点路径
	 */
	private String[] analysisPath(String fullPath) {
		List pathList = new ArrayList();

		// StringTokenizer drops empty tokens, so "/a//b/" gives ["a","b"] and "/" gives [] (root).
		StringTokenizer token = new StringTokenizer(fullPath, ConstParam.unix_separator);

		while (token.hasMoreTokens()) {
			pathList.add(token.nextToken());
		}

		// This also assigns the field; the constructors then assign the same array.
		path = new String[pathList.size()];
		return (String[]) pathList.toArray(path);
	}

	/**
	 * 把路径节点数组连接成路径字符串
	 * 
	 * @param pathArray 路径节点数组
	 * @return [String]路径字符串
	 */
	private String unitePath(String[] pathArray) {
		StringBuffer pathBuffer = new StringBuffer();

		for (int i = 0; i < pathArray.length; i++) {
			pathBuffer.append(ConstParam.unix_separator).append(pathArray[i]);
		}
		// [] gives "/", and ["a","b"] gives "/a/b" with no trailing separator.
		if (pathArray.length == 0) {
			pathBuffer.append(ConstParam.unix_separator);
		}
		return pathBuffer.toString();
	}

	/**
	 * 通过实时FTP服务器更新文件/目录信息
	 * 
	 * @return [boolean]更新成功返回<code>true</code>未更新成功返回<code>false</code>
	 * 
	 * @throws PermissionException 缺少权限
	 * @throws PasvSocketException 被动连接发生异常
	 * @throws Exception 异常情况
	 */
	private boolean updateFileInformation()
		throws PermissionException, PasvSocketException, Exception {

		List files = new ArrayList();

		List filesInfoList = ftpconn.ls(getAbsolutePath());

		FileInfoInterpreter interpreter = new LsFileInfoInterpreter();

		String strPath = getAbsolutePath();
		// Child paths are formed by appending names, so a trailing separator is needed; "/"
		// already has one.
		if (!strPath.endsWith(ConstParam.unix_separator))
			strPath = strPath + ConstParam.unix_separator;

		for (int i = 0; i < filesInfoList.size(); i++) {
			String fileInfo = (String) filesInfoList.get(i);

			if (interpreter.canInterpret(fileInfo)) {
				MDIFtpFile file = interpreter.interpret(fileInfo, strPath, getConnection());

				// The "." line describes this directory itself. ".." is skipped, and every other
				// line becomes a child.
				if (file.getName().equals(".")) {
					this.permission = file.getPermission();
					this.owner = file.getOwner();
					this.group = file.getGroup();
					this.fileType = file.getFileType();
					this.size = file.length();
					this.date = file.getDate();
					fileAttrInitFlag = true;
				} else if (!file.getName().equals("..")) {
					files.add(file);
				}
			}
		}

		// 更新文件夹数组
		if (fileAttrInitFlag) {
			children = (MDIFtpFile[]) files.toArray(new MDIFtpFile[files.size()]);

			childfilenames = new String[files.size()];
			for (int i = 0; i < files.size(); i++) {
				childfilenames[i] = ((MDIFtpFile) files.get(i)).getName();
			}

			childInitFlag = true;
		} else if (files.size() > 0) {
			MDIFtpFile file = (MDIFtpFile) files.get(0);

			this.permission = file.getPermission();
			this.owner = file.getOwner();
			this.group = file.getGroup();
			this.fileType = file.getFileType();
			this.size = file.length();
			this.date = file.getDate();
			fileAttrInitFlag = true;
		} else
			return false;
		existing = true;

		return true;
	}

	/**
	 * 包含此文件注册
	 * 
	 * @return [String]此文件所在注册地址路径
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer
			.append("closet.file.MDIFtpFile : ")
			.append("path=")
			.append(getAbsolutePath())
			.append(",")
			.append("FTPConnection=[")
			.append(ftpconn.toString())
			.append("]");
		return buffer.toString();
	}
}
