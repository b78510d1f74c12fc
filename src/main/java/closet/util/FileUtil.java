package closet.util;

import java.io.File;

/** FileUtil
 */
public class FileUtil
{
	private FileUtil()
	{
		// ダミー コンストラクタ
	} //	FileUtil

	/** delete the given file, or the directory and its contents recursively.
	 */
	public static boolean deleteFiles( File file )
	{
		// Returns true whenever no exception is thrown; the results of File.delete are not
		// checked.
		try
		{
			if ( file.isDirectory() )
			{
				File[] subFile = file.listFiles();
				// Children go first because File.delete does not remove a directory that still has
				// entries.
				for ( int i = 0 ; i < subFile.length ; i ++ )
					deleteFiles( subFile[ i ] ) ;
				file.delete();
				return true;
			} //	if
			file.delete();
			return true;
		} //	try
		catch ( Exception e )
		{
			System.out.println( "deleteFiles[Exception]:" + e.toString() );
			return false;
		} //	catch
	} //	deleteFiles
} //	FileUtil
