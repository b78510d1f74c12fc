/*
 * Holds the program's shared settings as public static fields: path separators, a data flavor for
 * transferring components, split-pane and table-column pixel sizes, menu labels with matching
 * command strings, and a timer base in milliseconds. None of the fields is final, so any class can
 * reassign them at run time and every later reader sees the new value.
 */
package closet;

import java.awt.datatransfer.DataFlavor;

/**
 * プログラム定数を定義した、定数クラスです。
 */
public class ConstParam {

	/** Windows形式のディレクトリセパレータ構文。 */
    public static String win_separator = System.getProperty("file.separator");
	/** Unix形式のディレクトリセパレータ構文。 */
	public static String unix_separator = "/";

	/** デバグ用カウンタ。	*/
	public static int iCounter = 0;

	/** 自作のコンポーネント転送用のデータフレーバー。 */
	public static DataFlavor compFlavor = new DataFlavor("application/x-java-object", "Object");

	/** スプリットペイン用のLookAndFeel対策用の変数。 */
	public static int divSize = 7;

	// ＭＤＩＦｔｐＭＡＩＮ時の定数・メニュー項目の設定。
	public static String fMnemu1 = "ファイル";
	public static String fMnemu11 = "開く - クライアントウィンドウ";
	public static String fMnemu12 = "開く - FTPウィンドウ";
	public static String fMnemu13 = "終了";

	public static String fMnemu2 = "表示";
	public static String fMnemu21 = "一覧 - ディレクトリ表示";
	public static String fMnemu211 = "行う";
	public static String fMnemu212 = "行わない";
	public static String fMnemu22 = "FTPウィンドウ起動時設定";
	public static String fMnemu221 = "コマンドライン表示";
	/**
	 * fMnemu2211 and fMnemu2221 repeat the text of fMnemu211, and fMnemu2212 and fMnemu2222 repeat
	 * fMnemu212; each is a separate field, so changing one label leaves the others untouched.
	 */
	public static String fMnemu2211 = "行う";
	public static String fMnemu2212 = "行わない";
	public static String fMnemu222 = "コンソール表示";
	public static String fMnemu2221 = "行う";
	public static String fMnemu2222 = "行わない";

	public static String fMnemu3 = "設定";
	public static String fMnemu31 = "ファイルビューアー";

	public static String fMnemu4 = "ヘルプ";
	public static String fMnemu41 = "バージョン情報";

	public static String fMverTitle = "Version Info";

	/**
	 * Multi-line text for the version dialog; lines are joined with CRLF pairs, and the lone CRLF
	 * string in the middle yields a blank line.
	 */
	public static String fMverMsg = 
	"『MDIみたいなウィンドウ形式のJavaFTPツール』\r\n" + 
	"        MDI Ftp Version 1.4\r\n" +
	"            Copyright(c) 2004 山本一郎\r\n" +
	"\r\n" +
	"質問・感想・意見・要望等は以下のアドレスにて受け付けます。\r\n" +
	"E-Mail : ichiro@mail.example\r\n";

	/**
	 * Plain ASCII command keys, unlike the Japanese labels above; fMcom4 to fMcom9 form three
	 * ON/OFF pairs.
	 */
	public static String fMcom0 = "Version";
	public static String fMcom1 = "OpenClient";
	public static String fMcom2 = "OpenFtp";
	public static String fMcom3 = "Exit";
	public static String fMcom4 = "FileViewDir-ON";
	public static String fMcom5 = "FileViewDir-OFF";
	public static String fMcom6 = "CommandLine-ON";
	public static String fMcom7 = "CommandLine-OFF";
	public static String fMcom8 = "Console-ON";
	public static String fMcom9 = "Console-OFF";
	public static String fMcom10 = "SetFileViewer";

	//　ＭＤＩｃｌｉｅｎｔ１時の定数・各コンポーネントのサイズ。
		//ＪＳｐｌｉｔＰａｎｅ１分割位置。
		public static int ifCdivPixel = 140;
		//ＪＴａｂｌｅの各列の幅。（Windowsの場合のみ。）
		public static int ifCcolWidth0 = 20 ;	//ファイル種別アイコン
		/**
		 * Together with the icon column these widths total 20 + 190 + 100 + 125 = 435 pixels.
		 */
		public static int ifCcolWidth1 = 190 ;	//ファイル名
		public static int ifCcolWidth2 = 100 ;	//ファイル時刻
		public static int ifCcolWidth3 = 125 ;	//ファイルサイズ

	//ＩＦｔｐＣｌｉｅｎｔ２時の定数
		//ＪＳｐｌｉｔＰａｎｅ２分割位置。
		public static int ifFdivPixel = 180;
		//ＪＴａｂｌｅの各列の幅。（Windowsの場合のみ。）
		public static int ifFcolWidth0 = 20 ;	//ファイル種別アイコン
		/**
		 * The seven widths of this table total 20 + 150 + 65 + 60 + 60 + 80 + 125 = 560 pixels.
		 */
		public static int ifFcolWidth1 = 150 ;	//ファイル名
		public static int ifFcolWidth2 = 65 ;	//ファイル時刻
		public static int ifFcolWidth3 = 60 ;	//ファイルサイズ
		public static int ifFcolWidth4 = 60 ;	//ﾊﾟｰﾐｯｼｮﾝ
		public static int ifFcolWidth5 = 80 ;	//ﾕｰｻﾞー名
		public static int ifFcolWidth6 = 125 ;	//グループ
		//ＪＭｅｎｕＩｔｅｍ名。
		public static String ifFcom1 = "OK";
		public static String ifFcom2 = "Cancel";
		public static String ifFcom3 = "Trans Mode";
		public static String ifFcom4 = "Words Mode";
		public static String ifFcom5 = "RUN";

	//　ＤＩＲＣＨＡＮＧＥＰＡＮＥ時の定数。
	/** C_DL_Timer及び、F_DL_Timerのタイマー時間。(ミリ秒) */
	public static int ONE_SECOND = 1000;	
}
