/*
 * Wraps an output stream as a BufferedWriter, using the platform's default charset or the charset
 * named by code.
 */
package closet.net;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class MDIFtpBufferedWriter extends BufferedWriter {

	//コンストラクタ(オーバーロード)の定義
	public MDIFtpBufferedWriter(OutputStream os)
		throws IOException
	{
		super(new OutputStreamWriter(os));
	}

	public MDIFtpBufferedWriter(OutputStream os,String code)
		throws IOException
	{
		super(new OutputStreamWriter(os,code));
	}

}
