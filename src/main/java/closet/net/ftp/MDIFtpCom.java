/*
 * Drives an FTP client session over one control socket: each operation builds a command line,
 * writes it with sendCommand, reads the reply through an MDIFtpBufferedReader and compares its
 * status code with the one it expects, throwing on a mismatch. Data connections for listings and
 * transfers are opened per call, either by PASV (the client connects out) or by PORT (the client
 * listens), chosen by passivemode. A background thread sends NOOP at fixed intervals while
 * noopFrag is true, and most command methods clear noopFrag during their exchange so the keepalive
 * does not write into a conversation in progress. Socket errors and read timeouts during transfers
 * trigger reconnect, which logs in again and returns to the last directory. getput moves a file
 * between two sessions, either by pointing the servers at each other or by relaying the bytes
 * through this client.
 */
package closet.net.ftp;

import closet.ConstParam;
import closet.PasvSocketException;
import closet.PermissionException;
import closet.SystemOperator;
import closet.net.MDIFtpBufferedReader;
import closet.net.MDIFtpBufferedWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * FTPサーバへ接続し、コマンドの送信とレスポンスコードの確認を行うクラス。
 * 接続中は一定間隔で NOOP を送信して接続を維持する。
 */
public class MDIFtpCom
{
	/**
	 * Host name used for the control connection and again by reconnect; together with User it
	 * decides equality.
	 */
	private     String         ServerName=null;
	private     String         User=null;
	private     String         Pass=null;
	/**
	 * Control connection; every command and reply goes over it, and each reader or writer created
	 * in this class wraps this socket's streams.
	 */
	private     Socket         FTPServer=null;
	private     PrintWriter    log=new PrintWriter(System.out);
	/**
	 * Absolute directory as last reported by the server's PWD reply; reconnect returns to it after
	 * a fresh login.
	 */
	private     String         CurrentPath=null;
	/**
	 * When true, data connections come from PASV and the client connects out; when false, PORT is
	 * sent and the client accepts the server's connection.
	 */
	private     boolean        passivemode=false;

	/**
	 * Every sent command, prefixed with ">", and every reply text is appended here by log.
	 */
	private     JTextArea      console;
	/**
	 * Holds "Ascii" or "Binary" as set by transMode; get, put and the relay branch of getput copy
	 * raw bytes in Binary and decoded characters otherwise.
	 */
	private     String         TransferMode = "Ascii";
	/**
	 * Charset for reading control replies and for decoding or encoding text-mode data on the wire.
	 */
	private     String         FileEncode   = "JISAutoDetect";
	/**
	 * Charset of local files in text mode; login overwrites this default with the JVM's
	 * file.encoding property.
	 */
	private     String         LocalEncode   = "MS932";

	/**
	 * Values 0 to 7 mark the step getput last passed; a failure leaves it where it stopped, so a
	 * caller can read it with getPartPosition after an exception, and the relay branch never moves
	 * it past 0.
	 */
	private     int            partPosition = 0;   // getput の進行位置

	/**
	 * Gate for the keepalive thread: NOOP is sent only while this is true, and command methods
	 * hold it false for the length of their exchange.
	 */
	private     boolean        noopFrag = true;


//==============================================================================
	private MDIFtpCom() {}


//------------------------------------------------------------------------------
	public MDIFtpCom(String ServerName,JTextArea console,String Encoding) throws Exception
	{
		// Logs in anonymously on port 21 and starts the keepalive thread, so the object is
		// connected when construction returns; FileEncode is set first because login already reads
		// replies with it, and any login failure propagates out of the constructor.
		this.ServerName = ServerName;
		User            = "anonymous";
		Pass            = "guest@unknown.com";
		this.console    = console;
		this.FileEncode = Encoding;

		login(ServerName,21,User,Pass,true);
	}

//------------------------------------------------------------------------------
	public MDIFtpCom(String ServerName,String User,String Pass,JTextArea console,String Encoding) throws Exception
	{
		// Same as the anonymous constructor but with caller-given credentials.
		this.ServerName = ServerName;
		this.User       = User;
		this.Pass       = Pass;
		this.console    = console;
		this.FileEncode = Encoding;

		login(ServerName,21,User,Pass,true);
	}


//------------------------------------------------------------------------------
	public String getServerName()
	{
		return ServerName;
	}

//------------------------------------------------------------------------------
	public String getUserName()
	{
		return User;
	}

//------------------------------------------------------------------------------
	public String getCurrentPath()
	{
		String strCurrentPath = CurrentPath;
		// Appends ConstParam.unix_separator when missing so callers can concatenate a file name
		// directly, as getput does; CurrentPath itself is not changed.
		if(!strCurrentPath.endsWith(ConstParam.unix_separator)){
			strCurrentPath +=  ConstParam.unix_separator;
		}
		return strCurrentPath;
	}

//------------------------------------------------------------------------------
	public void setPassiveMode(boolean flag)
	{
		// Only affects data connections opened afterwards; ls, get, put and getput read it at
		// their start.
		passivemode = flag;
	}

//------------------------------------------------------------------------------
	public boolean getPassiveMode()
	{
		return passivemode;
	}

//------------------------------------------------------------------------------
	public void setEncodeMode(String Encoding)
	{
		// Used by readers and writers created after the call; a reader already created keeps the
		// charset it was given.
		FileEncode = Encoding;
	}

//------------------------------------------------------------------------------
	public Socket getFTPServer()
	{
		// getput uses this to read the other session's replies from that session's control stream.
		return FTPServer;
	}

//------------------------------------------------------------------------------
	public void setNoopFrag(boolean flag)
	{
		// getput uses this to silence the other session's keepalive while both servers are in use.
		noopFrag = flag;
	}

//------------------------------------------------------------------------------
	public int getPartPosition()
	{
		return partPosition;
	}

//------------------------------------------------------------------------------
	public void login(String ServerName,int port,String User,String Pass,boolean threadFlag) throws Exception
	{
	    // Opens a new control socket and replaces FTPServer, which lets reconnect reuse this
	    // method. One reader serves the whole exchange because pwd reads the directory from the
	    // reader that parsed its reply. The keepalive thread is started only when threadFlag is
	    // true; reconnect passes false because a Java Thread can be started only once and a second
	    // start throws IllegalThreadStateException.
	    StringBuffer     command = new StringBuffer();
		MDIFtpBufferedReader clientBufferedReader = null;

	    FTPServer = new Socket(ServerName,port);
		// Reads on the control socket give up after 15 times ConstParam.ONE_SECOND with
		// SocketTimeoutException, an InterruptedIOException, which the transfer methods treat as a
		// lost connection and answer with reconnect.
		FTPServer.setSoTimeout(ConstParam.ONE_SECOND * 15);
		clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);
		// 220 is the greeting a ready server sends on connect; any other code aborts before
		// credentials are sent.
		if(getLastStatusCode(clientBufferedReader) != 220)      // コネクション失敗
			throw new Exception("\u63a5\u7d9a\u5931\u6557");

