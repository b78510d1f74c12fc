/*
 * An internal FTP window showing the server's directory tree beside a file table, with toolbars
 * for transfer mode, encoding, a cd command line, passive mode and a console. Tree selection,
 * table double-clicks and the command line change the server directory, then rebuild the view from
 * the server's reported current path: ancestors load level by level, changed tree children are
 * swapped, and the table is relisted in the header's sort order. It also deletes, renames by cell
 * editing, creates folders, opens files in a local viewer, and transfers dropped files on worker
 * threads that refresh the view on the event thread.
 */
package closet.ui;

import closet.ConstParam;
import closet.PasvSocketException;
import closet.PermissionException;
import closet.SystemOperator;
import closet.file.FileComparator2;
import closet.file.MDIFtpFile;
import closet.net.ftp.MDIFtpCom;
import closet.ui.tblutl.ColumnRenderer;
import closet.ui.tblutl.MDIFtpTableCellRenderer2;
import closet.ui.tblutl.MDIFtpTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FocusTraversalPolicy;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/***********************************************************************************
 *ＭＤＩＦＴＰウインドウ一覧画面ウインドウクラス                               *
 ***********************************************************************************/
public class MDIFtpClient2 extends MDIFtpIFrameBase{


	private JToolBar toolBar2;
	private JTextField jTFldCmd;
	private JButton jBtnRun;
	private JCheckBox jChkBox2;
	private JCheckBox jChkBox3;
	private JCheckBox jChkBox4;
	private JScrollPane jSPaneTArea;
	private JSplitPane jSplitPane2;

	/**
	 * Sequence number read from the shared ConstParam.iCounter right after this window increments
	 * it; only the title uses it, while the window position uses the live counter.
	 */
	private int IFrameCount;

	/**************************************************************************
	 *ＭＤＩＦＴＰウインドウ一覧画面ウインドウクラスコンストラクタ        *
	 **************************************************************************/
	public MDIFtpClient2(SystemOperator sysOpe) {
		// The base constructor sets ConnectFlag; when it is false the constructor returns here, so
		// none of the setup below runs: no close listener, toolbars, focus policy or template row,
		// and this class never shows the frame.
		super(sysOpe,true);

		if ( ! ConnectFlag ){//接続チェック
			return;           //接続失敗の場合、FTPウインドウ生成しない
		}

		//システム情報の保存
		final SystemOperator f_sysOpe = getsysOpe();

		//ウインドウ閉時イベントリスナー登録
		addInternalFrameListener(new InternalFrameAdapter(){
			// On close, the window logs out (failures only logged) and clears its own slot in
			// vctClient2, which also holds windows whose connection failed.
			public void internalFrameClosing(InternalFrameEvent e){
				//フォーカスポリシーを解除
				MDIFtpClient2.this.setFocusTraversalPolicy(null);

				//ＦＴＰログアウト
				try{
					ftp.logout();
					System.out.println("logout: OK![" + ftp.getServerName() + "-" + ftp.getUserName() + "]");
				}catch(Exception ex){
					ex.printStackTrace();
					System.out.println("internalFrameClosing[Exception] : " + ex.toString());
					System.out.println("logout: NG![" + ftp.getServerName() + "-" + ftp.getUserName() + "]");
				}

				//現在の領域をNULLにする。
				f_sysOpe.vctClient2.set(f_sysOpe.vctClient2.indexOf(MDIFtpClient2.this),null);

				//ファイナライズ
				System.gc();
			}
		});

		//FTPウインドウ数ＩＮＣ
		ConstParam.iCounter++;
		//このウインドウ生成時のＦＴＰウインドウ数を保持する。
		IFrameCount = ConstParam.iCounter;

		//ディバイダーの初期設定
		jSplitPane.setDividerLocation(ConstParam.ifFdivPixel);

		//ＴａｂｌｅとＳＰａｎｅ用の分割枠を設置
		jSplitPane2 = new JSplitPane();
		// The vertical split puts the toolbars, tree and table on top and the console scroll pane
		// below; on a vertical JSplitPane the right component is the bottom one.
		jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);

		//上部ツールバーラベル等の設定
		JToolBar toolBar = new JToolBar();
		JLabel jLbljCB1 = new JLabel("Trans Mode");
		JLabel jLbljCB2 = new JLabel("Word Code");
		jChkBox2 = new JCheckBox("CMD Line");
		// The box is selected before this window registers as its item listener, so the initial
		// state fires no itemStateChanged here; toolBar2's visibility is set separately further
		// down from the same setting.
		if(sysOpe.cmdline){jChkBox2.setSelected(true);}
		jChkBox2.addItemListener(this);
		jChkBox3 = new JCheckBox("PASV Mode");
		jChkBox3.addItemListener(this);
		jChkBox4 = new JCheckBox("View Console");
		if(sysOpe.console){jChkBox4.setSelected(true);}
		jChkBox4.addItemListener(this);
		//ＦＴＰモード選択コンボボックス
		toolBar.add(new JLabel(" "));
		toolBar.add(jLbljCB1);
		toolBar.add(jCBox1);
		toolBar.add(new JLabel("   "));
		toolBar.add(jLbljCB2);
		toolBar.add(jCBox2);
		toolBar.add(new JLabel("   "));
		toolBar.add(jChkBox2);
		toolBar.add(new JLabel("   "));
		toolBar.add(jChkBox3);
		toolBar.add(new JLabel("   "));
		toolBar.add(jChkBox4);
		toolBar.add(new JLabel("          "));
		// The toolbar controls report keys to keyPressed, which tracks Shift and Ctrl, moves focus
		// off the table on Tab, refreshes on F5 and deletes on Delete.
		jCBox1.addKeyListener(this);
		jCBox2.addKeyListener(this);
		jChkBox2.addKeyListener(this);
		jChkBox3.addKeyListener(this);
		jChkBox4.addKeyListener(this);

		//ＦＴＰコマンド用ツールバー
		//ラベル等の設定
		toolBar2 = new JToolBar();
		JLabel jLbljCB3 = new JLabel("CMD");
		jTFldCmd = new JTextField();
		jTFldCmd.addFocusListener(this);
		// Its action command is ifFcom5, the key actionPerformed uses to run the typed command;
		// the text field itself gets only key and focus listeners here.
		jBtnRun = new JButton(ConstParam.ifFcom5);
		jBtnRun.addActionListener(this);
		jBtnRun.setActionCommand(ConstParam.ifFcom5);
		toolBar2.add(new JLabel(" "));
		toolBar2.add(jLbljCB3);
		toolBar2.add(jTFldCmd);
		toolBar2.add(jBtnRun);
		jTFldCmd.addKeyListener(this);
		jBtnRun.addKeyListener(this);

		//コンソール（スクロールPane）の設定
		jSPaneTArea = new JScrollPane();
		// The console component comes from the base class; this pane is shown or hidden by the
		// View Console box, and its divider is set to match.
		jSPaneTArea.getViewport().setView(console);

		//上部パネルにツールバー、ＰＡＮＥＬ追加
		panel.add(toolBar, BorderLayout.NORTH);
		panel.add(jSplitPane, BorderLayout.CENTER);
		panel.add(toolBar2, BorderLayout.SOUTH);

		//分割枠にパネルとコンソールのスクロールペインをセット
		jSplitPane2.setTopComponent(panel);
		jSplitPane2.setRightComponent(jSPaneTArea);

