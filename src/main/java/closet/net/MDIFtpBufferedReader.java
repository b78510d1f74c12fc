package closet.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads replies from an FTP control connection. It keeps the last reply line and any transfer size
 * taken from it for the getters below.
 */
public class MDIFtpBufferedReader {
	private BufferedReader reader;
	private String line;
	private int filesize;

	//コンストラクタ(オーバーロード)の定義
	public MDIFtpBufferedReader(InputStream is)
		throws IOException
	{
		reader = new BufferedReader(new InputStreamReader(is));
	}

	public MDIFtpBufferedReader(InputStream is,String code)
		throws IOException
	{
		// code is a charset name. An unknown name throws UnsupportedEncodingException, which is an
		// IOException.
		reader = new BufferedReader(new InputStreamReader(is,code));
	}

	//レーダの終了メソッド
	public void close()
		throws IOException
	{
		reader.close();
		// Every method uses reader, so no call works after close.
		reader = null;
	}

	//
	// 1)戻り値　true or false
	// 説明     メッセージの受信をチェックします。
	public boolean readReady() 
		throws IOException
	{
		if (reader.ready()) {
			return true;
		}
		else {
			return false;
		}
	}

	//
	// 1)戻り値　String  (メッセージ本文)
	// 説明    メッセージの最後の1行を読み込むメソッドです。
	public String readLineUntilLast()
		throws InterruptedIOException, SocketException, IOException,Exception
	{
		String nextLine = new String();
		String strSize = new String();
		String lastCode = null;
		
		// A first line whose fourth character is '-' opens a multi-line reply, which ends at the
		// line starting with the same code and a space. Lines in between may hold anything.
		do{
			//１行読み込みします。
			nextLine = reader.readLine();
			//ファイル転送時転送ファイルサイズを取り出します。
			if(nextLine.endsWith(" bytes).")){
				// For example, "150 Opening data connection (1234 bytes)." gives "1234". If
				// several lines match, the last one wins.
				strSize = nextLine.substring(nextLine.lastIndexOf("(")+1);
				strSize = strSize.substring(0,strSize.lastIndexOf(" bytes"));
			}
			if(lastCode == null){
				lastCode = (nextLine.length() > 3 && nextLine.charAt(3) == '-') ? nextLine.substring(0,3) + " " : "";
			}
		}while(!nextLine.startsWith(lastCode));
		
		//最後の行を保存
		line = nextLine;
		//ファイルサイズを保存
		if(strSize.length() != 0){
			// A size beyond the int range is held as Integer.MAX_VALUE.
			filesize = (int)Math.min(Long.parseLong(strSize), Integer.MAX_VALUE);
		}else{
			// A reply with no size line resets the size to 0 rather than keeping the previous
			// value.
			filesize = 0;
		}
		
		//最後の行を返す
		return line;
	}
	
	
	//
	// 1)戻り値　int
	// 説明      現在の行のメッセージの3桁のコードをint型にして返します。
	public int getStatus()
	{
		// For example, "226 Transfer complete" gives 226. This is valid only after
		// readLineUntilLast has run.
		return Integer.parseInt(line.substring(0,3));
	}
	
	//
	// 1)戻り値　int
	// 説明      ファイルのサイズを返します。
	public int getFileSize()
	{
		return filesize;
	}
	
	//
	// 1)戻り値　String
	// 説明    引数は、戻り値の名前（例：pwd command の場合、カレント・ディレクトリ名）
	//       をString型にしてかえします。
	public String getReturnValue()
	{
		//" で囲まれた戻り値を取り出す。
		int firstQuotePosition = line.indexOf('"');
		int secondQuotePosition = line.indexOf('"',firstQuotePosition+1);
		// Returns the text between the first two double quotes, so 257 "/pub" gives /pub.
		return line.substring(firstQuotePosition+1,secondQuotePosition);
	}

	//
	// 1)戻り値　Vector
	//  説明 引数はnullです。
	//    戻り値は、IPアドレス(comma delimited string)とポート番号(number)を配列にして返します。
	//  例：  return value 227 = Entering Passive Mode (203,0,113,10,234,168)
	//      ->  return Vector[0] IPAddress(xx.xxx.xx.xx)  return Vector[1] PortNo.(60072)
	public Vector getIPPort()
	{
		Vector vctData = new Vector();
		String strIP = new String();
		String strPort = new String();

		int firstQuotePosition = line.indexOf("(");
		int secondQuotePosition = line.indexOf(")",firstQuotePosition+1);

		String strTemp = line.substring(firstQuotePosition+1,secondQuotePosition);

		// 文字列を,で分割します。
		Vector vArray = new Vector();
		StringTokenizer token = new StringTokenizer(strTemp , ",");

		while( token.hasMoreTokens() ) vArray.add(token.nextToken());

		strIP = new StringBuffer().append(vArray.get(0)).append(".").
				append(vArray.get(1)).append(".").append(vArray.get(2)).
				append(".").append(vArray.get(3)).toString();
		int port = Integer.parseInt((String)vArray.get(4)) * 256 +
				Integer.parseInt((String)vArray.get(5));
		strPort = Integer.toString(port);

		//vectorオブジェクトにIPアドレスとポート番号をセット
		vctData.add(strIP);
		vctData.add(strPort);

		return vctData;
	}
	
	public String getLastLine()
	{
		return line;
	}
}