    /* ユーザ名チェック */
    	command.append("USER ").append(User);
        // A 230 right after USER means no password is needed and PASS is skipped; any other reply,
        // such as 331, leads to PASS, which must then return 230.
        sendCommand(command.toString());
        if(getLastStatusCode(clientBufferedReader) != 230)  // ログイン失敗
		{
			/* パスワードチェック */
        	command.setLength(0);
	        command.append("PASS ").append(Pass);
            sendCommand(command.toString());
	        if(getLastStatusCode(clientBufferedReader) != 230)  // ログイン失敗
				throw new Exception("ID\u307e\u305f\u306f\u30d1\u30b9\u30ef\u30fc\u30c9\u304c\u9055\u3044\u307e\u3059");
		}

		// Fills CurrentPath with the server's starting directory.
		pwd(clientBufferedReader);

		// Replaces the MS932 default with the JVM's platform encoding for local text files.
		LocalEncode = System.getProperty("file.encoding");
	/* Noop thread起動 */
		if(threadFlag)	noopThread.start();

		clientBufferedReader = null;
	}

	/**
	 * Runs until logout sets noopThreadEndFrag; the flag is checked only after each sleep, so the
	 * thread can outlive logout by up to one interval. Cycles where noopFrag is false send
	 * nothing, and any failure, including a NOOP reply other than 200, lands in the catch block.
	 */
	private Thread noopThread = new Thread(){
		public void run(){
			while(true){
				try{
					// The interval is 15 times ConstParam.ONE_SECOND, the same span as the control
					// socket's read timeout.
					Thread.sleep(ConstParam.ONE_SECOND * 15);
					if(noopThreadEndFrag)
						break;
					if(noopFrag){
						log("===== alive check " + ServerName + "-" + User + " =====");
						noop();
					}
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("noopThread : " + e.toString());
					// Cleared during reconnect and set back to true afterward even if reconnect
					// failed, so the next cycle sends NOOP again and, if the link is still down,
					// falls into another reconnect.
					noopFrag = false;
					reconnect("noop");
					noopFrag = true;
				}
			}
		}
	};

//------------------------------------------------------------------------------
	private void reconnect(String msg) {
		// Errors from login and from cd are printed and swallowed separately, so a failed login
		// still attempts cd and the method never throws to its caller.
		log("\u30ec\u30c3\u30c4\u518d\u63a5\u7d9a\uff01[" + msg + "]");
		// Saved before login because login runs pwd, which overwrites CurrentPath with the
		// server's starting directory; cd then returns to this path.
		String lastPath= CurrentPath;
		try {
			// Reuses port 21 and the stored credentials; threadFlag false keeps the existing
			// keepalive thread from being started a second time.
			login(ServerName,21,User,Pass,false);
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("\u518d\u63a5\u7d9a(login)Exception[" + ServerName + "-" + User + "] : " + e.toString());
		}

		try {
			cd(lastPath);
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("\u518d\u63a5\u7d9a(cd)Exception[" + ServerName + "-" + User + "] : " + e.toString());
		}
	}

//------------------------------------------------------------------------------
	private boolean noopThreadEndFrag=false;
	public void logout() throws Exception
	{
		// Both flags are set first so the keepalive stops sending and exits after its current
		// sleep; if QUIT does not return 221 the exception leaves before the socket is closed.
		noopThreadEndFrag = true;
		noopFrag = false;
	    sendCommand("QUIT");
		if(getLastStatusCode() != 221)          // 失敗
			throw new Exception("\u6b63\u5e38\u306b\u30bb\u30c3\u30b7\u30e7\u30f3\u3092\u5207\u65ad\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
		FTPServer.close();
	}

//------------------------------------------------------------------------------
	private void log(String message)
	{
		// Appends with CRLF and moves the caret to the last character so the text area scrolls to
		// the newest line.
		console.append(message + "\r\n");
		// The appended text always ends in CRLF, so the length is at least 2 and the caret
		// position is never negative.
		int length = console.getText().length() - 1;
		console.setCaretPosition(length);
	}

//------------------------------------------------------------------------------
	private int getLastStatusCode() throws IOException,Exception
	{
		// Builds a fresh reader on each call, for replies whose extra fields are not needed
		// afterward; the overload that takes a reader serves callers that read getReturnValue,
		// getIPPort or getFileSize from it next.
		MDIFtpBufferedReader clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);
		int  rtnStatus;
		String buffer;

		// The reply text is logged before its status code is returned, so failed replies also show
		// up on the console.
		buffer = clientBufferedReader.readLineUntilLast();
		rtnStatus = clientBufferedReader.getStatus();
		log(buffer);
		clientBufferedReader = null;
		return rtnStatus;
	}
//------------------------------------------------------------------------------
	private int getLastStatusCode(MDIFtpBufferedReader clientBufferedReader)	throws InterruptedIOException,SocketException,IOException,Exception
	{
		int  rtnStatus;
		String buffer;

		// Leaves the parsed reply on the caller's reader so the directory, address or size can be
		// read from that same reader afterward.
		buffer = clientBufferedReader.readLineUntilLast();
		rtnStatus = clientBufferedReader.getStatus();
		log(buffer);
		return rtnStatus;
	}

//------------------------------------------------------------------------------
	private void sendCommand(String message) throws IOException
	{
		// A new writer wraps the socket's output stream on each call; flush is needed so the line
		// reaches the server before the caller blocks waiting for the reply.
		MDIFtpBufferedWriter serverBufferedWriter = new MDIFtpBufferedWriter(FTPServer.getOutputStream());
		serverBufferedWriter.write(message);
		serverBufferedWriter.newLine();
		serverBufferedWriter.flush();
		log(">" + message);
	}

//------------------------------------------------------------------------------
    public void setLogStream(PrintWriter log)
	{
		this.log = log;
	}

