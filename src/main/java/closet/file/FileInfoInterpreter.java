package closet.file;

import closet.net.ftp.MDIFtpCom;

/**
 * 抽象文件信息代表
 */
public interface FileInfoInterpreter {

	/**
	 * 得到解析器的名称
	 */
	String getName();

	/**
	 * 根据fileInfo创建文件/目录
	 */
	MDIFtpFile interpret(
		String fileInfo,
		String path,
		MDIFtpCom ftpConn)
		throws Exception;

	/**
	 * 指定的fileInfo能否解析
	 */
	boolean canInterpret(String fileInfo);

	/**
	 * 返回用户的参考信息
	 */
	String getFormat();
}
