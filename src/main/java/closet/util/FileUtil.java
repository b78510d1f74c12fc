package closet.util;

import java.io.File;
import java.nio.file.Files;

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
		// Returns the result of the last File.delete. A link to a directory is deleted itself, not
		// followed.
		try
		{
			if ( file.isDirectory() && !Files.isSymbolicLink( file.toPath() ) )
			{
				File[] subFile = file.listFiles();
				// Children go first because File.delete does not remove a directory that still has
				// entries.
				for ( int i = 0 ; i < subFile.length ; i ++ )
					deleteFiles( subFile[ i ] ) ;
				return file.delete();
			} //	if
			return file.delete();
		} //	try
		catch ( Exception e )
		{
			System.out.println( "deleteFiles[Exception]:" + e.toString() );
			return false;
		} //	catch
	} //	deleteFiles
} //	FileUtil