//------------------------------------------------------------------------------
    private ServerSocket port(MDIFtpBufferedReader clientBufferedReader) throws SocketException,Exception
	{
	    // Opens a listening socket on an ephemeral port with a backlog of one, announces it with
	    // PORT and expects 200; the caller then sends the transfer command and calls accept, since
	    // the server connects only after that command.
	    StringBuffer    command = new StringBuffer();
		ServerSocket    myDataSocket;

		myDataSocket = new ServerSocket(0,1);
		int             iPort = myDataSocket.getLocalPort();
            // The control socket's local address is used so the server connects back to the
            // interface it already talks to.
            String ip =  FTPServer.getLocalAddress().getHostAddress();
        // Address dots become commas and the port splits into high and low bytes: local address
        // a.b.c.d with port 50000 gives PORT a,b,c,d,195,80, since 50000 >> 8 is 195, 50000 & 0xFF
        // is 80, and 195*256 + 80 is 50000.
        command.append("PORT ").append(ip.replace('.',',')).append(",")
               .append(iPort >> 8).append(",").append(iPort & 0xFF);
        sendCommand(command.toString());
        if(getLastStatusCode(clientBufferedReader) != 200)  // PORT コマンド失敗
            throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");

        return myDataSocket;
	}

//------------------------------------------------------------------------------
    private Socket pasv(MDIFtpBufferedReader clientBufferedReader) throws PasvSocketException,Exception
    {
        // Sends PASV and expects 227, then connects to the port from the reply; the caller opens
        // no listener and sends the transfer command after this returns.
        StringBuffer    command = new StringBuffer();
		Socket          pasvSocket = null;

		command.append("PASV");
		sendCommand(command.toString());

        if(getLastStatusCode(clientBufferedReader) != 227)      // PASV コマンド失敗
            throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");

		// Index 1 of getIPPort holds the port as a string; the host at index 0 is not used here,
		// because the connection goes to the control socket's remote address.
		Vector vctData = clientBufferedReader.getIPPort();
		int    Port    = Integer.parseInt((String)vctData.get(1));

		try{
            // Any connect failure becomes PasvSocketException, which ls, get, put and getput
            // rethrow unchanged instead of reconnecting.
            pasvSocket = new Socket(FTPServer.getInetAddress(),Port);
		}catch(Exception e){
			throw new PasvSocketException(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}

        return pasvSocket;
    }

//------------------------------------------------------------------------------
    public void transMode(String TransferMode) throws Exception
    {
	    StringBuffer    command = new StringBuffer();

		if(TransferMode.equals("Ascii")){
			command.append("TYPE A N");
			// The field changes before the reply is checked, so after a rejected TYPE it already
			// names the requested mode.
			this.TransferMode = "Ascii";
		}else{
			command.append("TYPE I");
			this.TransferMode = "Binary";
		}

		noopFrag = false;
    	sendCommand(command.toString());

        if(getLastStatusCode() != 200) {
			noopFrag = true;
            throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
		noopFrag = true;
    }

//------------------------------------------------------------------------------
	public void cd(String strDirectory) throws PermissionException,Exception
	{
	    // A 550 reply becomes PermissionException and any other code except 250 a plain Exception.
	    // On success pwd rereads the directory, so CurrentPath holds the server's absolute form:
	    // CWD .. from /a/b leaves /a rather than the literal argument.
	    StringBuffer    command = new StringBuffer();
		int             sts;
		MDIFtpBufferedReader clientBufferedReader = null;

		clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);

		noopFrag = false;
		command.append("CWD ").append(strDirectory);

	    sendCommand(command.toString());
	    sts = getLastStatusCode(clientBufferedReader);
	    if(sts == 550) {			// 権限不足
			noopFrag = true;
			clientBufferedReader = null;
			throw new PermissionException("\u6a29\u9650\u4e0d\u8db3\u306e\u305f\u3081\u53c2\u7167\u3067\u304d\u307e\u305b\u3093\u3002");
		}else if(sts != 250) {      // CWD コマンド失敗
			noopFrag = true;
			clientBufferedReader = null;
		    throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
		// Set back before pwd, which clears and restores the flag again on its own.
		noopFrag = true;
		pwd(clientBufferedReader);
		clientBufferedReader = null;
	}

//------------------------------------------------------------------------------
	public void delFile(String fileName) throws Exception
	{
	    // DELE must answer 250; noopFrag is restored on success and on a wrong reply code.
	    StringBuffer    command = new StringBuffer();

		noopFrag = false;
	    command.append("DELE ").append(fileName);
	    sendCommand(command.toString());

	    if(getLastStatusCode() != 250)      // DELE コマンド失敗
		{
			noopFrag = true;
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
		noopFrag = true;
	}

//------------------------------------------------------------------------------
	public void delDirectory(String dirName) throws Exception
	{
	    // RMD must answer 250, with the same noopFrag handling as delFile.
	    StringBuffer    command = new StringBuffer();

		noopFrag = false;
	    command.append("RMD ").append(dirName);
	    sendCommand(command.toString());

	    if(getLastStatusCode() != 250)      // RMD コマンド失敗
		{
			noopFrag = true;
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
		noopFrag = true;
	}

//------------------------------------------------------------------------------
	public void makeDirectory(String dirName) throws Exception
	{
	    // MKD must answer 257, the code servers use for a created path.
	    StringBuffer    command = new StringBuffer();

		noopFrag = false;
	    command.append("MKD ").append(dirName);
	    sendCommand(command.toString());

	    if(getLastStatusCode() != 257)      // MKD コマンド失敗
		{
			noopFrag = true;
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
		noopFrag = true;
	}

//------------------------------------------------------------------------------
	public void rename(String from,String to) throws Exception
	{
	    // Two-step rename on one reader: RNFR must return 350 before RNTO is sent, and RNTO must
	    // return 250; when RNFR fails, RNTO is never sent.
	    StringBuffer    command = new StringBuffer();
		MDIFtpBufferedReader clientBufferedReader = null;

		clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);

		noopFrag = false;
		command.append("RNFR ").append(from);
	    sendCommand(command.toString());
	    if(getLastStatusCode(clientBufferedReader) != 350)      // RNFR コマンド失敗
		{
			noopFrag = true;
			clientBufferedReader = null;
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}

		command.setLength(0);
		command.append("RNTO ").append(to);
	    sendCommand(command.toString());
	    if(getLastStatusCode(clientBufferedReader) != 250)      // RNTO コマンド失敗
		{
			noopFrag = true;
			clientBufferedReader = null;
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
		noopFrag = true;
		clientBufferedReader = null;
	}

//------------------------------------------------------------------------------
	public void noop() throws Exception
	{
	    // Leaves noopFrag alone because the keepalive thread calls it; a reply other than 200
	    // throws, and the thread answers that with reconnect.
	    StringBuffer    command = new StringBuffer();

	    command.append("NOOP");
	    sendCommand(command.toString());

		if(getLastStatusCode() != 200)      // NOOPコマンド失敗
		{
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
	}


//------------------------------------------------------------------------------
	public void abort() throws Exception
	{
	    // ABOR expects 225 and, unlike most commands here, does not touch noopFrag.
	    StringBuffer    command = new StringBuffer();

	    command.append("ABOR");
	    sendCommand(command.toString());

		if(getLastStatusCode() != 225)      // ABORコマンド失敗
		{
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}
	}


//------------------------------------------------------------------------------
	public void pwd(MDIFtpBufferedReader clientBufferedReader) throws Exception
	{
	    // Takes the caller's reader because the directory is read from that same reader after the
	    // 257 reply.
	    StringBuffer    command = new StringBuffer();

		noopFrag = false;
	    command.append("PWD");
	    sendCommand(command.toString());

	    if(getLastStatusCode(clientBufferedReader) != 257)  // PWDコマンド失敗
		{
			noopFrag = true;
	        throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
		}else{
			// getReturnValue yields the path the reader took from the 257 reply; on failure
			// CurrentPath keeps its previous value.
			CurrentPath = clientBufferedReader.getReturnValue();
		}
		noopFrag = true;
	}

//------------------------------------------------------------------------------
	public void cmd(String cmd) throws Exception
	{
		// Only commands starting with "cd " in any letter case are acted on; anything else is
		// ignored without error. The text after the first three characters becomes the CWD
		// argument, so "CD docs" sends "CWD docs", and unlike cd a 550 reply is not singled out.
		if(cmd.toLowerCase().startsWith("cd ")) {
			StringBuffer command = new StringBuffer();
			MDIFtpBufferedReader clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);

			noopFrag = false;
			command.append("CWD ").append(cmd.substring(3));
			sendCommand(command.toString());
			if(getLastStatusCode(clientBufferedReader) != 250) {       // CWD コマンド失敗
				noopFrag = true;
				clientBufferedReader = null;
				throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
			}

			noopFrag = true;
			pwd(clientBufferedReader);
			clientBufferedReader = null;
		}
	}

//------------------------------------------------------------------------------
	public List ls(String path) throws PermissionException,PasvSocketException,Exception
	{
	    // The steps run in a fixed order: open the data channel by PASV or PORT, send NLST -alL,
	    // expect 150, accept in active mode, read lines to end of stream, close the data channel,
	    // then expect 226. Each line is returned as received, so the listing's format is whatever
	    // the server sends.
	    StringBuffer    command = new StringBuffer();
		List            list    = new ArrayList();
		BufferedReader  readData = null;
	    ServerSocket    myDataSocket = null;
		Socket          socRead      = null;
		MDIFtpBufferedReader clientBufferedReader = null;
		boolean permissionErrFlag = false;

		clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);

		noopFrag = false;
	    command.append("NLST -alL ").append(path);
		try{
		    if(passivemode) {
				socRead = pasv(clientBufferedReader);
			}else{
			    myDataSocket = port(clientBufferedReader);
			}
	    	sendCommand(command.toString());
	        if(getLastStatusCode(clientBufferedReader) != 150) {        // NLST -alL <path>コマンド失敗
				noopFrag = true;
			    throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
			}

			// In PORT mode the server connects only after the 150 reply, so accept waits here.
			if(!passivemode)	socRead = myDataSocket.accept();	// DataConnection確立
			readData = new BufferedReader(new InputStreamReader(socRead.getInputStream(),FileEncode));

			while(true){
				String buffer1 = new String();
				buffer1 = readData.readLine();
				if(buffer1 == null)	break;

				list.add(buffer1);
				// A line containing "Permission denied" is still added; the flag raises
				// PermissionException only after the full listing and the 226 reply have been
				// read, so the control reply is consumed either way.
				if(buffer1.indexOf("Permission denied") >= 0)	permissionErrFlag = true;	// 権限エラー発生
			}

			// Closing the data side before reading 226 ends the transfer at this end; the finally
			// block closes them again.
			if(readData != null)			readData.close();
		    if(socRead != null)     		socRead.close();
			if(myDataSocket != null)		myDataSocket.close();
	        if(getLastStatusCode(clientBufferedReader) != 226) {        // NLST -alL <path>コマンド失敗
				noopFrag = true;
			    throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
			}
			if(clientBufferedReader != null)	clientBufferedReader = null;

			if(permissionErrFlag){
				noopFrag = true;
				throw new PermissionException("\u6a29\u9650\u4e0d\u8db3\u306e\u305f\u3081\u53c2\u7167\u3067\u304d\u307e\u305b\u3093\u3002");
			}else
				return list;
		// 例外発生(サーバーからのコネクションが切断された場合)
		}catch(PermissionException pe){
			// PermissionException and PasvSocketException pass through as thrown; they must be
			// caught ahead of the generic clause, which would otherwise replace them.
			throw pe;
		}catch(PasvSocketException pse){
			throw pse;
		}catch(SocketException se){
			// A SocketException or a read timeout means the control or data link broke, so the
			// session logs in again before a message-less Exception is thrown.
			reconnect("ls");
			throw new Exception();
		}catch(InterruptedIOException iioe){
			reconnect("ls");
			throw new Exception();
		}catch(Exception e){
			// Any other failure, including the wrong-reply exceptions thrown above, reaches the
			// caller as a new Exception without a message.
			throw new Exception();
		// 終了処理
		}finally{
			// Runs on every exit, so the keepalive is re-enabled after a return, a rethrow or a
			// reconnect.
			noopFrag = true;
			if(readData != null) 			readData.close();
			if(socRead != null)				socRead.close();
			if(myDataSocket != null)		myDataSocket.close();
			if(clientBufferedReader != null)	clientBufferedReader = null;
		}
	}
//------------------------------------------------------------------------------
	public void get(SystemOperator sysOpe,String strFilename,String strPathname1,String strPathname2) throws PasvSocketException,Exception
	{
		get(sysOpe,strPathname1 + strFilename,strPathname2 + strFilename);
	}

//------------------------------------------------------------------------------
	private void get(SystemOperator sysOpe,String strFilename,String strLocalFileName) throws PasvSocketException,Exception
	{
		// strFilename is the remote path and strLocalFileName the local one; the public overload
		// joins directory and name without a separator, so both directories must end with one. The
		// steps are PASV or PORT, RETR, 150, accept, copy, close, 226.
		StringBuffer    command = new StringBuffer();
		DataInputStream readData = null;
		DataOutputStream writeData = null;
		BufferedReader  readData2 = null;
		BufferedWriter  writeData2 = null;
        ServerSocket    myDataSocket = null;
		Socket          socRead      = null;
		MDIFtpBufferedReader clientBufferedReader = null;

		clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);

		noopFrag = false;
		command.append("RETR ").append(strFilename);

		try {
			if(passivemode) {
				socRead = pasv(clientBufferedReader);
			}else {
			    myDataSocket = port(clientBufferedReader);
			}

	    	sendCommand(command.toString());
	        if(getLastStatusCode(clientBufferedReader) != 150) {        // RETR コマンド失敗
				noopFrag = true;
			    throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
			}

			if(!passivemode)	socRead = myDataSocket.accept();	// DataConnection確立
			// The size is taken from the reader that just read the 150 reply; when it is 0 no
			// progress monitor is opened or closed.
			int FileSize = clientBufferedReader.getFileSize();

			if(FileSize != 0)	sysOpe.OpenPMonitor(this,0,FileSize,"Downloading file at : " + strFilename);
			log("\u8ee2\u9001\u958b\u59cb");
			// Binary copies raw bytes; any other mode decodes with FileEncode and writes the local
			// file in LocalEncode, so a text download can change its byte length.
			if(TransferMode.equals("Binary")) {
				readData = new DataInputStream(socRead.getInputStream());
				writeData = new DataOutputStream(new FileOutputStream(strLocalFileName));

				while(true) {
					byte[] byteRead = new byte[10240];
					int iReadLen = readData.read(byteRead);
					if(iReadLen == -1)	break;
					writeData.write(byteRead,0,iReadLen);
					// In text mode this counts characters, not bytes, so it can differ from
					// FileSize; after the loop it is set to FileSize before the monitor closes.
					sysOpe.CurrentValue += iReadLen;
				}
			}else {
				readData2 = new BufferedReader(new InputStreamReader(socRead.getInputStream(),FileEncode));
				writeData2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strLocalFileName),LocalEncode));

				while(true) {
					char[] byteRead = new char[10240];
					int iReadLen = readData2.read(byteRead);
					if(iReadLen == -1)	break;
					writeData2.write(byteRead,0,iReadLen);
					sysOpe.CurrentValue += iReadLen;
				}

			}
			log("\u8ee2\u9001\u5b8c\u4e86");
			if(FileSize != 0){
				sysOpe.CurrentValue = FileSize;
				sysOpe.ClosePMonitor();
			}

			// Local and data streams close before the 226 read; the finally block repeats these
			// closes.
			if(writeData2 != null)	writeData2.close();
			if(readData2 != null)	readData2.close();
			if(writeData != null)	writeData.close();
			if(readData != null)	readData.close();
		    if(socRead != null)     socRead.close();
			if(myDataSocket != null)myDataSocket.close();
			if(getLastStatusCode(clientBufferedReader) != 226) {
				noopFrag = true;
			    throw new Exception(command.toString() + "\u306b\u3088\u308b\u8ee2\u9001\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
			}
			if(clientBufferedReader != null)	clientBufferedReader = null;

		// 例外発生(サーバーからのコネクションが切断された場合)
		}catch(PasvSocketException pse){
			// PasvSocketException passes through without reconnect, as in ls.
			throw pse;
		}catch(SocketException se){
			reconnect("get");
			throw new Exception();
		}catch(InterruptedIOException iioe){
			reconnect("get");
			throw new Exception();
		}catch(Exception e){
			throw new Exception();
		// 終了処理
		}finally{
			// Runs on every exit, so the keepalive is re-enabled whatever happened.
			noopFrag = true;
			if(writeData2 != null)	writeData2.close();
			if(readData2 != null)	readData2.close();
			if(writeData != null)	writeData.close();
			if(readData != null)	readData.close();
		    if(socRead != null)     socRead.close();
			if(myDataSocket != null)myDataSocket.close();
			if(clientBufferedReader != null)	clientBufferedReader = null;
		}
	}


//------------------------------------------------------------------------------
	public void put(SystemOperator sysOpe,String strFilename,int size,String strPathname1,String strPathname2) throws PasvSocketException,Exception
	{
		// Argument roles are swapped relative to get: strPathname1 + name is the local file and
		// strPathname2 + name the remote target, and size only scales the progress monitor, with 0
		// disabling it.
		put(sysOpe,size,strPathname1 + strFilename,strPathname2 + strFilename);
	}

//------------------------------------------------------------------------------
	private void put(SystemOperator sysOpe,int size,String strLocalFileName,String strFilename) throws PasvSocketException,Exception
	{
		// The local file is opened before any data channel or STOR, so a missing local file fails
		// before any command is sent.
		StringBuffer    command = new StringBuffer();
		DataInputStream readData = null;
		DataOutputStream writeData = null;
		BufferedReader  readData2 = null;
		BufferedWriter  writeData2 = null;
        ServerSocket    myDataSocket = null;
		Socket          socWrite      = null;
		MDIFtpBufferedReader clientBufferedReader = null;

		clientBufferedReader = new MDIFtpBufferedReader(FTPServer.getInputStream(),FileEncode);

		noopFrag = false;
		command.append("STOR ").append(strFilename);
		try {
			if(TransferMode.equals("Binary")) {
				readData = new DataInputStream(new FileInputStream(strLocalFileName));
			}else {
				readData2 = new BufferedReader(new InputStreamReader(new FileInputStream(strLocalFileName),LocalEncode));
			}
			if(passivemode) {
				socWrite = pasv(clientBufferedReader);
			}else {
			    myDataSocket = port(clientBufferedReader);
			}

	    	sendCommand(command.toString());
	        if(getLastStatusCode(clientBufferedReader) != 150) {        // STOR コマンド失敗
				noopFrag = true;
			    throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
			}

			if(!passivemode)	socWrite = myDataSocket.accept();	// DataConnection確立
			int FileSize = size;
			if(FileSize != 0)	sysOpe.OpenPMonitor(this,0,FileSize,"Uploading file at : " + strLocalFileName);
			log("\u8ee2\u9001\u958b\u59cb");
			if(TransferMode.equals("Binary")) {
				writeData = new DataOutputStream(socWrite.getOutputStream());

				while(true) {
					byte[] byteRead = new byte[10240];
					int iReadLen = readData.read(byteRead);
					if(iReadLen == -1)	break;
					writeData.write(byteRead,0,iReadLen);
					sysOpe.CurrentValue += iReadLen;
				}
			}else {
				// Text read from the local file in LocalEncode is re-encoded with FileEncode for
				// the server.
				writeData2 = new BufferedWriter(new OutputStreamWriter(socWrite.getOutputStream(),FileEncode));

				while(true) {
					char[] byteRead = new char[10240];
					int iReadLen = readData2.read(byteRead);
					if(iReadLen == -1)	break;
					writeData2.write(byteRead,0,iReadLen);

					// Counts characters in text mode, so it is reset to size after the loop.
					sysOpe.CurrentValue += iReadLen;
				}
			}
			log("\u8ee2\u9001\u5b8c\u4e86");
			if(FileSize != 0){
				sysOpe.CurrentValue = FileSize;
				sysOpe.ClosePMonitor();
			}

			if(writeData2 != null)	writeData2.close();
			if(writeData != null)	writeData.close();
		    // The data socket must close before the 226 read: in stream mode the server learns the
		    // file is complete only from the end of the data stream, and only then replies 226.
		    if(socWrite != null)     socWrite.close();
			if(myDataSocket != null)myDataSocket.close();
			if(readData2 != null)	readData2.close();
			if(readData != null)	readData.close();
			if(getLastStatusCode(clientBufferedReader) != 226) {
				noopFrag = true;
			    throw new Exception(command.toString() + "\u306b\u3088\u308b\u8ee2\u9001\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
			}
			if(clientBufferedReader != null)	clientBufferedReader = null;
		// 例外発生(サーバーからのコネクションが切断された場合)
		}catch(PasvSocketException pse){
			throw pse;
		}catch(SocketException se){
			reconnect("put");
			throw new Exception();
		}catch(InterruptedIOException iioe){
			reconnect("put");
			throw new Exception();
		}catch(Exception e){
			throw new Exception();
		// 終了処理
		}finally{
			noopFrag = true;
			if(writeData2 != null)	writeData2.close();
			if(writeData != null)	writeData.close();
		    if(socWrite != null)    socWrite.close();
			if(myDataSocket != null)myDataSocket.close();
			if(readData2 != null)	readData2.close();
			if(readData != null)	readData.close();
			if(clientBufferedReader != null)	clientBufferedReader = null;
		}
	}

//------------------------------------------------------------------------------
	public void getput(SystemOperator sysOpe,MDIFtpCom ftpTrans,String strFilename)  throws PasvSocketException,Exception
	{
		// ftpTrans is the source, read with RETR from its current directory, and this session is
		// the target, written with STOR in its own current directory under the same name.
		getput(sysOpe,ftpTrans,ftpTrans.getCurrentPath() + strFilename,getCurrentPath() + strFilename);
	}

//------------------------------------------------------------------------------
	private void getput(SystemOperator sysOpe,MDIFtpCom ftpTrans,String strTransFilename,String strReceiveFileName) throws PasvSocketException,Exception
	{
	//---- 送信--------------------------------------------------------
		StringBuffer    transcommand = new StringBuffer();
		// There are two strategies. When exactly one session is passive, the servers are linked
		// directly, one listening by PASV and the other told by PORT to connect to it, so the file
		// never passes through this client; when both share a mode, each server gets its own data
		// channel to this client and the bytes are relayed.
		DataInputStream transreadData = null;
		DataOutputStream transwriteData = null;
		BufferedReader  transreadData2  = null;
		BufferedWriter  transwriteData2 = null;
        ServerSocket    transmyDataSocket = null;
		Socket          transsocRead      = null;
		// The source's replies are read with the source's FileEncode, the target's with this
		// session's.
		MDIFtpBufferedReader transreader = new MDIFtpBufferedReader(ftpTrans.getFTPServer().getInputStream(),ftpTrans.FileEncode);
	//---- 受信--------------------------------------------------------
		StringBuffer    receivecommand = new StringBuffer();
		DataInputStream receivereadData = null;
		DataOutputStream receivewriteData = null;
		BufferedReader  receivereadData2 = null;
		BufferedWriter  receivewriteData2 = null;
        ServerSocket    receivemyDataSocket = null;
		Socket          receivesocWrite      = null;
		MDIFtpBufferedReader receivereader = new MDIFtpBufferedReader(getFTPServer().getInputStream(),FileEncode);

		// Reset so a value left from an earlier call is not mistaken for progress in this one.
		partPosition = 0;

		// Both keepalives are held off because commands go to both control connections.
		ftpTrans.setNoopFrag(false);
		this.setNoopFrag(false);
		transcommand.append("RETR ").append(strTransFilename);
		receivecommand.append("STOR ").append(strReceiveFileName);

		try {
			// An exclusive-or of the two passive flags: passive and active in either order selects
			// the direct path.
			if(	(ftpTrans.getPassiveMode() && !this.getPassiveMode()) ||
				(!ftpTrans.getPassiveMode() && this.getPassiveMode()) ) {
				partPosition = 1;

				StringBuffer command = new StringBuffer();
				// Target passive, source active: the target listens, the source is told by PORT to
				// connect to the target's address and port, and RETR goes to the source before
				// STOR goes to the target.
				if(!ftpTrans.getPassiveMode() && this.getPassiveMode()){
					// 受信を PASV で通知
					command.append("PASV");
					sendCommand(command.toString());
					if(getLastStatusCode(receivereader) != 227) {      // 失敗
						this.setNoopFrag(true);
							throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
					}
					// Unlike pasv, the host from the reply is kept, because the other server is
					// the one that must connect to it.
					Vector vctData = receivereader.getIPPort();
					String IP      = (String) vctData.get(0);
					int    Port    = Integer.parseInt((String)vctData.get(1));

					// 送信を PORT で通知
	    			command.setLength(0);
    				// Same encoding as port(): host dots become commas and port 50000 becomes
    				// 195,80.
    				command.append("PORT ").append(IP.replace('.',',')).append(",")
		               .append(Port >> 8).append(",").append(Port & 0xFF);
    				ftpTrans.sendCommand(command.toString());
        			if(ftpTrans.getLastStatusCode(transreader) != 200) {      // 失敗
	        			this.setNoopFrag(true);
        				throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
        			}
					partPosition = 2;
			// 送信
		    	    ftpTrans.sendCommand(transcommand.toString());
			        if(ftpTrans.getLastStatusCode(transreader) != 150) {        // RETR コマンド失敗
			        	this.setNoopFrag(true);
						throw new Exception(transcommand.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
					}
			// 受信
					this.sendCommand(receivecommand.toString());
			        if(getLastStatusCode(receivereader) != 150) {        // STOR コマンド失敗
						this.setNoopFrag(true);
					    throw new Exception(receivecommand.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
					}
				}else{
					// 送信を PASV で通知
					command.append("PASV");
					// Source passive, target active: the source listens, the target is told by
					// PORT where to connect, and STOR goes to the target before RETR goes to the
					// source.
					ftpTrans.sendCommand(command.toString());
					if(ftpTrans.getLastStatusCode(transreader) != 227) {      // 失敗
						this.setNoopFrag(true);
							throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
					}
					Vector vctData = transreader.getIPPort();
					String IP      = (String) vctData.get(0);
					int    Port    = Integer.parseInt((String)vctData.get(1));

					// 受信を PORT で通知
	    			command.setLength(0);
    				command.append("PORT ").append(IP.replace('.',',')).append(",")
		               .append(Port >> 8).append(",").append(Port & 0xFF);
    				this.sendCommand(command.toString());
        			if(this.getLastStatusCode(receivereader) != 200) {      // 失敗
	        			this.setNoopFrag(true);
        				throw new Exception(command.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
        			}
					partPosition = 2;
			// 受信
					this.sendCommand(receivecommand.toString());
			        if(this.getLastStatusCode(receivereader) != 150) {        // STOR コマンド失敗
				        this.setNoopFrag(true);
						throw new Exception(receivecommand.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
					}
			// 送信
    				ftpTrans.sendCommand(transcommand.toString());
	    	    	if(ftpTrans.getLastStatusCode(transreader) != 150) {        // 失敗
		    	    	this.setNoopFrag(true);
						throw new Exception(transcommand.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
					}
				}
				partPosition = 3;
		        // 転送開始
				int FileSize = 1000000;
				// The real size is unknown on this path, so a fixed scale of 1000000 is used; the
				// bar is set to half once both transfers have started and to full after both 226
				// replies.
				sysOpe.OpenPMonitor2(this,0,FileSize,"Downloading file at : " + strTransFilename + "\r\n"+" and Uploading file at : " + strReceiveFileName);

				ftpTrans.log("\u8ee2\u9001\u958b\u59cb\uff1cFTP\u30b5\u30fc\u30d0\u9593\u76f4\u63a5\u8ee2\u9001\uff1e");
				this.log("\u8ee2\u9001\u958b\u59cb\uff1cFTP\u30b5\u30fc\u30d0\u9593\u76f4\u63a5\u8ee2\u9001\uff1e");
				sysOpe.CurrentValue = FileSize / 2;
				partPosition = 4;
		    	// 送信側・受信側の両方から応答が届くまで待つ
				do{
					// Polls once per ConstParam.ONE_SECOND until the source's control stream has
					// data, then does the same for the target; neither loop has an upper bound.
					Thread.sleep(ConstParam.ONE_SECOND);
				}while(!transreader.readReady());
				do{
					Thread.sleep(ConstParam.ONE_SECOND);
				}while(!receivereader.readReady());

				// Both completion replies have arrived here; the source's is checked before the
				// target's.
				partPosition = 5;
		        if(ftpTrans.getLastStatusCode(transreader) != 226) {        // 失敗
	        		this.setNoopFrag(true);
					throw new Exception(transcommand.toString() + "\u306b\u3088\u308b\u8ee2\u9001\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
				}
		        if(getLastStatusCode(receivereader) != 226) {        // 失敗
	        		this.setNoopFrag(true);
					throw new Exception(receivecommand.toString() + "\u306b\u3088\u308b\u8ee2\u9001\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
				}
				partPosition = 6;
				sysOpe.CurrentValue = FileSize;
				sysOpe.ClosePMonitor2();

				ftpTrans.log("\u8ee2\u9001\u5b8c\u4e86\uff1cFTP\u30b5\u30fc\u30d0\u9593\u76f4\u63a5\u8ee2\u9001\uff1e");
				this.log("\u8ee2\u9001\u5b8c\u4e86\uff1cFTP\u30b5\u30fc\u30d0\u9593\u76f4\u63a5\u8ee2\u9001\uff1e");
				partPosition = 7;

				// On the direct path none of these streams or sockets was opened, so every check
				// here finds null.
				if(transwriteData2 != null)	transwriteData2.close();
				if(transreadData2 != null)	transreadData2.close();
				if(transwriteData != null)	transwriteData.close();
				if(transreadData != null)	transreadData.close();
			    if(transsocRead != null)     transsocRead.close();
				if(transmyDataSocket != null)transmyDataSocket.close();
				if(transreader != null)	transreader = null;

				if(receivewriteData2 != null)	receivewriteData2.close();
				if(receivewriteData != null)	receivewriteData.close();
			    if(receivesocWrite != null)     receivesocWrite.close();
				if(receivemyDataSocket != null)receivemyDataSocket.close();
				if(receivereadData2 != null)	receivereadData2.close();
				if(receivereadData != null)	receivereadData.close();
				if(receivereader != null)	receivereader = null;
			}else {
				// 送信
				if(ftpTrans.getPassiveMode()) {
					// Relay path: the source's data channel is set up and its RETR accepted first,
					// then the target's channel and STOR, so both streams are open before copying
					// starts.
					transsocRead = ftpTrans.pasv(transreader);
				}else {
				    transmyDataSocket = ftpTrans.port(transreader);
				}
			    ftpTrans.sendCommand(transcommand.toString());
				if(ftpTrans.getLastStatusCode(transreader) != 150) {        // RETR コマンド失敗
	        		this.setNoopFrag(true);
					throw new Exception(transcommand.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
				}
				if(!ftpTrans.getPassiveMode())	transsocRead = transmyDataSocket.accept();	// DataConnection確立
				// 受信
				if(this.getPassiveMode()) {
					receivesocWrite = this.pasv(receivereader);
				}else {
			    	receivemyDataSocket = this.port(receivereader);
				}
				this.sendCommand(receivecommand.toString());
				if(this.getLastStatusCode(receivereader) != 150) {        // STOR コマンド失敗
	        		this.setNoopFrag(true);
					throw new Exception(receivecommand.toString() + "\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
				}
				if(!this.getPassiveMode())	receivesocWrite = receivemyDataSocket.accept();	// DataConnection確立

				// 送信側の応答からファイルサイズを取得
				int FileSize = transreader.getFileSize();
				// The size comes from the source's 150 reply; 0 skips the progress monitor.
				if(FileSize != 0)	sysOpe.OpenPMonitor(this,0,FileSize,"Downloading file at : " + strTransFilename + "\r\n" + " and Uploading file at : " + strReceiveFileName);

				ftpTrans.log("\u8ee2\u9001\u958b\u59cb");
				this.log("\u8ee2\u9001\u958b\u59cb");

				// The copy mode follows this session's TransferMode, not the source's, and text
				// mode decodes and re-encodes with this session's FileEncode on both sides.
				if(TransferMode.equals("Binary")) {
					transreadData = new DataInputStream(transsocRead.getInputStream());
					receivewriteData = new DataOutputStream(receivesocWrite.getOutputStream());

					while(true) {
						byte[] byteRead = new byte[10240];
						int iReadLen = transreadData.read(byteRead);
						if(iReadLen == -1)	break;
						receivewriteData.write(byteRead,0,iReadLen);
						sysOpe.CurrentValue += iReadLen;
					}
				}else {
					transreadData2 = new BufferedReader(new InputStreamReader(transsocRead.getInputStream(),FileEncode));
					receivewriteData2 = new BufferedWriter(new OutputStreamWriter(receivesocWrite.getOutputStream(),FileEncode));

					while(true) {
						char[] byteRead = new char[10240];
						int iReadLen = transreadData2.read(byteRead);
						if(iReadLen == -1)	break;
						receivewriteData2.write(byteRead,0,iReadLen);
						sysOpe.CurrentValue += iReadLen;
					}
				}
				ftpTrans.log("\u8ee2\u9001\u5b8c\u4e86");
				this.log("\u8ee2\u9001\u5b8c\u4e86");

				if(FileSize != 0){
					sysOpe.CurrentValue = FileSize;
					sysOpe.ClosePMonitor();
				}

				if(transwriteData2 != null)	transwriteData2.close();
				if(transreadData2 != null)	transreadData2.close();
				if(transwriteData != null)	transwriteData.close();
				if(transreadData != null)	transreadData.close();
			    if(transsocRead != null)     transsocRead.close();
				if(transmyDataSocket != null)transmyDataSocket.close();
				// The source side is closed and its 226 checked before the target side is closed;
				// the target's 226 comes after its data socket closes, which marks the end of the
				// file.
				if(ftpTrans.getLastStatusCode(transreader) != 226) {        // 失敗
	        		this.setNoopFrag(true);
					throw new Exception(transcommand.toString() + "\u306b\u3088\u308b\u8ee2\u9001\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
				}
				if(transreader != null)	transreader = null;

				if(receivewriteData2 != null)	receivewriteData2.close();
				if(receivewriteData != null)	receivewriteData.close();
			    if(receivesocWrite != null)     receivesocWrite.close();
				if(receivemyDataSocket != null)receivemyDataSocket.close();
				if(receivereadData2 != null)	receivereadData2.close();
				if(receivereadData != null)	receivereadData.close();
				if(getLastStatusCode(receivereader) != 226) {        // 失敗
	        		this.setNoopFrag(true);
					throw new Exception(receivecommand.toString() + "\u306b\u3088\u308b\u8ee2\u9001\u306f\u5931\u6557\u3057\u307e\u3057\u305f");
				}
				if(receivereader != null)	receivereader = null;
			}

		// 例外発生(サーバーからのコネクションが切断された場合)
		}catch(PasvSocketException pse){
			throw pse;
		}catch(SocketException se){
			// Both sessions log in again because either control connection may have been the one
			// that failed.
			ftpTrans.reconnect("getput");
			this.reconnect("getput");
			throw new Exception();
		}catch(InterruptedIOException iioe){
			ftpTrans.reconnect("getput");
			this.reconnect("getput");
			throw new Exception();
		}catch(Exception e){
			throw new Exception();
		// 終了処理
		}finally{
			// Keepalives on both sessions are re-enabled on every exit.
			ftpTrans.setNoopFrag(true);
			this.setNoopFrag(true);
			if(transwriteData2 != null)	transwriteData2.close();
			if(transreadData2 != null)	transreadData2.close();
			if(transwriteData != null)	transwriteData.close();
			if(transreadData != null)	transreadData.close();
		    if(transsocRead != null)     transsocRead.close();
			if(transmyDataSocket != null)transmyDataSocket.close();
			if(transreader != null)	transreader = null;

			if(receivewriteData2 != null)	receivewriteData2.close();
			if(receivewriteData != null)	receivewriteData.close();
		    if(receivesocWrite != null)     receivesocWrite.close();
			if(receivemyDataSocket != null)receivemyDataSocket.close();
			if(receivereadData2 != null)	receivereadData2.close();
			if(receivereadData != null)	receivereadData.close();
			if(receivereader != null)	receivereader = null;
		}
	}

//------------------------------------------------------------------------------
	public boolean equals(Object o)
	{
		// Sessions are equal when their server name and user name match; directory, modes and
		// connection state are ignored, and the exact same class is required.
		if (this == o) return true;
		if (o == null || this.getClass() != o.getClass()) return false;
		MDIFtpCom s = (MDIFtpCom) o;
		if(ServerName.equals(s.getServerName()) && User.equals(s.getUserName()))	return true;
		else 	return false;
	}

//------------------------------------------------------------------------------
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("closet.ftp.MDIFtpCom : name=").append(ServerName).append(",user=").append(User);
		return buffer.toString();
	}

}
