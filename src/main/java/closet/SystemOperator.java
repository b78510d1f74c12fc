/*
 * Builds the application window and its shared state, and drives two polled progress dialogs. The
 * constructor picks a temporary directory, builds the main frame with its exit-confirmation
 * listener, then creates two 100 ms Swing timers. OpenPMonitor or OpenPMonitor2 must run before
 * the matching timer fires, because each tick dereferences the monitor that method creates. Each
 * tick copies the public CurrentValue into its monitor and stops once the value reaches MaxValue,
 * so whatever code updates CurrentValue moves the bar. Internal frames are opened on demand, and
 * every FTP window is kept in vctClient2 so that exit can close them.
 */
package closet;

import closet.net.ftp.MDIFtpCom;
import closet.ui.MDIFtpClient1;
import closet.ui.MDIFtpClient2;
import closet.ui.MDIFtpMain;
import closet.ui.ProgressMonitor2;
import closet.ui.StatusBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
* <FONT face="ＭＳ 明朝">
* <p>オペレータのクラスです。</p>
* <p>各種の設定の入力、管理を行います。</p>
* <p>また各クラスのインスタンス生成を行います。</p>
*/
public class SystemOperator {
	/** ＭＤＩフレーム。 */
	public MDIFtpMain mFrame;
	/** メインクライアントウィンドウ。 */
	public MDIFtpClient1 client1;
	/** マルチ用メインＦＴＰウィンドウ。	*/
	public Vector vctClient2;
	/** 内部ＦＲＡＭＥパネル。 */
	public JDesktopPane deskPane;
	/** ステータスバー。 */
	public StatusBar statusBar;

	/** 一覧：ディレクトリ表示時の設定。 */
	public boolean dirView;
		/** FTPウィンドウ起動時：コマンドライン表示。 */
	public boolean cmdline;
		/** FTPウィンドウ起動時：コンソール表示。 */
	public boolean console;

	/** 転送のプログレス管理。	*/
	public int CurrentValue = 0;
	/** 転送のプログレスモニタをキャンセルした場合のフラグ。	*/
	public boolean pmCancelFlag = false;
	
