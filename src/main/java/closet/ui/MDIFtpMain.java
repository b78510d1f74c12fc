/*
 * Builds the application's main window: a toolbar and a JDesktopPane in the centre, a one-slot
 * StatusBar at the bottom, and a menu bar. The desktop pane and status bar are stored on the
 * shared SystemOperator, so any code holding sysOpe can reach them. Every menu item and toolbar
 * button reports to actionPerformed through an action command string from ConstParam. That method
 * opens the client or FTP internal frames, exits through sysOpe, flips the dirView, cmdline and
 * console flags on SystemOperator, or prompts for a file viewer path. The client button and menu
 * item are disabled each time the client frame is opened here.
 */
package closet.ui;

import closet.ConstParam;
import closet.SystemOperator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

public class MDIFtpMain extends JFrame implements ActionListener
{

	//インスタンス変数の設定
	private	  SystemOperator sysOpe;
	private	  JMenuItem	miOpenClient;	//クライアント・フレームメニューアイテム
	private	  JButton btnCliFrame = null;

	// コンストラクタ(タイトル文字列を指定)
	public MDIFtpMain(SystemOperator sysOpe, String title) { 

		// 親クラスのコンストラクタを呼ぶ
		super(title); 

		// Must run before getfMJMenuBar and actionPerformed, which use the field; the rest of the
		// constructor body uses the parameter of the same name.
		setsysOpe(sysOpe);
		// The window's close button does nothing by itself; exiting goes through the menu item
		// with command fMcom3, which calls sysOpe.AllExit().
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setSize(new Dimension(850,600)); 
		setLocation(150,150);
		setVisible(true);
		
		// The desktop pane and status bar are kept on SystemOperator rather than on this frame, so
		// other code that holds sysOpe can use them.
		sysOpe.deskPane = new JDesktopPane();
		try{
			// A count of 1 lies within StatusBar's accepted range of 1 to 5, so its exception
			// branch is not reached and only label 1 is created.
			sysOpe.statusBar = new StatusBar(1);	
		}catch(Exception e){
			System.out.println("err : " + e.toString());
		}
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		panel.add(getfMJToolBar(),BorderLayout.NORTH);
		panel.add(sysOpe.deskPane,BorderLayout.CENTER);

		setJMenuBar(getfMJMenuBar());

		getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel,BorderLayout.CENTER);
        getContentPane().add(sysOpe.statusBar,BorderLayout.SOUTH);
        
