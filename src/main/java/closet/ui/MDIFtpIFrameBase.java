/*
 * Provides the shared base for an internal window that shows a directory tree on the left and a
 * file table on the right, optionally preceded by a modal connection dialog whose fields are later
 * read by ConnectFtpHost. The constructor obtains the tree and table from the subclass through
 * getIFJTree and getIFJTable, registers this object as their listener, and makes the table a drag
 * source and both the table and split pane drop targets. The mouse, key and focus handlers share
 * jTblRow and jTblRows as a remembered selection that survives presses, drags and the right-click
 * popup menu. The popup's actions call the subclass's fileview, delete and mkdir, or start an
 * in-place rename of the name column. Tree and list loading and the data supplied for drags are
 * left abstract for subclasses.
 */
package closet.ui;

import closet.ConstParam;
import closet.PasvSocketException;
import closet.SystemOperator;
import closet.net.ftp.MDIFtpCom;
import closet.ui.tblutl.MDIFtpTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/*******************************************************
 * MDIFtpIFrameBase
 ******************************************************/
public abstract class MDIFtpIFrameBase
    extends JInternalFrame
    implements ActionListener, KeyListener, ItemListener,
               FocusListener, InternalFrameListener, MouseListener,
               MouseMotionListener, TreeSelectionListener, TreeExpansionListener,
               Transferable, DragGestureListener, DropTargetListener
{
    /**
     * Set first in the constructor; setStatusBar, InfoDialog and ConnectDialog all dereference it,
     * so it must not be null.
     */
    protected SystemOperator sysOpe;
    protected JPanel panel;
    protected JSplitPane jSplitPane;
    protected DefaultMutableTreeNode root_node;
    protected DefaultTreeModel tModel;
    protected JTree jTree;
    protected MDIFtpTableModel tblModel;
    protected JTable jTable;
    /**
     * Initialised here, so it exists before any subclass code runs; this class never reads it.
     */
    protected Vector header = new Vector();
    /**
     * The constructor builds its DragSource in a local variable of the same name, so this field
     * stays null unless a subclass assigns it.
     */
    protected DragSource source;
    //パスワードダイアログ用
    protected JDialog dialog;
    /**
     * Reset to false at the start of ConnectDialog and returned once the modal dialog closes; true
     * means the dialog was accepted.
     */
    protected boolean DialogStatus = false;
    protected JTextField jTField1;
    protected JTextField jTField2;
    protected JCheckBox jChkBox1;
    protected JPasswordField jPField;
    protected JComboBox jCBox1;
    protected JComboBox jCBox2;
    protected JButton btnOKDialog;
    protected JButton btnNGDialog;

    /**
     * Replaced on each successful ConnectFtpHost, or set directly through setFtpconn.
     */
    protected MDIFtpCom ftp; // FTPサーバ接続
    protected JTextArea console;
    /**
     * Set to true by the constructor only after the connection dialog returns true; it stays false
     * when FTPFlag is false.
     */
    protected boolean ConnectFlag = false;
    // キー押下状態監視用
    protected boolean CtrlShftFlag = false;
    // マルチ・クリック用
    protected int jTblRow = -1;
    /**
     * jTblRow is the row under the last press (-1 when the press hit no cell); jTblRows is the
     * saved multi-row selection, and null means nothing is saved, which disables most popup items.
     */
    protected int[] jTblRows;
    // 名前変更用
    protected String backupFileName = null;
    /**
     * Declared for the rename feature alongside backupFileName, but never read or written in this
     * class.
     */
    protected Vector newRow;
    // ソート時
    protected int SortInfo = 0;
    /**
     * Together with SortInfo, holds sort state for subclasses; neither is read in this class.
     */
    protected boolean SortAsc = true;
    /**
     * Shown in status bar slot 1 whenever this frame becomes the selected frame.
     */
    protected String CurrentPath;

    /*******************************************************
     * MDIFtpIFrameBase
     ******************************************************/
    public MDIFtpIFrameBase(SystemOperator sysOpe, boolean FTPFlag) {
        // システムオペレータ
        setsysOpe( sysOpe );
        // With FTPFlag true the console is created and the connection dialog is shown before any
        // layout; with false the frame is built without a console or dialog and ConnectFlag stays
        // false.
        if( FTPFlag ) {
            // コンソールパネル
            console = new JTextArea();
            console.setEditable( false );
            console.setAutoscrolls( true );
            console.setFont( new Font("Monospaced", Font.PLAIN, 12) );
            console.append( "Hello, Welcome to 『MDIみたいなウィンドウ形式のJavaFTPツール』!\r\n" );
            console.append( "Please give skilled slowly.\r\n" );
            console.append( "\r\n" );
            // 接続時パスワード入力ダイアログ
            if( ConnectDialog() == false )
                return;
            // Reached only when ConnectDialog returned true; on false the constructor returns at
            // once, so panel, jSplitPane, jTree and jTable stay null and no listeners or drop
            // targets are installed.
            ConnectFlag = true;
        }
        // Panel
        panel =  new JPanel();
        panel.setLayout( new BorderLayout() );
        // Split Panel
        jSplitPane = new JSplitPane();
        // ConstParam.divSize gives the width of the bar between the tree and the table.
        jSplitPane.setDividerSize( ConstParam.divSize );
        // Tree
        jTree = getIFJTree();
        // The selection and expansion callbacks are empty here and exist for subclasses to
        // override; the key listener lets keyReleased track the Shift and Control keys.
        jTree.addTreeSelectionListener( this );
        jTree.addTreeExpansionListener( this );
        jTree.addKeyListener( this );
        JScrollPane jSPaneTree = new JScrollPane();
        jSPaneTree.getViewport().setView( jTree );
        jSplitPane.setLeftComponent( jSPaneTree );
        // Table
        jTable = getIFJTable();
        // The mouse and motion listeners drive the selection handling in mousePressed,
        // mouseReleased and mouseDragged, and focusLost saves the selection when the table loses
        // focus.
        jTable.addMouseListener( this );
        jTable.addMouseMotionListener( this );
        jTable.addKeyListener( this );
        jTable.addFocusListener( this );
        JScrollPane jSPaneTable = new JScrollPane();
        // Presses on the empty viewport below the last row reach mousePressed, where rowAtPoint
        // returns -1 and the saved selection is cleared, and a right click there still opens the
        // popup.
        jSPaneTable.addMouseListener( this );
        jSPaneTable.getViewport().setView( jTable );
        jSPaneTable.getViewport().setBackground( Color.white );
        jSplitPane.setRightComponent( jSPaneTable );
        // Drag and Drop機能を使用可能にする
        DragSource source = new DragSource();
        // adds a DragGestureListener
        source.createDefaultDragGestureRecognizer(
             jTable,  // DragSourceとなるコンポーネント
             DnDConstants.ACTION_COPY,  // サポートするDnDアクション
             this);  // DragGestureListenerインターフェースを実装しているクラス
        // DropTargetへのDropTargetListenerの登録
        new DropTarget(
                jTable, // Drop対象のコンポーネント
                DnDConstants.ACTION_COPY_OR_MOVE, // サポートするDnDアクション
                this, // DropTargetListenerインターフェースを実装しているクラス
                true); // DropTargetを有効にする
        // The split pane is a drop target as well, so drops on the tree side or the divider reach
        // the same DropTargetListener methods as drops on the table.
        new DropTarget(
                jSplitPane, // Drop対象のコンポーネント
                DnDConstants.ACTION_COPY_OR_MOVE, // サポートするDnDアクション
                this, // DropTargetListenerインターフェースを実装しているクラス
                true); // DropTargetを有効にする
        // IFrame属性の設定
        this.setClosable( true );
        this.setMaximizable( true );
        this.setIconifiable( true );
        this.setResizable( true );
        // フレーム種別のイベントリスナ
        this.addInternalFrameListener( this );
    }

    /**
     * Called from the superclass constructor, which runs before the subclass's field initialisers
     * and constructor body, so implementations must not rely on subclass fields being set yet.
     */
    protected abstract JTree getIFJTree();
    protected abstract JTable getIFJTable();

    /**
     * Used by the constructor before any other setup, so the status bar and dialog owner are
     * available for the rest of construction.
     */
    protected void setsysOpe(SystemOperator sysOpe) {
        this.sysOpe = sysOpe;
    }
    protected SystemOperator getsysOpe() {
        return this.sysOpe;
    }
    public void setFtpconn(MDIFtpCom ftp) {
        this.ftp = ftp;
    }
    public MDIFtpCom getFtpconn() {
        return this.ftp;
    }

    /* ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- *
     *
     *   共通関数
     *
     * ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- */
    // ツリーのノードを選択する。
    protected abstract TreePath PathSelect(DefaultMutableTreeNode Dir_node, String dirPath);
    /**
     * These loading and refresh operations are implemented by subclasses; none of them is called
     * in this class.
     */
    protected abstract Vector PSanalysis(Vector vtFLList, DefaultMutableTreeNode Dir_node, String curPath);
    protected abstract void UpdateFileTree(DefaultMutableTreeNode selNode, String strForce) throws PasvSocketException, Exception;
    protected abstract void UpdateFileList(String selPath) throws PasvSocketException, Exception;
    protected abstract void UpdateView();
    protected abstract void UpdateTree();
    // ポップアップメニュー
    protected abstract void delete();
    protected abstract void mkdir();
    protected abstract void fileview();
    // ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- -----
    protected void setStatusBar(String msg, int place) {
        // place selects a slot in the application status bar; internalFrameActivated uses slot 1
        // for the current path.
        sysOpe.statusBar.setMessage(msg, place);
    }
    /**
     * The pointer's row decides the selection first: if it is already one of the saved rows, the
     * whole saved set is kept, otherwise the selection collapses to that one row, and the menu
     * items are then enabled from the resulting jTblRows.
     */
    protected void showPopup(MouseEvent e) {
        jTblRow = jTable.rowAtPoint(e.getPoint());
        // A right click below the last row gives -1 and leaves the table selection and jTblRows
        // untouched.
        if (jTblRow >= 0) {
            boolean selectedFlag = false;
            if (jTblRows == null) {
                // 単一選択の場合：選択されているものが１つ無いから
            } else {
                for (int i = 0; i < jTblRows.length; i++) {
                    if (jTblRows[i] == jTblRow)
                        selectedFlag = true;
                }
            }
            // Example: with rows 2 and 5 saved, a right click on row 5 keeps both selected, while
            // a right click on row 3 selects only row 3 and saves {3}.
            if (jTblRows == null || selectedFlag == false) {
                // 単一選択にする
                jTable.setRowSelectionInterval(jTblRow, jTblRow);
                jTblRows = jTable.getSelectedRows();
            }
            else {
                // 選択状態を再設定する
                for (int i = 0; i < jTblRows.length; i++) {
                    jTable.addRowSelectionInterval(jTblRows[i], jTblRows[i]);
                }
            }
        }
        // 編集のPopupMenu
        JPopupMenu pop = new JPopupMenu();
        // Enabled only when exactly one row is selected and that row has a non-empty value in the
        // column checked below.
        JMenuItem fileView = new JMenuItem("ファイルビューアーで開く");
        fileView.setFont( new Font("Monospaced", Font.PLAIN, 12) );
        fileView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                System.out.println("actionPerformed[fileView]");
                fileview();
            }
        });
        pop.add( fileView );
        if (jTblRows == null) {
            fileView.setEnabled(false);
        }
        else {
            if (jTblRows.length != 1) {
                fileView.setEnabled(false);
            }
            else {
                String strTemp = new String();
                // The checked column depends on the table layout: column 2 of a 4-column table or
                // column 5 of a 7-column table; any other column count leaves strTemp empty, so
                // the item stays disabled.
                if (jTable.getColumnCount() == 4) {
                    strTemp = (String)jTable.getValueAt(jTblRow, 2);
                }
                else if (jTable.getColumnCount() == 7) {
                    strTemp = (String)jTable.getValueAt(jTblRow, 5);
                }
                if (strTemp == null || strTemp.equals("")) {
                    fileView.setEnabled( false );
                }
            }
        }
        pop.addSeparator();

        // Enabled whenever a selection is saved, whatever its size, because delete() works on the
        // saved rows.
        JMenuItem delete = new JMenuItem("削除");
        delete.setFont( new Font("Monospaced", Font.PLAIN, 12) );
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                System.out.println("actionPerformed[delete]");
                delete();
            }
        });
        pop.add( delete );
        if (jTblRows == null)
            delete.setEnabled(false);

        JMenuItem rename = new JMenuItem("名前の変更");
        rename.setFont( new Font("Monospaced", Font.PLAIN, 12) );
        rename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                System.out.println("actionPerformed[rename]");
                // The old name from column 1 is kept in backupFileName before editing starts, so
                // the change can be compared against it later.
                backupFileName = (String)jTable.getValueAt(jTblRow, 1);
                // cellEditFlag is true only while editCellAt runs and is reset right after,
                // whatever editCellAt returns, so other ways of editing the table are not opened
                // by this flag.
                tblModel.cellEditFlag = true;
                boolean rtn = jTable.editCellAt(jTblRow, 1);
                System.out.println("jTable.editCellAt("+jTblRow+", 1) : "+rtn);
                tblModel.cellEditFlag = false;
            }
        });
        pop.add( rename );
        if (jTblRows == null) {
            rename.setEnabled(false);
        }
        else {
            // Renaming is offered only for a single selected row.
            if (jTblRows.length != 1) {
                rename.setEnabled(false);
            }
        }
        pop.addSeparator();

        // Always enabled, since creating a directory needs no selection.
        JMenuItem mkdir = new JMenuItem("ディレクトリ作成");
        mkdir.setFont( new Font("Monospaced", Font.PLAIN, 12) );
        mkdir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                System.out.println("actionPerformed[mkdir]");
                mkdir();
            }
        });
        pop.add( mkdir );
        // 表示
        pop.show( (JComponent)e.getSource(), e.getX(), e.getY() );
    }
    /**
     * The dialog is modal and owned by the main frame, so it blocks until it is dismissed.
     */
    protected void InfoDialog(String msg) {
        JOptionPane.showMessageDialog(sysOpe.mFrame, msg, "InfoDialog", JOptionPane.INFORMATION_MESSAGE);
    }
    // パスワードダイアログ
    private boolean ConnectDialog() {
        // Cleared first so that closing the dialog without pressing accept leaves the result
        // false.
        DialogStatus = false;
        // The dialog is modal, so show() at the end blocks until it is hidden and only then is
        // DialogStatus read.
        dialog = new JDialog(sysOpe.mFrame, "Connection Input", true);
        JPanel jPanel1 = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        jPanel1.setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel jLbljTF1 = new JLabel("IP Address");
        // One GridBagConstraints object is reused for every cell; setConstraints stores a copy, so
        // changing it afterwards does not affect components placed earlier.
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jLbljTF1, constraints);
        jTField1 = new JTextField();
        jTField1.addFocusListener(this);
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jTField1, constraints);
        jTField1.setPreferredSize( new Dimension(150, 19));
        // The item listener is this frame, so itemStateChanged is notified when anonymous login is
        // toggled; the focus policy below also reads this box to skip the user and password
        // fields.
        jChkBox1 = new JCheckBox("Anonymous Login ?");
        jChkBox1.addItemListener( this );
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.CENTER;
        layout.setConstraints(jChkBox1, constraints);

        JLabel jLbljTF2 = new JLabel("User");
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jLbljTF2, constraints);
        jTField2 = new JTextField();
        jTField2.addFocusListener(this);
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jTField2, constraints);
        jTField2.setPreferredSize( new Dimension(150, 19));

        JLabel jLbljPF = new JLabel("Password");
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jLbljPF, constraints);
        jPField = new JPasswordField();
        jPField.addFocusListener(this);
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jPField, constraints);
        jPField.setPreferredSize( new Dimension(150, 19));

        JLabel jLbljCB1 = new JLabel("Trans Mode");
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jLbljCB1, constraints);
        jCBox1 = new JComboBox();
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jCBox1, constraints);
        // The item text is passed unchanged to ftp.transMode in ConnectFtpHost.
        jCBox1.addItem("Ascii");
        jCBox1.addItem("Binary");
        jCBox1.addActionListener( this );
        // Both combo boxes share this frame's actionPerformed, so the ConstParam action commands
        // are what tell them apart from the two buttons.
        jCBox1.setActionCommand(ConstParam.ifFcom3);

        JLabel jLbljCB2 = new JLabel("Word Code");
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jLbljCB2, constraints);
        jCBox2 = new JComboBox();
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,1,1,1);
        layout.setConstraints(jCBox2, constraints);
        // The selected text is passed to the MDIFtpCom constructor as the encoding name.
        jCBox2.addItem("JISAutoDetect");
        jCBox2.addItem("SJIS");
        jCBox2.addItem("EUC-JP");
        jCBox2.addActionListener(this);
        jCBox2.setActionCommand(ConstParam.ifFcom4);
        // 整理
        jPanel1.add(jLbljTF1);
        jPanel1.add(jTField1);
        jPanel1.add(jChkBox1);
        jPanel1.add(jLbljTF2);
        jPanel1.add(jTField2);
        jPanel1.add(jLbljPF);
        jPanel1.add(jPField);
        jPanel1.add(jLbljCB1);
        jPanel1.add(jCBox1);
        jPanel1.add(jLbljCB2);
        jPanel1.add(jCBox2);
        dialog.getContentPane().add(jPanel1, BorderLayout.CENTER);
        // ボタンパネル
        JPanel jPanel2 = new JPanel();
        // Button text and action command are the same ConstParam value, which actionPerformed can
        // match on.
        btnOKDialog = new JButton(ConstParam.ifFcom1);
        btnOKDialog.addActionListener(this);
        btnOKDialog.setActionCommand(ConstParam.ifFcom1);
        btnNGDialog = new JButton(ConstParam.ifFcom2);
        btnNGDialog.addActionListener(this);
        btnNGDialog.setActionCommand(ConstParam.ifFcom2);

        jPanel2.add(btnOKDialog);
        jPanel2.add(btnNGDialog);
        dialog.getContentPane().add(jPanel2, BorderLayout.SOUTH);
        // ダイアログ自体
        dialog.setLocation(450, 340);
        dialog.setSize(255, 210);
		dialog.setResizable(false);
        // フォーカス順設定
        // 移動する順番にComponentを並べる
        // (ここでは配列で並べているが、
        // Collectionなどの順序付けされているものなら何でもよい)
        
        final Component[] order = {
            this.jTField1,
            this.jChkBox1,
            this.jTField2,
            this.jPField,
            this.jCBox1,
            this.jCBox2,
            this.btnOKDialog,
            this.btnNGDialog
        };
        // FocusTraversalPolicyクラスのオブジェクトを作成する
        FocusTraversalPolicy policy = new FocusTraversalPolicy() {
            // 位置(Component)と順番の簡単なチェックがすばやくできるようにList化
            List list = Arrays.asList(order);
            
            // Tab order is defined by indices into order: 0 host, 1 anonymous box, 2 user, 3
            // password, 4 mode, 5 encoding, 6 OK, 7 cancel.
            public Component getFirstComponent(Container focusCycleRoot) {
                // 順方向の最初の位置(Component)を返す
                // 移動する順番が並べられたorderの0番目を返す
                return order[0];
            }
            
            public Component getLastComponent(Container focusCycleRoot) {
                // 逆方向の最初の位置(Component)を返す
                // 移動する順番が並べられたorderのlength-1番目を返す
                return order[order.length - 1];
            }
            
            // indexOf gives -1 for a component not in order, which the default path maps to (-1 +
            // 1) % 8 = 0, the host field.
            public Component getComponentAfter(Container focusCycleRoot, Component aComponent){
                // 与えられたコンポーネントの次にくる順方向の位置(Component)を返す
                // 与えられたコンポーネントのorder上の位置にプラス１した
                // 次のコンポーネントを返す
            	int index = list.indexOf(aComponent);
            	// With anonymous login checked, Tab from the box (1) or the user field (2) jumps
            	// to the mode box (4), skipping user and password; from 4 it jumps to OK (6) when
            	// the encoding box is disabled.
            	if (jChkBox1.isSelected()) {
                    switch (index) {
                    case 1:
                        index = 4;
                        break;
                    case 2:
                        index = 4;
                        break;
                    case 4:
                        if (jCBox2.isEnabled() == false)
                            index = 6;
                        else
                            index = (index + 1) % order.length;
                        break;
                    default:
                        // Wraps forward: from cancel at index 7, (7 + 1) % 8 = 0 returns to the
                        // host field.
                        index = (index + 1) % order.length;
                        break;
                    }
            	}
            	else {
            		// Without anonymous login only the disabled encoding box is skipped: Tab from
            		// mode (4) goes straight to OK (6).
            		if (index == 4 && jCBox2.isEnabled() == false)
            			index = 6;
            		else
            			index = (index + 1) % order.length;
            	}
                return order[index];
            }
            
            // Reverse of getComponentAfter; an unknown component gives (-1 - 1 + 8) % 8 = 6, the
            // OK button.
            public Component getComponentBefore(Container focusCycleRoot, Component aComponent){
                // 与えられたコンポーネントの次にくる逆方向の位置(Component)を返す
                // 与えられたコンポーネントのorder上の位置マイナス１した
                // 前のコンポーネントを返す
            	int index = list.indexOf(aComponent);
                // With anonymous login checked, Shift-Tab from password (3) or mode (4) goes back
                // to the box (1), and from OK (6) to mode (4) when the encoding box is disabled.
                if (jChkBox1.isSelected()) {
                	switch (index) {
                    case 3:
                        index = 1;
                        break;
                    case 4:
                        index = 1;
                		break;
                    case 6:
                        if (jCBox2.isEnabled() == false)
                        	index = 4;
                        else
                            index = (index - 1 + order.length) % order.length;
                		break;
                	default:
                        // Adding order.length before the modulo keeps the index non-negative: from
                        // the host field, (0 - 1 + 8) % 8 = 7 wraps to cancel.
                        index = (index - 1 + order.length) % order.length;
                		break;
                	}
                }
                else {
            		if (index == 6 && jCBox2.isEnabled() == false)
            			index = 4;
            		else
            			index = (index - 1 + order.length) % order.length;
                }
                return order[index];
            }
            
            // Focus starts in the host field when the dialog opens.
            public Component getDefaultComponent(Container focusCycleRoot) {
                // このpolicyを使う最初のコンポーネントを返す
                // ここでは順方向の最初の位置(Component)をそのまま返す
                return order[0];
            }
        };

        // The policy is set before show(), because show() blocks on this modal dialog.
        dialog.setFocusTraversalPolicy(policy);

        // Returns only after the dialog is hidden; actionPerformed is empty in this class, so
        // DialogStatus is true only if an overriding handler sets it.
        dialog.show();
        return this.DialogStatus;
    }
	// FTP接続
	protected boolean ConnectFtpHost() {
        boolean ConnectFlag = false;
        try {
            if( jChkBox1.isSelected() == false ) {
                // The non-anonymous path sends host, user and the password characters turned into
                // a String; the anonymous path sends only the host.
                ftp = new MDIFtpCom(jTField1.getText(), jTField2.getText(), new String(jPField.getPassword()),
                        console, jCBox2.getSelectedItem().toString());
            }else{
                ftp = new MDIFtpCom(jTField1.getText(), console, jCBox2.getSelectedItem().toString());
            }
            // Runs only if the constructor did not throw; the mode is applied to the new
            // connection.
            ftp.transMode( jCBox1.getSelectedItem().toString() );
            ConnectFlag = true;
        }catch(Exception e) {
            e.printStackTrace();
            ConnectFlag = false;
            InfoDialog("ターゲットとの接続に失敗しました。");
            System.out.println("ConnectFtpHost[TargetInfo]Host:"+jTField1.getText());
            System.out.println("ConnectFtpHost[TargetInfo]User:"+jTField2.getText());
            System.out.println("ConnectFtpHost[TargetInfo]Pwd:****");
            System.out.println("ConnectFtpHost[exception]:"+e.toString());
        }
        return ConnectFlag;
    }

/* ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- *
 *
 *  Listener Interface Method
 *
 * ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- */
    // TreeSelectionListener
    public void valueChanged(TreeSelectionEvent e) {}
    // TreeExpansionListener
    public void treeCollapsed(TreeExpansionEvent e) {}
    public void treeExpanded(TreeExpansionEvent e) {}
    // MouseListener & MouseMotionListener
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    /**
     * A pending cell edit is stopped first, so a rename that is in progress ends before the
     * selection changes.
     */
    public void mousePressed(MouseEvent e) {
        if (jTable.isEditing()) {
            TableCellEditor editor = jTable.getCellEditor();
            if (editor != null)
                editor.stopCellEditing();
        }
        Point pt = e.getPoint();
        int row = jTable.rowAtPoint(pt);
        int col = jTable.columnAtPoint(pt);
        // A press outside any cell clears both the saved rows and the table selection, which greys
        // out most popup items.
        if (row == -1 || col == -1) {
            jTblRow = -1;
            jTblRows = null;
            jTable.clearSelection();
        }
        else {
            // Column 1, the name column, is forced as the selected column on every press.
            jTable.setColumnSelectionInterval(1, 1);
            jTblRow = jTable.getSelectedRow();

            boolean selectedFlag = false;
            if (jTblRows == null) {
                // 単一選択の場合：選択されているものが１つ無いから
            } else {
                for (int i = 0; i < jTblRows.length; i++) {
                    if (jTblRows[i] == jTblRow)
                        selectedFlag = true;
                }
            }
            // A press on a row outside the saved set saves the table's current selection; a press
            // inside it restores every saved row, so pressing to drag a multi-selection keeps all
            // of it selected.
            if (jTblRows == null || selectedFlag == false) {
                // 単一選択にする
                jTblRows = jTable.getSelectedRows();
            }
            else {
                // 複数選択にする
                if (jTblRows.length < jTable.getSelectedRowCount()) {
                    jTblRows = jTable.getSelectedRows();
                }
                for (int i = 0; i < jTblRows.length; i++) {
                    jTable.addRowSelectionInterval(jTblRows[i], jTblRows[i]);
                }
            }
        }
    }
    /**
     * X11 reports the popup trigger on the press, so the right button is checked as well.
     */
    public void mouseReleased(MouseEvent e) {
        // X11 reports the popup trigger on the press, so the right button is checked as well.
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
            showPopup(e);
        }else{
            // A plain left release with neither modifier flagged collapses the selection to the
            // row saved by mousePressed.
            if (jTblRow != -1 && CtrlShftFlag == false) {
                jTable.setColumnSelectionInterval(1, 1);
                jTable.setRowSelectionInterval(jTblRow, jTblRow);
                jTblRows = jTable.getSelectedRows();
            }
        }
    }
    /**
     * During a drag the selection is rebuilt from the saved rows, so dragging does not extend or
     * shrink the selection the press established.
     */
    public void mouseDragged(MouseEvent e) {
        jTable.setColumnSelectionInterval(1, 1);
        jTable.clearSelection();
        if (jTblRows == null)
            return;
        for (int i = 0; i < jTblRows.length; i++) {
            jTable.addRowSelectionInterval(jTblRows[i], jTblRows[i]);
        }
    }
    public void mouseMoved(MouseEvent e){}
    // KeyListener
    public void keyPressed(KeyEvent e){}
    /**
     * Releasing Shift or Control clears the flag that stops mouseReleased from collapsing the
     * selection; keyPressed is empty here, so this class only ever clears it.
     */
    public void keyReleased(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_SHIFT:
        case KeyEvent.VK_CONTROL:
            CtrlShftFlag = false;
            break;
        }
    }
    public void keyTyped(KeyEvent e){}
    // FocusListener
    public void focusGained(FocusEvent e) {}
    /**
     * The selection is saved when the table loses focus, but only while the frame is on screen, so
     * hiding or closing the frame does not overwrite it.
     */
    public void focusLost(FocusEvent e) {
        if (isShowing()) {
            jTblRows = jTable.getSelectedRows();
        }
    }
    // InternalFrameListener
    public void internalFrameActivated(InternalFrameEvent e) {
        // The status bar is updated only when this frame is the selected one, and shows
        // CurrentPath, which may still be null.
        System.out.println("Internal frame activated" + e);
        if (isSelected())
            setStatusBar(CurrentPath, 1);
    }
    public void internalFrameClosed(InternalFrameEvent e) {}
    public void internalFrameClosing(InternalFrameEvent e) {}
    public void internalFrameDeactivated(InternalFrameEvent e) {}
    public void internalFrameDeiconified(InternalFrameEvent e) {}
    public void internalFrameIconified(InternalFrameEvent e) {}
    public void internalFrameOpened(InternalFrameEvent e) {}
    // ActionListener ItemListener
    public void actionPerformed(ActionEvent e) {}
    public void itemStateChanged(ItemEvent e) {}
    // Transferable
    abstract public Object getTransferData(DataFlavor flavor);
    abstract public DataFlavor[] getTransferDataFlavors();
    abstract public boolean isDataFlavorSupported(DataFlavor flavor);
    // DragGestureListener
    public void dragGestureRecognized(DragGestureEvent event) {
        // ドラッグ操作の開始が認識されたときに呼び出される
        // startDragで指定したオブジェクトのtransferableインターフェースのメソッドが
        // ドロップ時に使用される
        int action = event.getDragAction();
        // action is the drag action the recogniser reported for this gesture.
        boolean copyFlag = ((action | DnDConstants.ACTION_COPY_OR_MOVE) != 0);
        if (copyFlag) {
            Cursor cursor = DragSource.DefaultCopyDrop;
            // This frame is passed as the Transferable, so the abstract getTransferData,
            // getTransferDataFlavors and isDataFlavorSupported supply the dragged data when it is
            // dropped.
            event.startDrag(cursor, this, null);
        }
        // The name column is reselected after the drag starts, matching the column rule used in
        // the mouse handlers.
        jTable.setColumnSelectionInterval(1, 1);
    }
    // DropTargetListener
    // コンポーネント上にドラッグが到着したときに呼び出されるメソッド
    public void dragEnter(DropTargetDragEvent event) {
        // Any drag over the table or split pane is accepted for either move or copy, without
        // checking its data flavors.
        event.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
    }
    // コンポーネント上にドラッグが到着した状態でドロップアクションが変更されたときに呼び出されるメソッド
    public void dropActionChanged(DropTargetDragEvent event) {}
    // コンポーネント上にドラッグが到着している最中に呼び出されるメソッド。
    // コンポーネントのある領域(サブコンポーネント)からドラッグが出て、別の領域(サブコンポーネント)に入ってもこのメソッドが呼ばれる。
    public void dragOver(DropTargetDragEvent event) {}
    // ドロップ操作が開始されたときに呼び出されるメソッド
    public void drop(DropTargetDropEvent event) {
    }
    // コンポーネント上にドラッグが到着後、ドラッグアンドドロップ操作が行われず、コンポーネントからドラッグが出ていった時に呼び出されるメソッド
    public void dragExit(DropTargetEvent event) {}
}