	/** 一時ディレクトリ保存用。*/
	public String temporaryDir;
	/**
	 * OperatorConstructor構文。
	 */
	public SystemOperator() {
		//変数初期化。
		vctClient2 = new Vector();

		//一時ディレクトリ設定。
		setTemporaryDir();
		//メインフレーム構築。
		OpenMainFrame();
		//タイマーＳＥＴ。
		this.timer = new Timer(ConstParam.ONE_SECOND/10, // milliseconds
										new ActionListener() {
            // Runs on the event dispatch thread every 100 ms while started; value is the single
            // sample used for the bar and the end test, while StatusPMonitor reads CurrentValue
            // again on its own.
            public void actionPerformed(ActionEvent evt) {
				int value = CurrentValue;
				StatusPMonitor(pmCancelFlag);
				progressMonitor.setProgress(value);
				//キャンセルされた場合。
				if (progressMonitor.isCanceled()) {
					timer.stop();
					OpenCancelPMonitor();
				}
				//　進捗度が最大に達した場合。
				if(value >= MaxValue){
					timer.stop();
				}
            }
        });
		//タイマーＳＥＴ。
		this.timer2 = new Timer(ConstParam.ONE_SECOND/10, // milliseconds
										new ActionListener() {
            // Same polling as the first timer but against progressMonitor2, and without any note
            // update.
            public void actionPerformed(ActionEvent evt) {
				int value = CurrentValue;
				progressMonitor2.setProgress(value);
				//キャンセルされた場合。
				if (progressMonitor2.isCanceled()) {
					timer2.stop();
					OpenCancelPMonitor2();
				}
				//　進捗度が最大に達した場合。
				if(value >= MaxValue){
					timer2.stop();
				}
            }
        });

	return;
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 　　アクセサ　
	//
	///////////////////////////////////////////////////////////////////////////////////////////////

	/** テキスト表示用の外部ビューア。 */
	private String OpenTool = "C:\\Windows\\Notepad.exe";
	/**
	 * テキスト表示用の外部ビューア設定用メソッド。
	 * @param OpenTool テキスト表示用の外部ビューア
	 */
	public void setOpenTool(String OpenTool) {
		this.OpenTool = OpenTool;
	 }
	/**
	 * テキスト表示用の外部ビューア取得用メソッド。
	 * @return テキスト表示用の外部ビューア
	 */
	public String getOpenTool() {
		return OpenTool;
	 }


	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 　　一時ディレクトリ関連
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * テンポラリーディレクトリの設定
	 */
	private void setTemporaryDir() {
		
		final String msg = "テンポラリディレクトリ取得に失敗しました。\r\n"
						 + "臨時として C:\\ に設定します。\r\n"
						 + "\r\n"
						 + "※FTPウィンドウでファイルビューアーを実行すると\r\n"
						 + "　上記ディレクトリに仮にダウンロードされます。\r\n"
						 + "　自動的には削除されないので、手動で削除する必要があります。";

		// システムプロパティからの取得
		
		String tmpdir;
		
		// java.io.tmpdir is preferred; a trailing separator is added when missing, e.g. /tmp
		// becomes /tmp/ where file.separator is /, so callers can append a file name directly.
		tmpdir= System.getProperty("java.io.tmpdir");

		if (! (tmpdir == null || tmpdir.equals(""))){

			// ディレクトリ構文の末端をセパレータで決める
			if (! (tmpdir.endsWith(ConstParam.win_separator))) {
				tmpdir = tmpdir + ConstParam.win_separator ;
			}

			this.temporaryDir = tmpdir;

		} else {

			// ユーザディレクトリからの取得
			tmpdir = System.getProperty("user.dir");
	
			if (! (tmpdir == null || tmpdir.equals(""))){
				
				// ディレクトリ構文の末端をセパレータで決める
				if (! (tmpdir.endsWith(ConstParam.win_separator))) {
					tmpdir = tmpdir + ConstParam.win_separator ;
			    }
			
				// テンポラリディレクトリを追加。
				tmpdir = tmpdir + "MFTemp" + ConstParam.win_separator ;
				
				// テンポラリディレクトリ作成。
				File tmpFile = new File(tmpdir);
				if(tmpFile.exists()) {
					
				} else {
					tmpFile.mkdir();
				}

				this.temporaryDir = tmpdir;
			} else {
				
				// 取得失敗時
				JOptionPane.showMessageDialog(mFrame, msg, "WarningDialog",JOptionPane.WARNING_MESSAGE);

				this.temporaryDir = "C:" + ConstParam.win_separator;
			}
				
		}

		System.out.println("temporaryDir = " + this.temporaryDir);

	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 　　プログレスモニター関連
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	/** ＦＴＰクラス用プログレスモニター。 */
	private ProgressMonitor progressMonitor;
	/** ＦＴＰクラス用プログレスモニター２。転送操作中のキャンセル専用。	*/
	private ProgressMonitor2 progressMonitor2;
	/** ＦＴＰクラス用のタイマー。 */
	private Timer timer;
	/** ＦＴＰクラス用のタイマー２。転送操作中のキャンセル専用。 */
	private Timer timer2;
	/** ＦＴＰクラス用のプログレスバーの最大値。	*/
	private int MaxValue = 0;
	/** ＦＴＰクラス用のＦＴＰクラス宣言用変数。 */
	private MDIFtpCom ftp;

	/**
	 * プログレスモニタ生成用メソッド。
	 * @param ftp : サブクラス：ftp。
	 * @param minValue : モニタースタックの最小値。
	 * @param maxValue : モニタースタックの最大値。
	 * @param msg : 転送メッセージ。
	 */
	public void OpenPMonitor(MDIFtpCom ftp, int minValue, int maxValue, String msg) {

		// Stores the FTP object and resets the shared range; starting CurrentValue at minValue
		// keeps a leftover value from an earlier transfer from ending the new monitor on its first
		// tick.
		this.ftp = ftp;
		CurrentValue = minValue;
		MaxValue = maxValue;

		//ＦＴＰ処理用プログレスモニタクラスオープン。
		progressMonitor = new ProgressMonitor(
												mFrame
												,msg
												,""
												,CurrentValue
												,MaxValue);
		progressMonitor.setProgress(CurrentValue);
		// Swing decides after 100 ms whether to show the dialog and shows it only if the task
		// looks likely to take at least 200 ms, so quick transfers never display it.
		progressMonitor.setMillisToDecideToPopup(ConstParam.ONE_SECOND/10);
		progressMonitor.setMillisToPopup(ConstParam.ONE_SECOND/5);

		//転送のキャンセルフラグ	初期化。
		pmCancelFlag = false;
		// The note is filled before the timer starts, so the dialog has text from its first
		// appearance.
		StatusPMonitor(pmCancelFlag);
		timer.start();
		
		return;
	}
	/**
	 * プログレスモニタ２生成用メソッド。
	 * @param ftp : サブクラス：ftp。
	 * @param minValue : モニタースタックの最小値。
	 * @param maxValue : モニタースタックの最大値。
	 * @param msg : 転送メッセージ。
	 */
	public void OpenPMonitor2(MDIFtpCom ftp, int minValue, int maxValue, String msg) {
		this.ftp = ftp;
		CurrentValue = minValue;
		MaxValue = maxValue;

		//ＦＴＰ処理用プログレスモニタクラスオープン。
		progressMonitor2 = new ProgressMonitor2(
												mFrame
												,msg
												,null
												, CurrentValue
												,MaxValue);
		progressMonitor2.setProgress(CurrentValue);
		progressMonitor2.setMillisToDecideToPopup(ConstParam.ONE_SECOND/10);
		progressMonitor2.setMillisToPopup(ConstParam.ONE_SECOND/10);

		//転送のキャンセルフラグ	初期化。
		pmCancelFlag = false;
		// Unlike OpenPMonitor, no KB note is ever set: the dialog is created with a null note and
		// timer2 never calls StatusPMonitor.
		timer2.start();

		return;
	}
	/**
	 * プログレスモニタキャンセル用メソッド。
	 */
	private void OpenCancelPMonitor() {
		String msg1 = "処理を中断しています。しばらくお待ちください。";
		String msg2 = "再度「取消し」しても転送は中断したままとなります。";

		//ＦＴＰ処理用プログレスモニタクラスオープン。
		//既に閉じてあるプログレスモニタをもう一度開く。
		progressMonitor = new ProgressMonitor(
												mFrame
												,msg1
												,msg2
												,CurrentValue
												,MaxValue);
		progressMonitor.setProgress(CurrentValue);
		progressMonitor.setMillisToDecideToPopup(
						ConstParam.ONE_SECOND/10);
		progressMonitor.setMillisToPopup(
						ConstParam.ONE_SECOND);

		//転送のキャンセルフラグ設定。
		pmCancelFlag = true;
		// Polling continues, but with pmCancelFlag now true each tick skips StatusPMonitor, so
		// msg2 stays as the note instead of being replaced by the KB text.
		timer.start();

		return;
	}
	/**
	 * プログレスモニタ２キャンセル用メソッド。
	 * 転送操作中のキャンセル用。
	 */
	private void OpenCancelPMonitor2() {
		String msg1 = "処理を中断しています。しばらくお待ちください。";
		String msg2 = "再度「取消し」しても転送は中断したままとなります。";

		//ＦＴＰ処理用プログレスモニタクラスオープン。
		//既に閉じてあるプログレスモニタをもう一度開く。
		progressMonitor2 = new ProgressMonitor2(
												mFrame
												,msg1
												,msg2
												,CurrentValue
												,MaxValue);
		progressMonitor2.setProgress(CurrentValue);
		progressMonitor2.setMillisToDecideToPopup(
						ConstParam.ONE_SECOND/10);
		progressMonitor2.setMillisToPopup(
						ConstParam.ONE_SECOND);

		//転送のキャンセルフラグ設定。
		pmCancelFlag = true;
		// timer2's tick does not consult pmCancelFlag; the flag stays true until the next
		// OpenPMonitor or OpenPMonitor2 resets it to false.
		timer2.start();
		return;
	}
	/**
	 * プログレスモニタステータスバー設定用メソッド。
	 * @param pmCFlag : プログレスモニタのキャンセルフラグ。
	 */
	private void StatusPMonitor(boolean pmCFlag) {
		//キャンセルされていない場合の処理。
		if (!pmCFlag) {
			// Both sizes round up to whole KB: CurrentValue/1024 is integer division and any
			// remainder adds one, e.g. 3000 bytes gives 2 + 1 = 3KB, while 10240 gives exactly
			// 10KB.
			int CurrentKBSize = new Double(Math.floor(CurrentValue/1024)).intValue();
			if (CurrentValue%1024 > 0) {
				CurrentKBSize++;
			}
			int MaxKBSize = new Double(Math.floor(MaxValue/1024)).intValue();
			if (MaxValue%1024 > 0) {
				MaxKBSize++;
			}

			// The percentage uses the byte values, so 1025 of 2048 bytes shows 2KB / 2KB
			// (50% Completed).
			String statMessage = " "
									+ CurrentKBSize +"KB"
									+ " / " + MaxKBSize +"KB"
									+ " (" +((long)CurrentValue*100/MaxValue) + "% Completed)";
			// The percentage is computed in long, so byte counts above about 21 million cannot
			// overflow int; 3000 of 10240 gives 300000/10240 = 29%.
			progressMonitor.setNote(statMessage);
		}
		return;
	}

	/**
	 * プログレスモニター終了のメソッド。
	 */
	public void ClosePMonitor() {
		// Closes whichever dialog was created last, the one from OpenPMonitor or its cancel
		// replacement.
		progressMonitor.close();
		return;
	}
	/**
	 * プログレスモニター2終了のメソッド。
	 */
	public void ClosePMonitor2() {
		// Closes whichever ProgressMonitor2 was created last, the one from OpenPMonitor2 or its
		// cancel replacement.
		progressMonitor2.close();
		return;
	}
	
	/**
	 * プログラム終了メソッド。
	 */
	public void AllExit() {
		// Ends the JVM at once with status 0; nothing after this call runs.
		System.exit(0);
		return;
	}
	
	/**
	 * 設定フレーム初期化メソッド。
	 */
	private void OpenMainFrame() {

		//ＭＤＩフレーム作成。
		mFrame = new MDIFtpMain(this,"MDI FTP");
		
		//ウィンドウクローズリスナー。
        mFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Only OK closes the FTP windows and exits; Cancel or dismissing the dialog does
                // nothing in this listener.
                int Status = JOptionPane.showConfirmDialog(
                        mFrame,
                        "終了してもよろしいですか？",
                        "確認", 
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

                if (Status == JOptionPane.OK_OPTION){
					for (int i = 0; i < vctClient2.size(); i++) {
						// Each registered window is closed in turn; an exception from one is
						// printed and the loop moves on, so one failing window does not block
						// exit.
						final MDIFtpClient2 client2 = (MDIFtpClient2)vctClient2.get(i);
						if (client2 != null) {							
							try {
				                client2.setClosed(true);
							} catch(Exception ex){ //PropertyVetoExceptionのcatch節
				                ex.printStackTrace();
							}
						}
					}
						
					AllExit();
				} else {
				}
            }
        });

		return;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	//		MDIｃｌｉｅｎｔ１関連
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 *  MDIクライアント１を開くメソッド。
	 */
	public void OpenClientIFrame() {

		//MDIクライアントＩＦＲＡＭＥ作成。
		client1 = new MDIFtpClient1(this);

        client1.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
				// Runs while this internal frame is closing; the client1 field keeps pointing at
				// the closed frame until the next OpenClientIFrame replaces it.
				client1.setFocusTraversalPolicy(null);
				mFrame.setClientEnabled(true);

				// ガーベッジコレクション(仮)
				System.gc();
            }
        });
		return;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	//		MDIｃｌｉｅｎｔ２関連
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 *  MDIクライアント２を開くメソッド。
	 * クライアント２は複数起動可能。  Vectorに登録して保持する。
	 */
	public void OpenFTPIFrame() {
		// Captured because inside the anonymous Runnable, this would refer to the Runnable rather
		// than to the operator.
		final SystemOperator f_sysOpe = this;
		//イベントディスパッチスレッドで作成する。
		SwingUtilities.invokeLater(new Runnable(){
			// The frame is built and registered later on the event dispatch thread, so vctClient2
			// does not yet contain it when OpenFTPIFrame returns.
			public void run(){
				//MDIクライアントＩＦＲＡＭＥ作成。
				MDIFtpClient2 client2 = new MDIFtpClient2(f_sysOpe);
				vctClient2.add(client2);
			}
		});

		return;
	}






}