        //起動後、最初にすべきことは、クライアントを開くこと	
		sysOpe.OpenClientIFrame();
		// Both builder methods have run by now, so btnCliFrame and miOpenClient are non-null; the
		// client frame has just been opened, so its launch controls are turned off.
		setClientEnabled(false);
	}	


	
	
	/**
	 * Builds four menus whose labels come from ConstParam; each item gets this frame as its
	 * listener and an fMcom command that actionPerformed matches. miOpenClient is kept in a field
	 * so setClientEnabled can toggle it later.
	 */
	private JMenuBar getfMJMenuBar()
	{
		//---メニュバーを作成
		JMenuBar menuBar = new JMenuBar();
		//-----ファイルメニュー
		//つくり込み
		JMenu file = new JMenu(ConstParam.fMnemu1);
		file.setFont(new Font("Monospaced", Font.PLAIN, 12));
		//１つ目のアイテム
		miOpenClient = new JMenuItem(ConstParam.fMnemu11);
		miOpenClient.setFont(new Font("Monospaced", Font.PLAIN, 12));
		miOpenClient.addActionListener(this);
		miOpenClient.setActionCommand(ConstParam.fMcom1);
		file.add(miOpenClient);
		//２つ目のアイテム
		JMenuItem menuItem = new JMenuItem(ConstParam.fMnemu12);
		menuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		menuItem.addActionListener(this);
		menuItem.setActionCommand(ConstParam.fMcom2);
		file.add(menuItem);
		//セパレータ
		file.addSeparator();
		//３つ目のアイテム
		menuItem = new JMenuItem(ConstParam.fMnemu13);
		menuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		menuItem.addActionListener(this);
		menuItem.setActionCommand(ConstParam.fMcom3);
		file.add(menuItem);
		//つくり込み終了
		menuBar.add(file);	//メニューバーにファイルメニューを追加

		//-----表示メニュー
		JMenu view = new JMenu(ConstParam.fMnemu2);
		view.setFont(new Font("Monospaced", Font.PLAIN, 12));
		//第一階層
		//-------ディレクトリ表示メニュー
		JMenu submenu1 = new JMenu(ConstParam.fMnemu21);
		submenu1.setFont(new Font("Monospaced", Font.PLAIN, 12));

		// Items in one ButtonGroup are mutually exclusive; the item preselected here (fMcom4) must
		// agree with the initial sysOpe.dirView value set at the end of this method.
		ButtonGroup group1 = new ButtonGroup();
		JRadioButtonMenuItem rbMenuItem =
			new JRadioButtonMenuItem(ConstParam.fMnemu211);
		rbMenuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		rbMenuItem.addActionListener(this);
		rbMenuItem.setActionCommand(ConstParam.fMcom4);
		rbMenuItem.setSelected(true);
		group1.add(rbMenuItem);
		submenu1.add(rbMenuItem);

		rbMenuItem = new JRadioButtonMenuItem(ConstParam.fMnemu212);
		rbMenuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		rbMenuItem.addActionListener(this);
		rbMenuItem.setActionCommand(ConstParam.fMcom5);
		group1.add(rbMenuItem);
		submenu1.add(rbMenuItem);

		// 第二階層
		view.add(submenu1);
		view.addSeparator();

		//-------ログ表示メニュー
		JMenu submenu2 = new JMenu(ConstParam.fMnemu22);
		submenu2.setFont(new Font("Monospaced", Font.PLAIN, 12));

		//ログ－－－－－－コマンドライン
		JMenu subsubmenu1 = new JMenu(ConstParam.fMnemu221);
		subsubmenu1.setFont(new Font("Monospaced", Font.PLAIN, 12));

		// The preselected item in this group (fMcom7) matches the starting value cmdline = false.
		ButtonGroup group2 = new ButtonGroup();
		rbMenuItem = new JRadioButtonMenuItem(ConstParam.fMnemu2211);
		rbMenuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		rbMenuItem.addActionListener(this);
		rbMenuItem.setActionCommand(ConstParam.fMcom6);
		group2.add(rbMenuItem);
		subsubmenu1.add(rbMenuItem);

		rbMenuItem =
			new JRadioButtonMenuItem(ConstParam.fMnemu2212);
		rbMenuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		rbMenuItem.addActionListener(this);
		rbMenuItem.setActionCommand(ConstParam.fMcom7);
		rbMenuItem.setSelected(true);
		group2.add(rbMenuItem);
		subsubmenu1.add(rbMenuItem);

		submenu2.add(subsubmenu1);

		//ログ－－－－－－コンソール
		JMenu subsubmenu2 = new JMenu(ConstParam.fMnemu222);
		subsubmenu2.setFont(new Font("Monospaced", Font.PLAIN, 12));

		// The preselected item in this group (fMcom9) matches the starting value console = false.
		ButtonGroup group3 = new ButtonGroup();
		rbMenuItem = new JRadioButtonMenuItem(ConstParam.fMnemu2221);
		rbMenuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		rbMenuItem.addActionListener(this);
		rbMenuItem.setActionCommand(ConstParam.fMcom8);
		group3.add(rbMenuItem);
		subsubmenu2.add(rbMenuItem);

		rbMenuItem = new JRadioButtonMenuItem(ConstParam.fMnemu2222);
		rbMenuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		rbMenuItem.addActionListener(this);
		rbMenuItem.setActionCommand(ConstParam.fMcom9);
		rbMenuItem.setSelected(true);
		group3.add(rbMenuItem);
		subsubmenu2.add(rbMenuItem);

		submenu2.add(subsubmenu2);

		// 第二階層
		view.add(submenu2);

		//つくり込み終了
		menuBar.add(view);

		//-----設定メニュー
		JMenu setting = new JMenu(ConstParam.fMnemu3);
		setting.setFont(new Font("Monospaced", Font.PLAIN, 12));
		menuItem = new JMenuItem(ConstParam.fMnemu31);
		menuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		menuItem.addActionListener(this);
		menuItem.setActionCommand(ConstParam.fMcom10);
		setting.add(menuItem);
		menuBar.add(setting);
		
		//-----ヘルプメニュー
		//つくり込み
		JMenu help = new JMenu(ConstParam.fMnemu4);
		help.setFont(new Font("Monospaced", Font.PLAIN, 12));
		menuItem = new JMenuItem(ConstParam.fMnemu41);
		menuItem.setFont(new Font("Monospaced", Font.PLAIN, 12));
		menuItem.addActionListener(this);
		menuItem.setActionCommand(ConstParam.fMcom0);
		help.add(menuItem);
		//つくり込み終了
		menuBar.add(help);	//メニューバーにヘルプメニューを追加
		//コマンドプロパティの初期設定
		sysOpe.dirView = true;			// ディレクトリ		  -> コンテントパネル
		// These starting values mirror the preselected radio items: fMcom4 gives dirView true,
		// fMcom7 gives cmdline false, and fMcom9 gives console false. Change the flags and the
		// selections together, or the menu will show a state the flags do not have.
		sysOpe.cmdline = false;			// コマンドライン -> コマンド実行結果をコンソール出力
		sysOpe.console = false;			// コンソール    -> Java:System.out

		return menuBar;
	}

	/**
	 * The toolbar buttons reuse fMcom1 and fMcom2, so they take the same branches in
	 * actionPerformed as the first two File menu items; btnCliFrame is kept in a field for
	 * setClientEnabled.
	 */
	private JToolBar getfMJToolBar()
	{
		JToolBar toolBar = new JToolBar();
		//１つ目のアイテム
		btnCliFrame= new JButton("クライアント");	//クライアントフレーム				
		btnCliFrame.setFont(new Font("Monospaced", Font.PLAIN, 14));
		btnCliFrame.addActionListener(this);
		btnCliFrame.setActionCommand(ConstParam.fMcom1);
		toolBar.add(btnCliFrame,BorderLayout.WEST);
		//２つ目のアイテム
		JButton btnFTPFrame = new JButton("FTPウィンドウ");		//ＦＴＰフレーム
		btnFTPFrame.setFont(new Font("Monospaced", Font.PLAIN, 14));
		btnFTPFrame.addActionListener(this);
		btnFTPFrame.setActionCommand(ConstParam.fMcom2);
		toolBar.add(btnFTPFrame,BorderLayout.WEST);
		return toolBar;
	}

	//---------------------------------------------------メソッド定義-----------------------------------------------------

	// sysOpeの設定
	public void setsysOpe(SystemOperator sysOpe){
		this.sysOpe = sysOpe; 
	}	
	// sysOpeを返す
	public SystemOperator getsysOpe(){
		return sysOpe;
	}
	//ボタン・メニューの非、有効化
	public void setClientEnabled(boolean value){
		// Can only be called after both builder methods have run, since these two fields are null
		// until then.
		btnCliFrame.setEnabled(value);
		miOpenClient.setEnabled(value);
	}
	
	/**
	 * Prompts for a viewer executable and shows the current one from sysOpe.getOpenTool(). errFlag
	 * set to true means the prompt ends, either because the text names an existing regular file,
	 * which is stored with setOpenTool, or because the user cancelled (null). Empty text, a
	 * missing path or a directory leaves errFlag false. For example, a folder path gives exists()
	 * true but isFile() false, so an error is shown and the method calls itself to prompt again.
	 * Each retry adds a stack frame until a valid path is entered or the dialog is cancelled.
	 */
	private void OpenFileViewerSetting(){
		//ファイルビューアー設定
		boolean errFlag = false;
		String msg = new String();
		msg = new StringBuffer("ファイルビューアーをフルパスで入力してください。\r\n    ").
		append("現在のビューアー設定：").append(sysOpe.getOpenTool()).toString();
		String strTemp = JOptionPane.showInputDialog(sysOpe.mFrame, msg, "ファイルビューアーの設定", JOptionPane.QUESTION_MESSAGE);
		if (strTemp != null && !strTemp.equals("")) {
      		File tmpFile = new File(strTemp);
      		//ファイルが存在すれば
      		if(tmpFile.exists() && tmpFile.isFile()){
      			//ビューアー設定開始
        		sysOpe.setOpenTool(strTemp);
        		errFlag = true;
      		}
      	}else if(strTemp == null){
      		//cancelボタンが押された場合
      		errFlag = true;
      	}
      	if(!errFlag){
      		JOptionPane.showMessageDialog(sysOpe.mFrame, "ファイルビューアーの実行ファイルを正しく入力してください。",
      								  "Attention !!!",JOptionPane.ERROR_MESSAGE);
      		//ビューアー設定に戻る。
      		OpenFileViewerSetting();
      	}
	}

	//-----------------------------------------------------------------------------------------
	// method   : public void actionPerformed(ActionEvent) 
	// Override : ActionListener
	// function : フレーム上のコンポーネント(コントロールボタンなら)に対するアクションのメッセージが
	//          　自動的に発生されます。
	// ------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		// The command is matched one branch at a time against ConstParam strings, and a command
		// matching none of them is ignored. The View items only set flags on sysOpe, which other
		// code reads.
		String com = e.getActionCommand(); 

		if (com.equals(ConstParam.fMcom0)) { 
			//バージョン情報の表示

			JOptionPane.showMessageDialog(this,ConstParam.fMverMsg,
												ConstParam.fMverTitle,
												JOptionPane.INFORMATION_MESSAGE);

		} else if(com.equals(ConstParam.fMcom1)){
			//クライアントフレームを表示
			if(sysOpe.client1.isClosed()){
				// The client frame is reopened, and its launch controls disabled again, only when
				// client1 reports that it is closed; while it is open, this command does nothing.
				sysOpe.OpenClientIFrame();
				setClientEnabled(false);
			}
		} else if(com.equals(ConstParam.fMcom2)){
			//FTPウィンドウをの表示
			sysOpe.OpenFTPIFrame();

		} else if(com.equals(ConstParam.fMcom3)){
			//全終了処理へ
			sysOpe.AllExit();
		} else if(com.equals(ConstParam.fMcom4)){
			//ディレクトリ表示のプロパティ変更
			sysOpe.dirView = true;
		} else if(com.equals(ConstParam.fMcom5)){
			//ディレクトリ表示のプロパティ変更
			sysOpe.dirView = false;
		} else if(com.equals(ConstParam.fMcom6)){
			//コマンドライン表示のプロパティ変更
			sysOpe.cmdline = true;
		} else if(com.equals(ConstParam.fMcom7)){
			//コマンドライン表示のプロパティ変更
			sysOpe.cmdline = false;
		} else if(com.equals(ConstParam.fMcom8)){
			//コンソール表示のプロパティ変更
			sysOpe.console = true;
		} else if(com.equals(ConstParam.fMcom9)){
			//コンソール表示のプロパティ変更
			sysOpe.console = false;
		} else if(com.equals(ConstParam.fMcom10)){
			//ファイルビューアーの設定変更
			OpenFileViewerSetting();
		}
	}
}