		//コンテントＰＡＮＥに各部品配置
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jSplitPane2,BorderLayout.CENTER);

		//追加したインターナルフレームを表示
		sysOpe.deskPane.add(this);

		//カレントディレクトリのパスを選択状態にする。
		TreePath tempPath = PathSelect(root_node,ftp.getCurrentPath() + ConstParam.unix_separator);
		// With expandsSelectedPaths on, selecting the current directory's path also expands each
		// of its ancestors so the selection is visible.
		jTree.setExpandsSelectedPaths(true);
		jTree.setSelectionPath(tempPath);

		//タイトル設定
		setTitle("FTPウィンドウ " + IFrameCount + " : " + jTField1.getText() + "-" + jTField2.getText());

		//表示位置と縦横幅を設定
		setLocation(ConstParam.iCounter*20, ConstParam.iCounter*20);
		// Each new window is offset by 20 pixels per counter value, so with the counter at 3 it
		// opens at (60, 60); the size is fixed at 680 by 400.
		setSize(680,400);

		//コンソールのプロパティの取得
		if(sysOpe.cmdline){toolBar2.setVisible(true);}
		else{toolBar2.setVisible(false);}
		if(sysOpe.console){
			jSPaneTArea.setVisible(true);
			jSplitPane2.setDividerSize(ConstParam.divSize);
			// The divider sits 120 pixels above the frame's bottom edge; at the 400-pixel height
			// set above it lands at 280, leaving the lower part for the console. With the console
			// off, a divider size of 0 hides the bar.
			jSplitPane2.setDividerLocation(getHeight()-120);
		}
		else{
			jSPaneTArea.setVisible(false);
			jSplitPane2.setDividerSize(0);
		}

	//フォーカストラバーサルポリシーの設定（ここから）------------------------

		final Component[] order
			= new Component[] {jCBox1, jCBox2, jChkBox2, jChkBox3, jChkBox4, jTree, jTable, jTFldCmd, jBtnRun};

        // Focus order indices: 0 transfer combo, 1 encoding combo, 2 command-line box, 3 passive
        // box, 4 console box, 5 tree, 6 table, 7 command field, 8 Run button. The switch cases
        // below depend on these positions, so reordering the array means updating them too.
        FocusTraversalPolicy policy =  new FocusTraversalPolicy(){
            List list = Arrays.asList(order);

			//rootコンテナより最初にフォーカスを設定するオブジェクトを取得
            public Component getFirstComponent(Container focusCycleRoot) {
                return order[0];
            }

            //rootコンテナより最後にフォーカスが設定されるオブジェクトを取得
            public Component getLastComponent(Container focusCycleRoot) {
                return order[order.length - 1];
            }

            //rootコンテナより動的にフォーカス設定するオブジェクトの取得
            public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
                // A component outside the array gives -1; every branch below then advances it to
                // (-1 + 1) % 9 = 0, so focus restarts at the transfer combo.
                int index = list.indexOf(aComponent);

                //Treeでフォーカスを設定した場合
                if(aComponent.equals(jTree)){
                	//テーブルのセルが選択されていない場合、NAME列（1)に0番行目を選択状態にする
                	if(jTable.getSelectedRow()==-1 && jTable.getRowCount()>0){
                		// Leaving the tree lands on the table; selecting row 0 in column 1, the
                		// name column, gives the table a selected cell so keys such as Delete have
                		// a target.
                		jTable.setRowSelectionInterval(0,0);
                		jTable.setColumnSelectionInterval(1,1);
                	}
            		index = (index+1) % order.length;

            	}else{

            	//コマンドラインチェックボックスが選択されている
            	if(jChkBox2.isSelected()){
            		//エンコードモードが選択不可の場合は読み飛ばす
            		if(index==0 && !jCBox2.isEnabled()){
            			// The encoding combo is disabled in Binary mode, so from the transfer
            			// combo focus jumps straight to index 2, the command-line box.
            			index = 2;
            		}else{
            			index = (index+1) % order.length;
            		}
            	}else{
            		// With the command line hidden, the table (6) wraps to the first combo instead
            		// of going to the invisible command field; index 7 maps there as well.
            		switch(index){
            			//コマンドライン非表示時はテーブルから先頭に戻る
            			case 6:
            			case 7:
            				index = 0;
            				break;
            			default:
            				if(index==0 && !jCBox2.isEnabled()){
            					index = 2;
            					break;
            				}
            				index = (index+1) % order.length;
            				break;
            		}
            	}
            	}
                return order[index];
            }

            //rootコンテナより動的にひとつ前にフォーカス設定するオブジェクトの取得
            public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
                // Moving backwards mirrors getComponentAfter: indices wrap with (index - 1 + 9) %
                // 9, so from index 0 the previous component is index 8, the Run button, when the
                // command line is shown.
                int index = list.indexOf(aComponent);

            	//コマンドラインチェックボックスが選択されている
            	if(jChkBox2.isSelected()){
            		//テーブルのセルが選択されていない場合、NAME列（1)に0番行目を選択状態にする
            		if(aComponent.equals(jTFldCmd) && jTable.getSelectedRow()==-1 && jTable.getRowCount()>0){
            			// Shift-Tab from the command field reaches the table, so its first name
            			// cell is preselected when nothing is selected, matching the forward step
            			// from the tree.
            			jTable.setRowSelectionInterval(0,0);
            			jTable.setColumnSelectionInterval(1,1);
            		}
            		//エンコードモードが選択不可の場合は読み飛ばす
            		if(index==2 && !jCBox2.isEnabled()){
            			// Stepping back from the command-line box skips the disabled encoding
            			// combo and goes to index 0.
            			index = 0;
            		}else{
            			index = (index-1+order.length) % order.length;
            		}
            	}else{
            		// With the command line hidden, going back from the first combo (0) skips the
            		// invisible command field and Run button and lands on the table (6); index 8
            		// maps there too, with the same row preselection.
            		switch(index){
            			//コマンドライン非表示時は先頭からテーブルに戻る
            			case 0:
            			case 8:
            				if(jTable.getSelectedRow()==-1 && jTable.getRowCount()>0){
            					jTable.setRowSelectionInterval(0,0);
            					jTable.setColumnSelectionInterval(1,1);
            				}
            				index = 6;
            				break;
            			default:
            				if(index==2 && !jCBox2.isEnabled()){
            					index = 0;
            					break;
            				}
            				index = (index-1+order.length) % order.length;
            				break;
            		}
            	}
                return order[index];
            }

            //rootコンテナより初期フォーカスを設定するオブジェクトを取得
            public Component getDefaultComponent(Container focusCycleRoot) {
                return order[0];
            }
        };
		// The same policy is removed again in internalFrameClosing before logout.
		setFocusTraversalPolicy (policy);


		//表示
		show();

		//新規作成Ｆｏｌｄｅｒ名初期設定。
		newRow = new Vector();
		// Template row in table column order: type "D", name base "NewDir", unknown permission,
		// user and group, empty size, unknown date. mkdir clones it, appends a counter to the name
		// and replaces the other cells from the created directory.
		newRow.add("D");
		newRow.add("NewDir");
		newRow.add("不明");
		newRow.add("不明");
		newRow.add("不明");
		newRow.add("");
		newRow.add("不明");

	}

	/**************************************************************************
	 *ツリー部品を生成する。（JTreeオーバーライド）                        *
	 **************************************************************************/
	// jTreeの設定
	protected JTree getIFJTree(){

		//ルートノードの設定
		root_node = new DefaultMutableTreeNode(ConstParam.unix_separator);

		// The model's root node is named by the separator itself; MakeTree4U fills it from the
		// server, listing each level's directories but descending only into those on the current
		// path.
		tModel = new DefaultTreeModel(MakeTree4U(root_node));
		JTree jTree = new JTree(tModel);
		jTree.setRootVisible(true);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		// Leaves use the closed-folder icon because every node is a directory, so one whose
		// children have not been listed yet, and is therefore a leaf, still looks like a folder.
		renderer.setLeafIcon(renderer.getClosedIcon());
		//ツリー上のアイコン設定
		jTree.setCellRenderer(renderer);
		//ENTER・TABキーによる移動禁止
		Action act = new AbstractAction("RET"){
			 public void actionPerformed(ActionEvent e){}
		};
		InputMap imap = jTree.getInputMap();
		// Enter and Tab in the tree's focused input map are bound to an action with an empty body,
		// so these keys trigger no tree action.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),act.getValue(Action.NAME));
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),act.getValue(Action.NAME));
		ActionMap amap = jTree.getActionMap();
		amap.put(act.getValue(Action.NAME),act);
		return jTree;
	}

	/**************************************************************************
	 *テーブル部品を生成する。（JTableオーバーライド）                      *
	 **************************************************************************/
	// jTableの設定
	protected JTable getIFJTable(){

		//テーブルの列見出し
		header = new Vector();
		// Column 0 has an empty heading; UpdateFileList fills it with the type mark ("D", "L" or
		// blank), and every row built by this class follows the same seven-column order.
		header.add("");
		header.add("名前");
		header.add("権限");
		header.add("ユーザー");
		header.add("グループ");
		header.add("サイズ");
		header.add("更新日時");
	    Vector data = new Vector();

		tblModel = new MDIFtpTableModel(data,header);

		JTable jTable = new JTable(tblModel){
			// Ending an edit runs rename first, while the editor still holds the typed name and
			// backupFileName the old one; super then stores the value in the model, the tree is
			// refreshed for the renamed folder, and backupFileName is cleared so the next edit
			// needs a fresh original name.
			public void editingStopped(ChangeEvent e) {
				//編集セルからフォーカスを外すタイミングでフォルダ名変更（renameメソッド起動）
				rename(e);
				super.editingStopped(e);

				//ツリーの更新
				UpdateTree();
				backupFileName = null;
			}
		};

		//列幅調整モードの設定
		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//列幅調整モード設定時の列幅サイズの取得
		TableColumn Tcol0 = jTable.getColumnModel().getColumn(0);
		TableColumn Tcol1 = jTable.getColumnModel().getColumn(1);
		TableColumn Tcol2 = jTable.getColumnModel().getColumn(2);
		TableColumn Tcol3 = jTable.getColumnModel().getColumn(3);
		TableColumn Tcol4 = jTable.getColumnModel().getColumn(4);
		TableColumn Tcol5 = jTable.getColumnModel().getColumn(5);
		TableColumn Tcol6 = jTable.getColumnModel().getColumn(6);
		//列幅設定
		Tcol0.setPreferredWidth(ConstParam.ifFcolWidth0);
		Tcol1.setPreferredWidth(ConstParam.ifFcolWidth1);
		Tcol2.setPreferredWidth(ConstParam.ifFcolWidth2);
		Tcol3.setPreferredWidth(ConstParam.ifFcolWidth3);
		Tcol4.setPreferredWidth(ConstParam.ifFcolWidth4);
		Tcol5.setPreferredWidth(ConstParam.ifFcolWidth5);
		Tcol6.setPreferredWidth(ConstParam.ifFcolWidth6);
		//モデル設定値から列幅の設定を適用する
		jTable.setAutoCreateColumnsFromModel(false);

    //罫線を引かない
    jTable.setShowHorizontalLines(false);
    jTable.setShowVerticalLines(false);
    //フォルダアイコンとファイルアイコンプロパティ設定
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    // The renderer is given the tree renderer's closed-folder and leaf icons, so table entries use
    // the same images as the tree.
    jTable.setDefaultRenderer(Object.class, new MDIFtpTableCellRenderer2(renderer.getClosedIcon(),renderer.getLeafIcon()));

    //行単位でのセル選択を許可
    jTable.setRowSelectionAllowed(true);
    //複数セルの選択を許可
    jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    //列見出し追加
	final JTableHeader tabHead = jTable.getTableHeader();

	//列見出しの列移動をさせない
	tabHead.setReorderingAllowed(false);

	//ヘッダレンダラーの設定
	final ColumnRenderer headerRenderer = new ColumnRenderer();
	tabHead.setDefaultRenderer(headerRenderer);

	// Clicking a heading re-sorts by fetching a fresh listing: SortInfo and SortAsc are set here
	// and UpdateFileList applies them through SortFileList, so each sort is a round trip to the
	// server.
	tabHead.addMouseListener(new MouseAdapter(){
        public void mousePressed(MouseEvent e){
			//列幅変更イベント時は何もしない
			if(tabHead.getCursor().getType()==Cursor.E_RESIZE_CURSOR){return;}

	    	// Columns cannot be reordered, so this view index matches the model column the mapping
	    	// below uses: 1 name, 2 permission, 3 owner, 4 group, 5 size, 6 date. Column 0, the
	    	// type mark, is not sortable.
	    	int col = tabHead.columnAtPoint(e.getPoint());
	    	headerRenderer.setPressedColumn(col);
	    	headerRenderer.setSelectedColumn(col);
	    	tabHead.repaint();

	    	//列見出しのステータス（昇順・降順）の取得
	    	boolean isAscent = false;
	    	// Any state other than ascending sorts descending.
	    	if(ColumnRenderer.ASCENDING==headerRenderer.getState(col)){isAscent=true;}
	    	else{isAscent=false;}

	    	//最左列はソートするものがないので、それ以外をソート処理対象にする
	    	if(col!=0){
		    	//ソートイベント発生時の列番号をソート項目として保存
		    	if(col==1){SortInfo=FileComparator2.BASIS_NAME;}
		    	else if(col==5){SortInfo=FileComparator2.BASIS_SIZE;}
		    	else if(col==6){SortInfo=FileComparator2.BASIS_DATE;}
		    	else if(col==2){SortInfo=FileComparator2.BASIS_GRANT;}
		    	else if(col==3){SortInfo=FileComparator2.BASIS_OWNER;}
		    	else if(col==4){SortInfo=FileComparator2.BASIS_GROUP;}
		    	else{SortInfo=col;}
		    	//列見出しのステータス（昇順・降順）をソートのＡＳＣ指定に保存
		    	SortAsc=isAscent;

		    	//カレントＰＡＴＨの取得
				String strPath = ftp.getCurrentPath();
				// A trailing separator is added so the listing path ends the way paths built
				// elsewhere in this class do.
				if(!strPath.endsWith(ConstParam.unix_separator)){
					strPath = strPath+ConstParam.unix_separator;
				}

	    		try{
	    			// A PASV failure gets its own message advising normal transfer; any other
	    			// failure shows a generic one, and the table stays as UpdateFileList left it.
	    			UpdateFileList(strPath);
	    		}catch(PasvSocketException pse){
					InfoDialog("画面描画中にPASVコマンドでエラーが発生しました。\r\nPASVのチェックをはずしノーマル転送を行ってください。\r\n詳細：" + pse.toString());
	    		}catch(Exception ex){
	    			ex.printStackTrace();
					InfoDialog("画面描画中に何らかのエラーが発生しました。");
	    		}
	    	}
	 	}

        public void mouseReleased(MouseEvent e){
			int col = tabHead.columnAtPoint(e.getPoint());
			// The pressed highlight is cleared on release; the selected column set on press stays,
			// so the heading keeps marking the sort column.
			headerRenderer.setPressedColumn(-1);
			tabHead.repaint();
	 	}
    });


	//ENTER・TAB・左右キーによる移動禁止
	Action act = new AbstractAction("RET"){
		 public void actionPerformed(ActionEvent e){}
	};
	InputMap imap = jTable.getInputMap();
	// Enter, Tab, Left and Right are mapped to an empty action so they do not move the cell
	// selection; Tab is handled by keyPressed and the focus policy instead.
	imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),act.getValue(Action.NAME));
	imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),act.getValue(Action.NAME));
	imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0),act.getValue(Action.NAME));
	imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0),act.getValue(Action.NAME));
	ActionMap amap = jTable.getActionMap();
	amap.put(act.getValue(Action.NAME),act);

	return jTable;
    }

	/*********************************************************************************
	 *ディレクトリパス構成のノード(jTree)を取得する。                         *
	 *●ツリー選択時、テーブルのディレクトリダブルクリック時に実行される。     *
	 *********************************************************************************/
	private void getDirectPathMakeTree(String path){
	// Walks from the root to path one level at a time, relisting each level's node; the order
	// matters because each UpdateFileTree call adds the child node that the next PathSelect must
	// find. For segments a and b the loop visits sep, sep a sep, and sep a sep b sep. A failure
	// stops the walk after UpdateFileTree's own dialog and is only logged here, leaving deeper
	// levels unloaded.
	try{
		if(!path.endsWith(ConstParam.unix_separator)){path=path+ConstParam.unix_separator;}
		//パスの各階層の保持バッファ（ベクター）
		Vector vArray = new Vector();
		StringTokenizer token = new StringTokenizer(path,ConstParam.unix_separator);
	    while(token.hasMoreTokens()){
	    	// Each segment keeps a trailing separator because tree nodes are named that way;
	    	// doubled separators add nothing since StringTokenizer skips empty tokens.
	    	vArray.add(token.nextToken()+ConstParam.unix_separator);
		}
	    //先頭にルートディレクトリを足す。
		vArray.add(0,ConstParam.unix_separator);

		String strPath = new String();
		//ルートから順にノードツリーを辿る
		for(int i=0;i<vArray.size();i++){
			strPath=strPath+vArray.get(i);
			//パスに対応するツリーパスを取得する
			TreePath tempPath = PathSelect(root_node,strPath);
			//最終ノードを取得する
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)tempPath.getLastPathComponent();
			//ファイルツリーを再取得する。
			UpdateFileTree(lastNode,strPath);
		}
	}catch(Exception e){
		e.printStackTrace();
		System.out.println("getDirectPathMakeTree[exception]:"+e.toString());
	}
	}

	/**************************************************************************
	 *ディレクトリパス変更を行う、またＦＩＬＥ一覧（jTable)の更新を行う。  *
	 *●ＦＴＰクライアント画面のパスコマンド検出時に実行される。       　  *
	 **************************************************************************/
	private void DirectPathChange(String path){

		//ツリー選択のイベントリスナーを一時外す。
		jTree.removeTreeSelectionListener(this);
		// Both listeners stay detached while the tree is reloaded and reselected below; otherwise
		// setSelectionPath would fire valueChanged, which changes directory and refreshes again.
		// Both catch blocks swallow every Exception, so the re-adding at the end is reached on
		// those paths too.
		jTree.removeTreeExpansionListener(this);

	// In this class it runs after ftp.cmd has already changed the server directory, so the table
	// below lists the server's current path rather than the typed string.
	try{
		if(!path.endsWith(ConstParam.unix_separator)){path=path+ConstParam.unix_separator;}
		//パスの各階層の保持バッファ（ベクター）
		Vector vArray = new Vector();
		StringTokenizer token = new StringTokenizer(path,ConstParam.unix_separator);
	    while(token.hasMoreTokens()){
	    	vArray.add(token.nextToken()+ConstParam.unix_separator);
		}
	    //先頭にルートディレクトリを足す。
		vArray.add(0,ConstParam.unix_separator);

		String strPath = new String();
		//ルートから順にノードツリーを辿る
		for(int i=0;i<vArray.size();i++){
			strPath=strPath+vArray.get(i);
			//パスに対応するツリーパスを取得する
			TreePath tempPath = PathSelect(root_node,strPath);
			//最終ノードを取得する
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)tempPath.getLastPathComponent();
			//ファイルツリーを再取得する。
			UpdateFileTree(lastNode,strPath);
		}

		//ツリーの選択選択部を選択状態にする
		TreePath tempPath = PathSelect(root_node,strPath);
		// After the loop strPath is the full path with a trailing separator; its node is scrolled
		// to, selected and expanded so its subdirectories show.
		jTree.scrollPathToVisible(tempPath);
		jTree.setSelectionPath(tempPath);
		jTree.expandPath(tempPath);

		//テーブルファイルパスを再描画する
		UpdateFileList(ftp.getCurrentPath());
	}catch(PasvSocketException pse){
		Vector data = new Vector();
		// On failure the table is emptied and a dialog explains; the tree keeps whatever levels
		// were loaded before the error.
		tblModel.setDataVector(data,header);
		data.clear();
		InfoDialog("画面描画中にPASVコマンドでエラーが発生しました。\r\nPASVのチェックをはずしノーマル転送を行ってください。\r\n詳細：" + pse.toString());
	}catch(Exception ex){
		Vector data = new Vector();
		tblModel.setDataVector(data,header);
		data.clear();
		InfoDialog("画面描画中に何らかのエラーが発生しました。");
	}
		//ツリー選択のイベントリスナーを設定。
		jTree.addTreeSelectionListener(this);
		jTree.addTreeExpansionListener(this);
	}

	/**************************************************************************
     *パス文字列に対応するツリーパスを取得する。                            *
     **************************************************************************/
	protected TreePath PathSelect(DefaultMutableTreeNode node,String path){

	//パスの末尾がフォルダ終端区切り文字で終わっていなければ、区切り文字を付与する。
	if(!path.endsWith(ConstParam.unix_separator)){path=path+ConstParam.unix_separator;}
	//ツリーノード検索保持用ベクトル
	Vector tmpData = new Vector();
	//ツリーノード検索後、ＴＲＥＥＰＡＴＨを返却
	tmpData = PSanalysis(tmpData,node,path);
	// The TreePath runs from node down to the deepest node whose names match the path's leading
	// segments; if a segment has no matching child the path stops at its parent, so callers get a
	// shorter path rather than an exception.
	Object[] pathArray = new Object[tmpData.size()];
	for(int i=0;i<tmpData.size();i++){pathArray[i]=tmpData.get(i);}
	return new TreePath(pathArray);
	}

	/**************************************************************************
     *パスに一致するノードを再帰的に検索する。                              *
     *●MDIFtpClient2.PathSelectの下請処理。                                *
     **************************************************************************/
	protected Vector PSanalysis(Vector vData,DefaultMutableTreeNode node,String path){
		//カレントのノードを追加する。
		vData.add(node);

		if (path.indexOf(ConstParam.unix_separator) + 1 == -1){
			return vData;
		}

		//先頭の階層を除いたパスと、次の階層名を取得
		String tmpPath1 = path.substring(path.indexOf(ConstParam.unix_separator)+1);
		// Writing sep for ConstParam.unix_separator, for sep a sep b sep at the root: tmpPath1 is
		// a sep b sep and tmpPath2 is a sep, matching the child named a sep; the next call strips
		// to b sep, and the last to an empty string whose tmpPath2 is also empty, matching no
		// child and ending the search.
		String tmpPath2 = tmpPath1.substring(0,tmpPath1.indexOf(ConstParam.unix_separator)+1);
		//カレントノード下の探索
		for(int i=0;i<node.getChildCount();i++){
			//パスとカレントノードの下位ノードが一致すれば、そのノードより再帰的にパス検索を実施する。
			if(node.getChildAt(i).toString().equals(tmpPath2)){
				vData = PSanalysis(vData,(DefaultMutableTreeNode)node.getChildAt(i),tmpPath1);
			}
		}
		return vData;
	}

	/**************************************************************************
     *初回jTree作成。                                                       *
     **************************************************************************/
	private DefaultMutableTreeNode MakeTree4U(DefaultMutableTreeNode rootNode){
	try{
		//初回取得のカレントパス
		String CurrentPath = ftp.getCurrentPath();
		//パスの各階層の保持バッファ（ベクター）
		Vector vArray = new Vector();
		// Tokens here carry no separator, unlike getDirectPathMakeTree, and a leading empty string
		// is inserted so index j equals tree depth and the prefix rebuilt in MakeTree4U2 starts
		// with the separator: for sep a sep b, vArray is ['', a, b]. Exceptions are logged and the
		// root is returned with whatever was added.
		StringTokenizer token = new StringTokenizer(CurrentPath,ConstParam.unix_separator);
	    while(token.hasMoreTokens()){
	    	vArray.add(token.nextToken());
		}
	    //先頭にルートディレクトリ分の空文字を足す。
		vArray.add(0,"");

		//ルートディレクトリから作成する。
		MakeTree4U2(rootNode,ConstParam.unix_separator,1,vArray);
		System.out.println("MakeTree4U[初回ツリー作成]");
    }catch(Exception e){
    	e.printStackTrace();
		System.out.println("MakeTree4U[exception]:" +e.toString());
    }
        return rootNode;
	}

	/***************************************************************************
     *初回jTree作成（MakeTree4U）の補助処理。                                   *
     ***************************************************************************/
	private void MakeTree4U2(DefaultMutableTreeNode mainNode,String Path,int j,Vector vArray){
	// Lists Path and adds one node per directory in the default sort order, descending only into
	// the directory named vArray[j], the next segment of the current path. With j = 1 and segment
	// a, the prefix built below is '' + sep + a + sep, that is sep a sep, and recursion continues
	// with j = 2.
	try{
		//ディレクトリのファイル一覧を取得する。
		MDIFtpFile directory = new MDIFtpFile(Path,ftp);
		MDIFtpFile[] child_list = directory.listFiles();
		if(child_list != null){
			child_list = SortFileList(child_list,false);
			for(int i=0;i<child_list.length;i++){
				MDIFtpFile file = child_list[i];
			    if(file.isDirectory()){
					//ノード名取得
	                DefaultMutableTreeNode child_node = new DefaultMutableTreeNode(file.getName()+ConstParam.unix_separator);
	                mainNode.add(child_node);

			//カレントパス上のディレクトリであれば下位も作成する
			if(vArray.size()>j){
			  if(file.getName().equals(vArray.get(j))){
					String strTemp = new String();
					for(int k=0;k<j+1;k++){
						strTemp=strTemp+vArray.get(k)+ConstParam.unix_separator;
					}
					MakeTree4U2(child_node,strTemp,j+1,vArray);
			  }
			}
			    }
			}
		}else if(vArray.size()>j){
			// child_node：一覧が取得できないディレクトリ用ノード
	    	DefaultMutableTreeNode child_node = new DefaultMutableTreeNode(vArray.get(j)+ConstParam.unix_separator);
	    	mainNode.add(child_node);
			if(vArray.size()>j){
		    	String strTemp = new String();
		    	for(int k=0;k<j+1;k++){
		    		strTemp=strTemp+vArray.get(k)+ConstParam.unix_separator;
	    		}
	    		MakeTree4U2(child_node,strTemp,j+1,vArray);
			}
		}
	}catch(Exception e){
		e.printStackTrace();
		System.out.println("MakeTree4U2[exception]:" +e.toString());
		// A failure shows the unreadable path and stops this branch; nodes added so far remain in
		// the tree.
		InfoDialog("パスが読み取れません。カレントパス："+Path);
	}
	}

	/**************************************************************************
     *jTree更新。                                                          *
     **************************************************************************/
	protected void UpdateFileTree(DefaultMutableTreeNode lastNode,String lastPath)
	throws PasvSocketException,Exception{
	try{
		// Builds a temporary node holding the directories now on the server, then replaces
		// lastNode's children only when names differ by count or position; an identical listing
		// leaves the existing nodes, and their loaded subtrees, untouched.
		MDIFtpFile directory = new MDIFtpFile(lastPath,ftp);
		MDIFtpFile[] child_list = directory.listFiles();
		//カレントパス名ノードを追加
		DefaultMutableTreeNode parent_node = new DefaultMutableTreeNode(lastPath);

		if(child_list != null){
			child_list = SortFileList(child_list,false);
			for(int i=0;i<child_list.length;i++){
				MDIFtpFile file = child_list[i];
			    if(file.isDirectory()){
					//ノード名取得
	                DefaultMutableTreeNode child_node = new DefaultMutableTreeNode(file.getName()+ConstParam.unix_separator);
	                parent_node.add(child_node);
			    }
			}
		}else{
			// A null listing copies the current child names, so the comparison below finds no
			// difference and nothing is rebuilt.
			for(int k=0;k<lastNode.getChildCount();k++){
				DefaultMutableTreeNode child_node = new DefaultMutableTreeNode(lastNode.getChildAt(k).toString());
	    		parent_node.add(child_node);
			}
		}

		//新しくツリーをつくる必要があるかチェックする
		boolean remakeFlg = false;
		try{
			// Names are compared position by position, so a change in order alone also counts as a
			// difference and triggers a rebuild.
			if(lastNode.getChildCount()==parent_node.getChildCount()){
				for(int k=0;k<lastNode.getChildCount();k++){
					//名前を使って内容比較
					if(!lastNode.getChildAt(k).toString().equals(parent_node.getChildAt(k).toString())){
						remakeFlg=true;
					}
				}
			}else{
				remakeFlg=true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			remakeFlg=true;
		}

		//差異がある場合はノードを作り直す
		if(remakeFlg){
			boolean reloadFlg=false;
			if(lastNode.getChildCount()!= 0){
				reloadFlg=true;
			}

			// Rebuilding drops every grandchild, so directories deeper than lastNode that were
			// loaded earlier must be listed again later.
			lastNode.removeAllChildren();
			for(int j=0;j<parent_node.getChildCount();j++){
				// Each new child wraps the temporary node as its user object;
				// DefaultMutableTreeNode.toString returns the user object's toString, which is the
				// directory name, so PSanalysis and valueChanged still see the same text.
				lastNode.add(new DefaultMutableTreeNode(parent_node.getChildAt(j)));
			}

			// reload only runs when lastNode already had children; it reports a structure change
			// from the root, which collapses expanded paths, so callers record and restore
			// expansion themselves.
			if(reloadFlg){
				//ノードを再描画する
				System.out.println("UpdateFileTree[再描画]");
				tModel.reload();
			}
		}
		//ツリー再描画
		jTree.repaint();

	}catch(Exception e){
		System.out.println("UpdateFileTree[exception]:" +e.toString());
		InfoDialog("パスが読み取れません。カレントパス："+lastPath);
		// Any failure, a PasvSocketException included, reaches callers as a plain Exception after
		// this dialog has been shown, so it lands in their generic catch blocks.
		throw new Exception();
	}
	}

	/**************************************************************************
     *ファイル一覧(jTable)更新。                                           *
     **************************************************************************/
	protected void UpdateFileList(String strPath)
	throws PasvSocketException,Exception{

	try{
		Vector data = new Vector();
		// The table is emptied and the saved selection discarded before listing, so after a
		// failure or on an empty directory it stays empty rather than showing the previous
		// directory.
		tblModel.setDataVector(data,header);
		data.clear();
		//行を作り直すので、退避した選択行も破棄する
		jTblRow = -1;
		jTblRows = null;

		MDIFtpFile directory = new MDIFtpFile(strPath,ftp);
		MDIFtpFile[] child_list = directory.listFiles();

		if(child_list != null){
			if(child_list !=null && 0<child_list.length){
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
				// Sorting uses the header's SortInfo and SortAsc, so a relist keeps the last
				// chosen order.
				child_list = SortFileList(child_list,true);
				for(int i=0;i<child_list.length;i++){
					MDIFtpFile file = child_list[i];
					if(!file.isHidden()){
						//ファイル種別を表示用文字列に変換
						Vector row = new Vector();
						switch(file.getFileType()){
							// A file is shown as a blank, a directory as "D", a link as "L", and any
							// other type as a placeholder.
							case MDIFtpFile.FILE:row.add("");break;
							case MDIFtpFile.DIRECTORY:row.add("D");break;
							case MDIFtpFile.LINK:row.add("L");break;
							default:row.add("????????");break;
						}
						row.add(file.getName());
						row.add(file.getPermission());
						row.add(file.getOwner());
						row.add(file.getGroup());

						//サイズ取得（ＫＢ単位で切り上げ）
						if(file.isDirectory()){row.add("");}
						else{
							// Sizes round up to whole KB: 1500 bytes gives 1 from the division
							// plus 1 for the remainder 476, shown as "2 KB"; exactly 1024 bytes
							// gives "1 KB" and an empty file "0 KB".
							int intKBSize = new Double(Math.floor(file.length()/1024)).intValue();
							if(file.length()%1024>0){intKBSize=intKBSize+1;}
							row.add(intKBSize+" KB");
						}

						// A modification time of 0 is treated as unreadable and shown as "不明".
						if(file.lastModified()==0){row.add("不明");}
						else{
							//yyyy/mm/dd hh:mm:ssで更新日時を表示する。（時刻が0時ちょうどの場合は日付のみ）
							String upddate = new String();
							upddate =  formatter.format(file.getDate());
							// Characters from index 10 on are the time part " HH:mm:ss" of the
							// pattern; at exactly midnight only the first ten characters, the
							// date, are kept.
							upddate = (upddate.substring(10).equals(" 00:00:00")) ? upddate.substring(0, 10) : upddate;
							row.add(upddate);
						}
						// With sysOpe.dirView off, directories are left out of the table while the
						// tree still lists them.
						if(sysOpe.dirView){data.add(row);}
						else if (!file.isDirectory()){data.add(row);}
					}
				}

				tblModel.setDataVector(data,header);
				System.out.println("UpdateFileList[再描画]");

			}
		}
	}catch(PasvSocketException pse){
		// PASV failures are rethrown so callers can show the passive-mode advice; anything else
		// leaves the emptied table and is only logged.
		throw pse;
	}catch (Exception e){
		//画面がクリアされた状態で残る
		System.out.println("UpdateFileList[exception]:" +e.toString());
	}
	}

	/**
	 * sortFlag true applies the column and direction chosen in the header; false uses
	 * FileComparator2's default order, so tree nodes keep an order independent of the table sort.
	 */
	private MDIFtpFile[] SortFileList(MDIFtpFile[] child,boolean sortFlag){
		Comparator mfComp;
		if(sortFlag){
			//列見出しで指定されたソート項目・順序で比較する
			mfComp = new FileComparator2(SortInfo,SortAsc);
		}else{
			//既定の順序で比較する（ツリー用）
			mfComp = new FileComparator2();
		}

		// The array passed in is sorted in place and returned, so callers' arrays are reordered.
		Arrays.sort(child,mfComp);
		return child;
	}

	/**************************************************************************
     *画面(jTree・jTable)最新化。                                           *
     *●F5キー押下時などに実行される。                                      *
     **************************************************************************/
	protected void UpdateView(){
		//テーブルセルの編集状態を停止する。
		if (jTable.isEditing()){
	   	 	// A running cell edit is stopped before refreshing; stopCellEditing leads to the
	   	 	// table's editingStopped, so a pending rename reaches the server before the listing is
	   	 	// fetched.
	   	 	final TableCellEditor editor = jTable.getCellEditor();
				if (editor != null){
					editor.stopCellEditing();
				}
			}

		//ツリー選択のイベントリスナーを一時外す。
		jTree.removeTreeSelectionListener(this);
		// Listeners are detached so the reselection below does not re-enter valueChanged, which
		// itself ends in UpdateView.
		jTree.removeTreeExpansionListener(this);

	try{
		TreePath tempPath = PathSelect(root_node,ftp.getCurrentPath());
		final DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)tempPath.getLastPathComponent();
		// Expansion is recorded before UpdateFileTree because a model reload collapses the node;
		// it is reopened only if it was open, so F5 keeps what the user had expanded.
		boolean expanded = jTree.isExpanded(tempPath);
		UpdateFileTree(lastNode,ftp.getCurrentPath());
		//ツリーの選択選択部を選択状態にする
		jTree.scrollPathToVisible(tempPath);
		jTree.setSelectionPath(tempPath);
		if(expanded){jTree.expandPath(tempPath);}

		// The table is relisted even when the tree is unchanged, so a refresh refetches sizes and
		// dates from the server.
		UpdateFileList(ftp.getCurrentPath());
	}catch(PasvSocketException pse){
		Vector data = new Vector();
		tblModel.setDataVector(data,header);
		data.clear();
		InfoDialog("画面描画中にPASVコマンドでエラーが発生しました。\r\nPASVのチェックをはずしノーマル転送を行ってください。\r\n詳細：" + pse.toString());
	}catch(Exception ex){
		//画面がクリアされた状態で残る
		Vector data = new Vector();
		tblModel.setDataVector(data,header);
		data.clear();
	}
		//ツリー選択のイベントリスナーを設定。
		jTree.addTreeSelectionListener(this);
		jTree.addTreeExpansionListener(this);

		//ウィンドウステータスバーにカレントディレクトリを表示する。
		setStatusBar(CurrentPath,1);
	}

	/**************************************************************************
     *画面(jTree)最新化。                                                   *
     **************************************************************************/
	protected void UpdateTree(){
		//ツリー選択のイベントリスナーを一時外す。
		jTree.removeTreeSelectionListener(this);
		// Refreshes only the tree node of the server's current path, keeping its expansion; rename
		// and mkdir use it because the table already shows their change, although a failure here
		// still empties the table.
		jTree.removeTreeExpansionListener(this);

	try{
		TreePath tempPath = PathSelect(root_node,ftp.getCurrentPath());
		final DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)tempPath.getLastPathComponent();
		boolean expanded = jTree.isExpanded(tempPath);
		UpdateFileTree(lastNode,ftp.getCurrentPath());

		//ツリーの選択選択部を選択状態にする
		jTree.scrollPathToVisible(tempPath);
		jTree.setSelectionPath(tempPath);
		if(expanded){jTree.expandPath(tempPath);}
	}catch(PasvSocketException pse){
		Vector data = new Vector();
		tblModel.setDataVector(data,header);
		data.clear();
		InfoDialog("画面描画中にPASVコマンドでエラーが発生しました。\r\nPASVのチェックをはずしノーマル転送を行ってください。\r\n詳細：" + pse.toString());
	}catch(Exception ex){
		//画面がクリアされた状態で残る
		Vector data = new Vector();
		tblModel.setDataVector(data,header);
		data.clear();
	}
		//ツリー選択のイベントリスナーを設定。
		jTree.addTreeSelectionListener(this);
		jTree.addTreeExpansionListener(this);
	}

	/**********************************************************
	 *ファイルの削除を実行する。                            *
	 **********************************************************/
 	protected void delete(){
		//テーブルでセルを選択中
		if(!(jTable.getValueAt(jTable.getSelectedRow(),1).equals(null))){
			//ファイル削除を行うか確認する。
			int rtnSts = JOptionPane.showConfirmDialog(sysOpe.mFrame ,"本当に削除してもよろしいですか？","QuestionDialog",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);

			//ＹＥＳの場合のみ処理を行う。
			if (rtnSts == JOptionPane.YES_OPTION){
			//カレントＰＡＴＨの取得
			String strTemp = ftp.getCurrentPath();

			// Deletion runs only after the user answers Yes; the directory is taken from the
			// server and given a trailing separator so names can be appended directly.
			if(!strTemp.endsWith(ConstParam.unix_separator)){
				strTemp = strTemp + ConstParam.unix_separator;
			}

			//選択した複数のレコードの確定
			int[] tempRow = jTable.getSelectedRows();
			//削除対象の選択レコードのファイル情報を保持するための配列領域を確保
			String[] StrFileArray = new String[tempRow.length];
			//削除対象の選択レコードのファイル情報を保持
			for(int i=0;i<tempRow.length;i++){StrFileArray[i] = (String)jTable.getValueAt(tempRow[i],1);}

			//選択したファイル（ＤＩＲ含む）の削除
			boolean errFlag = false;
			String errFiles = new String();
			// Names were copied out before any deletion because UpdateView later rebuilds the
			// rows; each file is tried even if an earlier one failed, and failures are collected
			// for one dialog.
			for(int i=0;i<StrFileArray.length;i++){
				MDIFtpFile ftpFile = null;
				try{
					ftpFile = new MDIFtpFile(strTemp+StrFileArray[i],ftp);
					System.out.println("delete[削除]:" + ftpFile.getAbsolutePath());
					// A false return is turned into an exception so it shares the catch that
					// records the path in errFiles.
					if(!ftpFile.delete()){
						throw new Exception("削除できませんでした。");
					}
				}catch(Exception ex){
					ex.printStackTrace();
					System.out.println("delete[ftpFile.delete()]:" + ex.toString());
					errFiles = errFiles + "  " + strTemp + StrFileArray[i] + "\r\n";
					errFlag = true;
				}
			}
			if(errFlag){
				String msg = new String();
				msg ="何らかのエラーが発生したため、以下のファイルを削除できませんでした。\r\n";
				// Each entry ends with \r\n; dropping the last two characters removes the final
				// line break, so two failures give two indented lines with none trailing.
				msg = msg + errFiles.substring(0,errFiles.length() - 2);
				InfoDialog(msg);
			}
			// The view is refreshed whether or not anything failed, so deleted entries disappear
			// and survivors remain listed.
			UpdateView();

			//選択状態変数の初期化
			jTblRow=-1;
			jTblRows=null;
	    	}
		}
	}

	/**********************************************************
	 *ファイル名称変更を実行する。                          *
	 **********************************************************/
	protected void rename(ChangeEvent e){
		boolean errFlag = false;

		// The directory comes from the server, and both the old and the new name are resolved
		// inside it.
		String strPath = ftp.getCurrentPath();
		if(!strPath.endsWith(ConstParam.unix_separator)){
			strPath = strPath+ConstParam.unix_separator;
		}

		//新しいフォルダ名を設定する。
		String newName = new String();
		// The event source is cast to DefaultCellEditor, the kind JTable uses by default for its
		// Object cells, to read the typed name.
		DefaultCellEditor editor = (DefaultCellEditor)e.getSource();
		newName = (String)editor.getCellEditorValue();

		//新しく指定されたフォルダ名をチェックする。
		if(newName.indexOf(" ")>=0){
			// A name containing a space is rejected before any server call, and the rename is not
			// attempted. The edit is cancelled, so the table keeps the old name.
			InfoDialog("新規作成のディレクトリにはスペースは含められません。\r\n正しく入力しなおしてください。");
			editor.cancelCellEditing();
			return;
		}

		//名称が変更された場合のみ更新を行う。
		if(!backupFileName.equals(newName)){

			   try{
					// Nothing reaches the server when the name is unchanged; otherwise the old
					// entry must exist and the new name must be free before renameTo is called
					// with the bare new name. Each failed check only sets errFlag, reported once
					// below.
					MDIFtpFile oldFile = new MDIFtpFile(strPath + backupFileName,ftp);
					if(oldFile.exists()){
						MDIFtpFile newFile = new MDIFtpFile(strPath + newName,ftp);
						if(!newFile.exists()){
							if(oldFile.renameTo(newName)){
								System.out.println("rename[名称変更]:" + newFile.getAbsolutePath() + " （旧:" + backupFileName + "）");
							}else{
								errFlag = true;
								System.out.println("異常");
							}
						}else{
							errFlag = true;
							System.out.println("ファイルがあった（あってはならない）");
						}
					}else{
						errFlag = true;
						System.out.println("ファイルなし");
					}
				}catch(Exception ex){ex.getStackTrace();errFlag=true;}

        if(errFlag){
          InfoDialog("何らかのエラーが発生したため、名称変更が完了できませんでした。");
        }
	}
	}

	/**********************************************************
	 *新規ディレクトリを作成し、名称編集状態にする。        *
	 **********************************************************/
	protected void mkdir(){
		try{
			String strPath = ftp.getCurrentPath();
			if(!strPath.endsWith(ConstParam.unix_separator)){
				strPath = strPath+ConstParam.unix_separator;
			}

			// ifCounter starts at 0 and is incremented before use, so the first candidate is
			// NewDir1; if NewDir1 and NewDir2 exist, the loop stops at NewDir3. Each probe is one
			// exists() query to the server.
			int ifCounter=0;
			String strDirName = new String();
			MDIFtpFile dirFile = null;

		      // The template is cloned so newRow keeps its placeholders for later folders; a
		      // shallow clone is enough since cells are replaced, not modified.
		      Vector row = (Vector)newRow.clone();
		      String str = (String)newRow.get(1);

		    //存在しない名前になるまで連番を増やす
		    do{
				ifCounter++;
				strDirName = str + ifCounter;
				dirFile = new MDIFtpFile(strPath + strDirName,ftp);
			}while(dirFile.exists());

			if(dirFile.mkdir()){
				System.out.println("mkdir[ディレクトリ作成]:" + dirFile.getAbsolutePath());
			    // Each pair replaces one cell: removing then inserting at the same index keeps the
			    // other positions, so cells 1 to 4 get the real name, permission, owner and group,
			    // cell 5 keeps the empty size and cell 6 gets the creation date.
			    row.removeElementAt(1);
			    row.add(1,strDirName);
			    row.removeElementAt(2);
				row.add(2,dirFile.getPermission());
			    row.removeElementAt(3);
				row.add(3,dirFile.getOwner());
			    row.removeElementAt(4);
				row.add(4,dirFile.getGroup());
			    row.removeElementAt(6);
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
				row.add(6,formatter.format(dirFile.getDate()));
			    // The row is appended at the end of the table regardless of the current sort, then
			    // selected and saved in jTblRow, jTblRows and backupFileName, which rename later
			    // compares against.
			    tblModel.addRow(row);

				 jTblRow = jTable.getRowCount()-1;
				 jTable.setRowSelectionInterval(jTblRow,jTblRow);
				 jTblRows = jTable.getSelectedRows();
				 backupFileName = (String)jTable.getValueAt(jTblRow,1);

				 //作成したフォルダを即座に名称編集状態にする
				 tblModel.cellEditFlag=true;
				 // cellEditFlag is set just for this editCellAt call and reset right after, so the
				 // flag is on only while the name editor is being opened.
				 boolean rtn = jTable.editCellAt(jTblRow,1);
				 System.out.println("jTable.editCellAt("+jTblRow+", 1) : "+rtn);
				 tblModel.cellEditFlag=false;

				//ツリーの更新
		    	UpdateTree();
		    	
				// Scrolling happens after UpdateTree so the new bottom row and its editor are
				// brought into view.
				jTable.scrollRectToVisible(jTable.getCellRect(jTblRow,1,true));

			}else{
				InfoDialog("何らかのエラーが発生したため、ディレクトリ作成が完了できませんでした。");
			}

		}catch (Exception e){
	    	e.getStackTrace();
	    	InfoDialog("何らかのエラーが発生したため、ディレクトリ作成が完了できませんでした。");
		}
 }

	/*******************************************************************
	 *サーバ側のファイルをファイルビューアーで開く。                   *
	 *******************************************************************/
	protected void fileview(){

	String strPath = new String();

	strPath = CurrentPath;
	//カレントＰＡＴＨの取得
	if(strPath.length()!=0 && !strPath.endsWith(ConstParam.unix_separator)){
		strPath = strPath+ConstParam.unix_separator+
		jTable.getValueAt(jTable.getSelectedRow(),1);
	}else{
		strPath = strPath+
		jTable.getValueAt(jTable.getSelectedRow(),1);
	}

	// The name comes from the name column of the first selected row; the download and the viewer
	// both use sysOpe.temporaryDir plus this name.
	String strFileName = (String)jTable.getValueAt(jTable.getSelectedRow(),1);
	try{
		// The name must resolve strictly inside the temporary directory; otherwise nothing is
		// downloaded and only a message is shown.
		if(!isUnderDir(sysOpe.temporaryDir,strFileName)){
			InfoDialog("ファイルを開くことができません。");
			return;
		}
		System.out.println(">>>>> ftp.get Start");
		System.out.println("ftp.get[download]:"+CurrentPath+strFileName);
		// The server file is read from CurrentPath, this window's record of the directory, rather
		// than a fresh ftp.getCurrentPath().
		ftp.get(sysOpe,strFileName,CurrentPath,sysOpe.temporaryDir);
		System.out.println(">>>>> ftp.get End");
		try{
			strPath = sysOpe.temporaryDir + strFileName;
			System.out.println("fileview[開く]:" + strPath);
			// The viewer setting and the file path are passed as two arguments, so spaces in
			// either are kept.
			String[] cmdArray = new String[]{sysOpe.getOpenTool(), strPath};
			// A launch failure is reported as a viewer-setting problem, while download failures
			// reach the outer catch and are only logged.
			Runtime.getRuntime().exec(cmdArray);
		}catch(Exception ex){
			ex.printStackTrace();
			InfoDialog("ファイルを開くことができません。\r\nファイルビューアーの設定を確認してください。");
		}
	}catch(Exception excep){
		excep.printStackTrace();
		System.out.println("MDIFtpClient2.mouseClicked[ftp.get()]:"+excep.toString());
	}
}

	/*******************************************************************
	 *ファイル名がディレクトリ配下に収まるか判定する。                 *
	 *******************************************************************/
	private boolean isUnderDir(String baseDir, String fileName) throws IOException{
		// Both paths are made canonical so .. segments and links are resolved before comparing. A
		// separator is appended to the base so a sibling whose name merely starts with the base
		// name fails; name x gives base plus x and passes, ../x resolves outside and fails, and an
		// empty name resolves to the base itself, which is not longer, so it fails.
		String basePath = new File(baseDir).getCanonicalPath();
		if(!basePath.endsWith(File.separator)){basePath = basePath + File.separator;}
		String targetPath = new File(baseDir + fileName).getCanonicalPath();
		return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
	}

	// ----------------------------- TreeSelectionListener method's ----------------------------
	public void valueChanged(TreeSelectionEvent e){

	// Runs for selection changes the user makes; code in this class that reselects
	// programmatically detaches this listener first. A null event or one without a path is
	// ignored.
	if(e != null){
    	//１レコード選択されたパスを取得する
		TreePath treePath = e.getPath();
		if(treePath == null){
			return;
		}
		String strTemp = new String();
		// Node texts are concatenated: the root's separator plus children named with a trailing
		// separator, so root, a, b yields sep a sep b sep.
		for(int i=0;i<treePath.getPath().length;i++){
			strTemp = strTemp+treePath.getPath()[i].toString();
		}

		// FTPサーバーのカレントパスをツリーのパスに変更
		System.out.println("valueChanged[TreeSelectionEvent]Next Path : " + strTemp);
		try{
			// A failed cd is reported but the method goes on, reading back the server's actual
			// directory, so tree and table follow wherever the server is rather than the clicked
			// node.
			ftp.cd(strTemp );
		}catch(PermissionException ex){
			System.out.println("valueChanged[ftp-PermissionException] : " + ex.toString());
			InfoDialog("権限不足のためディレクトリを変更できません。");
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println("valueChanged[ftp-Exception] : " + ex.toString());
		}
		System.out.println("valueChanged[TreeSelectionEvent]Current Path : "+ftp.getCurrentPath());

		//カレントパスの設定
		CurrentPath = ftp.getCurrentPath();
		// Ancestors are reloaded first so UpdateView's PathSelect finds the full path down to the
		// current directory.
		getDirectPathMakeTree(ftp.getCurrentPath());
		UpdateView();

		// The saved table selection is dropped because its row indices belonged to the previous
		// directory.
		jTblRow= -1;
		jTblRows = null;
	}
}

	//----------------------------- TreeExpansionListener method's ----------------------------
	public void treeCollapsed(TreeExpansionEvent e){}
	public void treeExpanded(TreeExpansionEvent e){}

	//------------------------------ MouseletListener method's ----------------------------
	//ファイル選択＆サブディレクトリ移動＆ファイル表示
	public void mouseClicked(MouseEvent e){

	//ダブルクリックされた場合のみイベントをかける。
	if(e.getClickCount()==2){
		//ダブルクリックした点の座標を取り出す。
		Point origin = e.getPoint();

		//座標からテーブルのＲＯＷ＆ＣＯＬＵＭＮをとる。
		int row = jTable.rowAtPoint(origin);
		// Acts on a click count of exactly 2. The point must lie on a cell, but the entry used is
		// the table's selected row, which the first click has already set to the clicked row.
		int column = jTable.columnAtPoint(origin);
		//テーブルセルが選択されていない場合（領域外）、処理しない。
		if(row == -1 || column == -1)return;

		String strPath = new String();
		//カレントＰＡＴＨの取得
		strPath = CurrentPath;
		// When CurrentPath is empty the name is appended as is; otherwise a separator is inserted
		// unless CurrentPath already ends with one.
		if(strPath.length()!=0 && !strPath.endsWith(ConstParam.unix_separator)){
			strPath = strPath+ConstParam.unix_separator+
			jTable.getValueAt(jTable.getSelectedRow(),1);
		}else{
			strPath = strPath+
			jTable.getValueAt(jTable.getSelectedRow(),1);
		}

			try{
				MDIFtpFile ftpFile = new MDIFtpFile(strPath,ftp);
				// Directories are entered; anything else goes to fileview, which downloads and
				// opens it.
				if(ftpFile.isDirectory()){
					// Listeners are detached only while the old node is expanded and the directory
					// changed; they are back before getDirectPathMakeTree, and UpdateView detaches
					// them again for its own reselection.
					jTree.removeTreeSelectionListener(this);
					jTree.removeTreeExpansionListener(this);

					//CurrentPathの選択時展開処理
					TreePath tempPath = PathSelect(root_node,CurrentPath);
					jTree.expandPath(tempPath);

					//ディレクトリパス追加
					if(!strPath.endsWith(ConstParam.unix_separator)){
						strPath = strPath + ConstParam.unix_separator;
					}
					try{
						// A failed cd is only logged here; CurrentPath is then read back from the
						// server, so the view stays on the directory the server reports.
						ftp.cd(strPath);
					}catch(Exception ex){
						ex.printStackTrace();
						System.out.println("mouseClicked[ftp-Exception] : " + ex.toString());
					}

					//カレントパスの設定
					CurrentPath = ftp.getCurrentPath();
					jTree.addTreeSelectionListener(this);
					jTree.addTreeExpansionListener(this);
					getDirectPathMakeTree(ftp.getCurrentPath());
					UpdateView();

				}else{fileview();}
			}catch(PermissionException ex){
				System.out.println("mouseClicked[ftp-PermissionException] : " + ex.toString());
				InfoDialog("権限不足のためディレクトリを変更できません。");
			}catch(Exception ex){
				ex.getStackTrace();
				InfoDialog("何らかのエラーが発生しました。");
			}
	}
}

	public void keyPressed(KeyEvent e){

	switch ( e.getKeyCode() )
	{

	case KeyEvent.VK_SHIFT://シフトキー単体押下フラグオン
		// CtrlShftFlag is only set in this method; Tab from the table reads it to choose the tree
		// over the command line.
		CtrlShftFlag = true;
		break;
	case KeyEvent.VK_CONTROL://コントロールキー単体押下フラグオン
		CtrlShftFlag = true;
		break;
	case KeyEvent.VK_TAB://フォーカス移動イベント
		// Tab is handled only while the table owns focus: to the tree when Shift or Ctrl was
		// pressed, otherwise to the command field if its bar is visible, else back to the first
		// combo.
		if(jTable.isFocusOwner()){
			//CtrlShftFlag＋TABはツリーへ
			if(CtrlShftFlag){
				jTree.requestFocus();
			//TabOnlyはコマンドラインまたは先頭へ
			}else{
				if(toolBar2.isVisible()){jTFldCmd.requestFocus();}
				else{jCBox1.requestFocus();}
			}
		}

		break;

	case KeyEvent.VK_F5://Ｆ５リフレッシュ
		UpdateView();
		break;

	case KeyEvent.VK_DELETE://delete削除
		//テーブルでセルを選択中
		if(jTable.isFocusOwner()&&jTable.getSelectedRow()!=-1){
			delete();
		}
		break;

	default:
		break;
	}
}

	public void focusGained(FocusEvent e){

	// Text fields select their whole content on focus. For the table, rows saved in jTblRows are
	// re-added to the selection with the name column selected, then the combined selection is
	// saved again; this class sets jTblRows to null whenever it relists, so indices from another
	// directory are not reapplied.
	Component compo = e.getComponent();
	if(compo == jTField1 || compo == jTField2 || compo == jPField){
		//ＴＥＸＴＦＩＥＬＤ選択時に全選択の設定
		JTextComponent jTCompo = (JTextComponent)compo;
		jTCompo.selectAll();

	}else if(compo == jTFldCmd){
		//コマンドラインＴＥＸＴＦＩＥＬＤ選択時に全選択の設定
		JTextComponent jTCompo = (JTextComponent)compo;
		jTCompo.selectAll();

	}else if(compo == jTable){
		//テーブル選択時に前回選択状態に合わせることとする。
		if(jTblRows != null){
			jTable.setColumnSelectionInterval(1,1);
			for(int i=0;i<jTblRows.length;i++){
				jTable.addRowSelectionInterval(jTblRows[i],jTblRows[i]);
			}
		}
		jTblRows = jTable.getSelectedRows();
	}else{}
}

	//------------------------------- ActionListener method's ----------------------------
	public void actionPerformed(ActionEvent e){

	String com = e.getActionCommand();

	//コマンド（ＣＤのみ）
	if(com.equals(ConstParam.ifFcom5)){

	try{
		// Only "cd " commands in any letter case and the exact word "passive" are sent; everything
		// else gets a refusal dialog. A bare "cd" does not start with "cd " and is refused too.
		if(jTFldCmd.getText().toLowerCase().startsWith("cd ")){
				String strPath = new String();
				strPath = jTFldCmd.getText();
				// The argument is everything after the first space, trimmed: "CD  docs" gives
				// "docs", while "cd " followed only by spaces gives an empty string and the prompt
				// below.
				strPath = strPath.substring(strPath.indexOf(" ")).trim();

				if(strPath.length()!=0){
					try{
						MDIFtpFile ftpFile = new MDIFtpFile(strPath,ftp);
						// The target is checked as a directory before the raw command line is
						// sent, and the tree is then walked from the root through the typed path's
						// segments.
						if(ftpFile.isDirectory()){
							ftp.cmd(jTFldCmd.getText());
							CurrentPath = ftp.getCurrentPath();
							DirectPathChange(strPath);
							jTblRow= -1;
							jTblRows = null;
						}else{InfoDialog("ディレクトリではありません。正しく入力してください。");}
					}catch(PermissionException pe){
						InfoDialog("権限不足のためディレクトリを変更できません。");
					}
				}else{InfoDialog("cd(チェンジディレクトリ)先を正しく入力してください。");}
		}else if(jTFldCmd.getText().equals("passive")){
			ftp.cmd(jTFldCmd.getText());
		}else{ InfoDialog("cd(チェンジディレクトリ)以外のコマンドは（今は）許しません！？");
		}
	}catch(Exception ex){
		ex.printStackTrace();
		System.out.println("MDIFtpClient2.actionPerformed[ftp.cmd()]:"+ex.toString());
	}
	}
	//転送モードＣＢＯＸ
	else if(com.equals(ConstParam.ifFcom3)){

		//エンコードコンボボックスの制御
		if(jCBox1.getSelectedItem().toString().equals("Binary")){
			// Binary disables the encoding combo, and the focus policy skips that combo while it
			// is disabled.
			jCBox2.setEnabled(false);
		}else{
			jCBox2.setEnabled(true);
		}

		//表示中のみ設定を反映する
		if ( isShowing() ) {
			try{
				// A failure to change the mode is logged and the combo keeps its new selection.
				ftp.transMode(jCBox1.getSelectedItem().toString());
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println("MDIFtpClient2.actionPerformed[ftp.transMode()]:"+ex.toString());
			}
		}
	}
	//エンコードモード設定ＣＢＯＸ
	else if(com.equals(ConstParam.ifFcom4)){
		//表示中のみ設定を反映する
		if ( isShowing() ) {
			//言語コードの指定
			ftp.setEncodeMode(jCBox2.getSelectedItem().toString());
		}
	}
	//接続ＯＫ
	else if(com.equals(ConstParam.ifFcom1)){

		//接続情報の入力チェック
		if(jTField1.getText().length()==0
		||jTField2.getText().length()==0
		||(new String(jPField.getPassword()).length())==0){

			// Missing host, user or password closes the dialog with DialogStatus false and no
			// connection attempt; otherwise DialogStatus records whether ConnectFtpHost succeeded,
			// and the dialog closes either way.
			DialogStatus = false;
			//ホスト接続ダイアログ閉じアクション
			dialog.dispose();
			InfoDialog("接続先の情報を正しく入力してください。");

		}else{
			//接続先ホストの接続を試みる
			if(ConnectFtpHost()){
				//接続ダイアログに確定フラグを保持する。
				DialogStatus = true;
				//ホスト接続ダイアログ閉じアクション
				dialog.dispose();
			}else{
				//接続ダイアログに確定フラグを保持する。
				DialogStatus = false;
				//ホスト接続ダイアログ閉じアクション
				dialog.dispose();

			}
		}
	}
	//接続キャンセル
	else if(com.equals(ConstParam.ifFcom2)){
		//接続ダイアログに確定フラグを保持する。
		DialogStatus = false;
		//ホスト接続ダイアログ閉じアクション
		dialog.dispose();
}
}

	//------------------------------ ItemListener method's ---------------------------
	public void itemStateChanged(ItemEvent e){

	Object source = e.getItemSelectable();
	if(source == jChkBox1){
		//匿名接続CHECK時動作
		if ( e.getStateChange() == ItemEvent.SELECTED){
			// Anonymous login fills fixed credentials and locks both fields; unchecking empties
			// and unlocks them, discarding anything typed before.
			jTField2.setText("anonymous");
			jTField2.setEnabled(false);
			jPField.setText("guest@unknown.com");
			jPField.setEnabled(false);
		//匿名接続UNCHECK時動作
		}else{
			jTField2.setText("");
			jTField2.setEnabled(true);
			jPField.setText("");
			jPField.setEnabled(true);
		}
	}else if(source == jChkBox2){
		//コマンドチェックボックスがチェックされた場合、コマンドバーの表示を行う。
		if ( e.getStateChange() == ItemEvent.SELECTED){
			// Only the command bar's visibility changes; the focus policy reads this box on each
			// Tab, so the focus cycle follows at once.
			toolBar2.setVisible(true);
		//コマンドチェックボックスがチェックを解除された場合、コマンドバーの非表示を行う。
		}else{
			toolBar2.setVisible(false);
		}
	//パッシブモードチェック
	}else if(source == jChkBox3){
		//パッシブモードONの場合
		if ( e.getStateChange() == ItemEvent.SELECTED){
			// Passive mode is switched on the connection object directly, whether or not the frame
			// is showing.
			ftp.setPassiveMode(true);
		//パッシブモードOFFの場合
		}else{
			ftp.setPassiveMode(false);
		}

	}else if(source == jChkBox4){
		//コンソールチェックボックスがチェックされた場合、コンソールの表示を行う。
		if ( e.getStateChange() == ItemEvent.SELECTED){
			jSPaneTArea.setVisible(true);
			jSplitPane2.setDividerSize(ConstParam.divSize);
			// Same layout as in the constructor: the divider 120 pixels above the current frame
			// height, or a divider size of 0 when the console is hidden.
			jSplitPane2.setDividerLocation(getHeight()-120);
		//コンソールチェックボックスがチェックを解除された場合、コンソールの非表示を行う。
		}else{
			jSPaneTArea.setVisible(false);
			jSplitPane2.setDividerSize(0);
		}
	}
}

// ------------------------------------- ドラッグ'n'ドロップ -----------------------------
	//<<Overide>>DataFlavorで定義した内容のオブジェクトを返す。
	public Object getTransferData(final DataFlavor flavor){
		// Flavors are compared by identity. The connection flavor yields this window's ftp object
		// itself, stringFlavor yields a String[] of selected names rather than a String, and any
		// other flavor yields a bare Object.
		Object tmp = new Object();
		//接続インスタンスの送信
		if(flavor == ConstParam.compFlavor ){
			tmp = ftp;

		//選択ファイル名の送信
		}else if(flavor == DataFlavor.stringFlavor){
			//選択した複数のレコードの確定
			int[] tempRow = jTable.getSelectedRows();
			//転送対象の選択レコードのファイル情報を保持するための配列領域を確保
			String[] tempData = new String[tempRow.length];
			//転送対象の選択レコードのファイル情報を保持
			for(int i=0;i<tempRow.length;i++){tempData[i] = (String)jTable.getValueAt(tempRow[i],1);}
			tmp = tempData;
		}
		return tmp;
	}

    /**
     * Returns an array of DataFlavor objects indicating the flavors the data
     * can be provided in.  The array should be ordered according to preference
     * for providing the data (from most richly descriptive to least descriptive).
     * @return an array of data flavors in which this data can be transferred
     */
    public DataFlavor[] getTransferDataFlavors() {
    	// The order is a contract with drop: a receiving window reads index 0 as the connection
    	// and index 1 as the names, and a count of two marks the source as another FTP window.
    	DataFlavor f[] = new DataFlavor[2];
    	//ＦＴＰ接続オブジェクトのフレーバー
    	f[0] = ConstParam.compFlavor;
		//選択ファイル名（文字列配列）のフレーバー
    	f[1] = DataFlavor.stringFlavor;

    	return f;
    }

    /**
     * Returns whether or not the specified data flavor is supported for
     * this object.
     * @param flavor the requested flavor for the data
     * @return boolean indicating whether or not the data flavor is supported
     */
     public boolean isDataFlavorSupported(DataFlavor flavor){
    	//文字列フレーバーの場合true
    	if(flavor.equals(DataFlavor.stringFlavor)){
    		return true;
    	//ＦＴＰ接続オブジェクトのフレーバーの場合true
    	}else if(flavor.getHumanPresentableName().equals("Object")){
    		// The connection flavor is recognised by its human-presentable name "Object", not by
    		// identity as in getTransferData.
    		return true;
    	}else{
    		return false;
    	}
    }


   	//転送オブジェクトを受け取る時（ローカルファイル、他ＦＴＰウインドウからのＤ＆Ｄ）
    public void drop(DropTargetDropEvent e){

    	//ドロップとアクションを確定する。
    	e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

	try {
	    	// The drop is accepted before its data is inspected; the number of flavors decides the
	    	// source, one for local files and two for another FTP window, and any other count is
	    	// refused.
	    	Transferable trans = e.getTransferable();
	    	DataFlavor[] flavors = trans.getTransferDataFlavors();

	    	//ドロップされたオブジェクトがフレーバー数１の場合（ローカルファイル）。
	    	if(flavors.length == 1){

				//ローカルパスとファイル名一覧を取得
				Vector data = (Vector)trans.getTransferData(DataFlavor.stringFlavor);

				// Local drops carry a Vector whose element 0 is the local directory and element 1
				// a String[] of names; the drop is completed as successful before the checks
				// below, so a rejected drop still reports success.
				e.dropComplete(true);

				//Asciiなのに、言語が「JISAutoDetect」の場合、エラー
				if(jCBox1.getSelectedItem().toString().equals("Ascii")
				&&jCBox2.getSelectedItem().toString().equals("JISAutoDetect")){
					// As the message says, Ascii transfer needs a concrete target encoding, so
					// JISAutoDetect is refused before anything is sent.
					InfoDialog("転送が「Ascii」で行われる際\r\n言語コードを『JISAutoDetect』に設定できません。\r\n転送先の言語コードを指定してください。");
				}else{

					final String f_strLocalPath = (String)data.get(0);
					final String[] f_strFileName = (String[])data.get(1);
					final MDIFtpCom f_ftp = ftp;

					//ディレクトリ群ドロップチェック（未対応）
					boolean dirFlag = false;
					// One directory among the dropped names rejects the whole drop before anything
					// is uploaded.
					for(int i=0;i<f_strFileName.length;i++){
						File tempFile = new File(f_strLocalPath+f_strFileName[i]);
						if(tempFile.isDirectory()){
							dirFlag=true;
							break;
						}
					}

					//ドロップオブジェクトがディレクトリの場合
					if(dirFlag){
						InfoDialog("ディレクトリの転送には未対応です。");
						return;//転送なし

					}else{
						//別スレッドでアップロードを行う
						Thread thread = new Thread(){
						// Files are handled in order: ask before overwriting an existing remote
						// name, put the file, then refresh the view on the event thread with
						// invokeAndWait, so the next file starts only after the table shows the
						// previous one.
						public void run(){
						try{
							for(int i=0;i<f_strFileName.length;i++){
								boolean pFlag = false;

								//上書きのチェック
								MDIFtpFile tmpFile = new MDIFtpFile(f_ftp.getCurrentPath()+f_strFileName[i],f_ftp);
								if(tmpFile.exists()){
									//上書きを行うか確認する。
									int rtnSts = JOptionPane.showConfirmDialog(sysOpe.mFrame , "ファイルが存在します。[ " + f_strFileName[i] + " ]" + "\r\n" +"上書きしますか？","QuestionDialog",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
									//ＹＥＳの場合のみ転送する。
									if (rtnSts == JOptionPane.YES_OPTION){pFlag=true;}
									else{pFlag=false;}
								}else{pFlag=true;}

								if(pFlag){
									File tempLocalFile = new File(f_strLocalPath+f_strFileName[i]);
									// The size argument is clamped to int: a file of 3,000,000,000
									// bytes is passed as 2,147,483,647.
									int Size = (int)Math.min(tempLocalFile.length(), Integer.MAX_VALUE);

									try{
										System.out.println(">>>>> f_ftp.put Start");
										System.out.println("f_ftp.put[ upload ]from:" + f_strLocalPath+f_strFileName[i]);
										System.out.println("                    to :" + f_ftp.getCurrentPath()+f_strFileName[i]);
										f_ftp.put(sysOpe,f_strFileName[i],Size,f_strLocalPath,f_ftp.getCurrentPath());
										System.out.println(">>>>> f_ftp.put End");
									}catch(PasvSocketException pse){
										// A PASV failure aborts the remaining files through the
										// outer catch; other per-file failures are reported and
										// the loop moves on.
										throw pse;
									}catch(Exception ex){
										ex.printStackTrace();
										System.out.println("MDIFtpClient2.drop[ftp.put()]:" + ex.toString());
										InfoDialog("以下のファイルについて転送処理中にエラーが発生しました。\r\n　エラー対象ファイル：" + f_strFileName[i] + "\r\n" + "\r\n" +"再度転送を行うか、FTPウィンドウを開きなおしてください。");
									}

									// When the cancel flag is set after a put, the partial remote
									// file is deleted; if files remain, OK stops the rest after
									// one refresh, while Cancel continues with the next file.
									if(sysOpe.pmCancelFlag){

											//未転送ファイルのファイル削除
											try{
												MDIFtpFile ftpFile = new MDIFtpFile(f_ftp.getCurrentPath()+f_strFileName[i],f_ftp);
												System.out.println("f_ftp.put()転送中断[削除]:" + ftpFile.getAbsolutePath());
												ftpFile.delete();
											}catch(Exception ex){
												ex.printStackTrace();
												System.out.println("MDIFtpClient2.drop[ftpFile.delete()]:" + ex.toString());
											}

											//残りのファイルがある場合、全て中断するか確認する
											if((f_strFileName.length-1)>i){
												int Status = JOptionPane.showConfirmDialog(sysOpe.mFrame, "転送の中断が選択されました。残りすべての転送を中断しますか？" + "\r\n" + "「取消し」を選択すると、引き続き残りのファイルについて転送を行います。","確認",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
												if(Status==JOptionPane.OK_OPTION){
													SwingUtilities.invokeAndWait(new Runnable(){ public void run(){ UpdateView(); } });
													break;
												}
											}
									}
									//ファイルサイズ、時間（更新）の確定処理（イベントディスパッチスレッドで行う）。
									SwingUtilities.invokeAndWait(new Runnable(){ public void run(){ UpdateView(); } });
								}
							}
						}catch(PasvSocketException pse){
							System.out.println("MDIFtpClient2.drop[ftp.put()]:" + pse.toString());
							InfoDialog("転送処理中にエラーが発生しました。\r\n再度転送を行うか、FTPウィンドウを開きなおしてください。\r\n"
							+ "詳細：" + pse.toString());
						}catch(Exception e){
							e.printStackTrace();
							System.out.println("MDIFtpClient2.drop[ftp.put()]:" + e.toString());
							InfoDialog("転送処理中にエラーが発生しました。\r\n再度転送を行うか、FTPウィンドウを開きなおしてください。");
						}
						//メインフレームを再度有効にする。
						sysOpe.mFrame.setEnabled(true);
						// The main frame, disabled when the thread started, is re-enabled however
						// the loop ended, including after an exception.
						sysOpe.mFrame.requestFocusInWindow();//フォーカス移行
					}
				  };
				  thread.start();//スレッド実行開始
				  // The frame is disabled right after the thread starts, blocking input while
				  // files transfer; dialogs from the worker still use it as their parent.
				  sysOpe.mFrame.setEnabled(false);
				  sysOpe.mFrame.requestFocusInWindow();//フォーカス移行
					}
				}

	    	}else if(flavors.length == 2){

				//ドロップされたオブジェクトが他ＦＴＰウインドウの場合。ＦＴＰオブジェクト取得
				MDIFtpCom transftp = (MDIFtpCom)trans.getTransferData(flavors[0]);

				//転送元で選択されたファイル名一覧を取得
				String[] data = (String[])trans.getTransferData(flavors[1]);

				//自分自身へのドラッグを省くチェック
				if(!ftp.equals(transftp)){

					e.dropComplete(true);

					//Asciiなのに、言語が「JISAutoDetect」の場合、エラー
					if(jCBox1.getSelectedItem().toString().equals("Ascii")
					&&jCBox2.getSelectedItem().toString().equals("JISAutoDetect")){
						InfoDialog("転送が「Ascii」で行われる際\r\n言語コードを『JISAutoDetect』に設定できません。\r\n転送先の言語コードを指定してください。");
					}else{

						final String[] f_strFileName = data;
						final MDIFtpCom f_transftp = transftp;
						final MDIFtpCom f_ftp = ftp;
						// These two paths are captured only for the log lines; the overwrite and
						// cleanup checks below read f_ftp.getCurrentPath() when they run.
						final String f_transPath = transftp.getCurrentPath();
						final String f_receivePath = ftp.getCurrentPath();

						//ディレクトリ群ドロップチェック（未対応）
						boolean dirFlag = false;
						// Unlike the local case, every name is checked on the source server, one
						// query each, before the drop is refused for any directory.
						for(int i=0;i<f_strFileName.length;i++){
							MDIFtpFile tempFile = new MDIFtpFile(f_transftp.getCurrentPath()+f_strFileName[i],f_transftp);
							if(tempFile.isDirectory()){
								dirFlag=true;
							}
						}

						//ドロップオブジェクトがディレクトリの場合
						if(dirFlag){
							InfoDialog("ディレクトリの転送には未対応です。");
							return;//転送なし

						}else{

							//別スレッドでＦＴＰ間転送を行う
							Thread thread = new Thread(){
							public void run(){
							try{
								for(int i=0;i<f_strFileName.length;i++){
									boolean pFlag = false;

									//上書きのチェック
									MDIFtpFile tmpFile = new MDIFtpFile(f_ftp.getCurrentPath()+f_strFileName[i],f_ftp);
									if(tmpFile.exists()){
										//上書きを行うか確認する。
										int rtnSts = JOptionPane.showConfirmDialog(sysOpe.mFrame , "ファイルが存在します。[ " + f_strFileName[i] + " ]" + "\r\n" +"上書きしますか？","QuestionDialog",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
										//ＹＥＳの場合のみ転送する。
										if (rtnSts == JOptionPane.YES_OPTION){pFlag=true;}
										else{pFlag=false;}
									}else{pFlag=true;}

									if(pFlag){

										try{
											//2重転送
											System.out.println(">>>>> f_ftp.getput Start");
											System.out.println("f_ftp.getput[download]from:" + f_transPath+f_strFileName[i]);
											System.out.println("f_ftp.getput[ upload ] to :" + f_receivePath+f_strFileName[i]);
											// getput reads the name from the source connection and
											// stores it on this one; other failures are logged,
											// and a message asking to retry with matching PORT or
											// PASV modes appears only when getPartPosition()
											// returns 1.
											f_ftp.getput(sysOpe,f_transftp,f_strFileName[i]);
											System.out.println(">>>>> f_ftp.getput End");
										}catch(PasvSocketException pse){
											throw pse;
										}catch(Exception ex){
											ex.printStackTrace();
											System.out.println("MDIFtpClient2.drop[ftp.getput()]:" + ex.toString());
											if(f_ftp.getPartPosition()==1){
												InfoDialog("FTP間直接転送を指示されましたが、セッションを正常に張ることができません。\r\n再度PORT＆PORTかPASV＆PASVで転送を試みてください。");
											}
										}

										if(sysOpe.pmCancelFlag){

											//未転送ファイルのファイル削除
											try{
												MDIFtpFile ftpFile = new MDIFtpFile(f_ftp.getCurrentPath()+f_strFileName[i],f_ftp);
												System.out.println("f_ftp.getput()転送中断[削除]:" + ftpFile.getAbsolutePath());
												ftpFile.delete();
											}catch(Exception ex){
												ex.printStackTrace();
												System.out.println("MDIFtpClient2.drop[ftpFile.delete()]:" + ex.toString());
											}

											//残りのファイルがある場合、全て中断するか確認する
											if((f_strFileName.length-1)>i){
												int Status = JOptionPane.showConfirmDialog(sysOpe.mFrame, "転送の中断が選択されました。残りすべての転送を中断しますか？" + "\r\n" + "「取消し」を選択すると、引き続き残りのファイルについて転送を行います。","確認",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
												if(Status==JOptionPane.OK_OPTION){
													SwingUtilities.invokeAndWait(new Runnable(){ public void run(){ UpdateView(); } });
													break;
												}
											}
										}
										//ファイルサイズ、時間（更新）の確定処理（イベントディスパッチスレッドで行う）。
										SwingUtilities.invokeAndWait(new Runnable(){ public void run(){ UpdateView(); } });

									}
								}
							}catch(PasvSocketException pse){
								System.out.println("MDIFtpClient2.drop[ftp.getput()]:" + pse.toString());
								InfoDialog("転送処理中にエラーが発生しました。\r\n再度転送を行うか、FTPウィンドウを開きなおしてください。\r\n"
								+ "詳細：" + pse.toString());
							}catch(Exception e){
								e.printStackTrace();
								System.out.println("MDIFtpClient2.drop[ftp.getput()]:" + e.toString());
								InfoDialog("転送処理中にエラーが発生しました。\r\n再度転送を行うか、FTPウィンドウを開きなおしてください。");
							}
							//メインフレームを再度有効にする。
							sysOpe.mFrame.setEnabled(true);
							sysOpe.mFrame.requestFocusInWindow();//フォーカス移行
						}
					  };
					  thread.start();//スレッド実行開始
					  sysOpe.mFrame.setEnabled(false);
					  sysOpe.mFrame.requestFocusInWindow();//フォーカス移行
					}
					}
				}else{
					e.dropComplete(false);
				}
	    	}else{e.dropComplete(false);}

		} catch(PasvSocketException pse) {
			// A PASV failure while reading the drop data refuses the drop with a message; any
			// other failure refuses it after logging, without a dialog.
			e.dropComplete(false);
			InfoDialog("転送処理中にエラーが発生しました。\r\n再度転送を行うか、FTPウィンドウを開きなおしてください。\r\n"
			+ "詳細：" + pse.toString());
  	}catch(Exception ex){
  		ex.printStackTrace();
  		e.dropComplete(false);
  	}
    }

}
