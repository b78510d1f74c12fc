/*
 * Shows the local file system in an internal frame, with a tree of drives and folders on the left
 * and a sortable listing of the current folder on the right, and downloads remote files dropped
 * onto it. The shared CurrentPath string drives the view: it is empty for the drive list and
 * otherwise normally a folder path ending in the separator. Tree selection and table double-clicks
 * set it, and UpdateView turns it back into a tree path with PathSelect, refreshes that node's
 * children with UpdateFileTree and refills the table with UpdateFileList. Tree listeners are
 * detached around the tree updates in UpdateView, UpdateTree and mouseClicked so that selecting a
 * path there does not re-enter valueChanged. Delete, rename, mkdir and dropped downloads act on
 * files under CurrentPath and then call UpdateView or UpdateTree to redraw.
 */
package closet.ui;

import closet.ConstParam;
import closet.PasvSocketException;
import closet.SystemOperator;
import closet.file.FileComparator1;
import closet.file.MDIFtpFile;
import closet.net.ftp.MDIFtpCom;
import closet.ui.tblutl.ColumnRenderer;
import closet.ui.tblutl.MDIFtpTableCellRenderer1;
import closet.ui.tblutl.MDIFtpTableModel;
import closet.util.FileUtil;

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
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MDIFtpClient1 extends MDIFtpIFrameBase {
    
    /**
     * Lays the split pane into the frame, registers the frame on the desktop, selects the drive C:
     * node in the tree, installs a focus cycle of tree then table, shows the frame, and last
     * builds newRow, the row template that mkdir copies for a new folder.
     */
    public MDIFtpClient1(SystemOperator sysOpe) {
        super(sysOpe,false);
        
        jSplitPane.setDividerLocation(ConstParam.ifCdivPixel);
        panel.add(jSplitPane, BorderLayout.CENTER);
        this.setContentPane(panel);
        sysOpe.deskPane.add(this);

        // PathSelect resolves the string to the node path from the root to the C: drive node; if
        // no drive node carries that name, the path stops at the root.
        TreePath tempPath = PathSelect(root_node,new StringBuffer("C:").append(ConstParam.win_separator).toString());
        jTree.setSelectionPath(tempPath);
        
        this.setTitle("クライアント");

        this.setLocation(0,0);
        this.setSize(620,300);
        
        // The policy treats this two-element array as the whole focus cycle: first and default are
        // the tree, last is the table.
        final Component order[] = { jTree, jTable };
        FocusTraversalPolicy policy = new FocusTraversalPolicy() {
            List list = Arrays.asList(order);

            public Component getFirstComponent(Container focusCycleRoot) {
                return order[0];
            }

            public Component getLastComponent(Container focusCycleRoot) {
                return order[order.length - 1];
            }

            public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
                // indexOf gives -1 for a component outside the array, so next after such a
                // component is (-1 + 1) % 2 = 0, the tree.
                int index = list.indexOf(aComponent);
                // On leaving the tree in either direction, row 0, column 1 is selected if the
                // table has rows but no selection, so focus lands on a visible cell.
                if (aComponent.equals(jTree)) {
                    if (jTable.getSelectedRow() == -1 && jTable.getRowCount() > 0) {
                        jTable.setRowSelectionInterval(0, 0);
                        jTable.setColumnSelectionInterval(1, 1);
                    }
                }
                // With two entries this alternates: the tree at 0 goes to the table at 1, and the
                // table wraps back to 0.
                return order[(index + 1) % order.length];
            }

            public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
                int index = list.indexOf(aComponent);
                if (aComponent.equals(jTree)) {
                    if (jTable.getSelectedRow() == -1 && jTable.getRowCount() > 0) {
                        jTable.setRowSelectionInterval(0, 0);
                        jTable.setColumnSelectionInterval(1, 1);
                    }
                }
                // Adding order.length before the modulo keeps the index non-negative: before the
                // tree comes (0 - 1 + 2) % 2 = 1, the table.
                return order[(index - 1 + order.length) % order.length];
            }

            public Component getDefaultComponent(Container focusCycleRoot) {
                return order[0];
            }
        };
        this.setFocusTraversalPolicy(policy);
        this.show();
        // Template row for mkdir: directory marker, the base name that mkdir numbers, blank size
        // and the unknown-date text; mkdir reads index 1 as the base name and replaces indexes 1
        // and 3 in its copy.
        newRow = new Vector();
        newRow.add("D");
        newRow.add("NewDir");
        newRow.add("");
        newRow.add("不明");
    }
    
    // IF画面左上の JTreeを取得
    protected JTree getIFJTree() {
        // ルートノードを生成する
        root_node = new DefaultMutableTreeNode("マイ コンピュータ");
        
        // マイコンピュータ配下のドライブに対する処理
        File[] roots = File.listRoots();
        // root_node is rebuilt here with one child per filesystem root, named by the root's path
        // string; PSanalysis and UpdateFileTree find and compare nodes by these strings.
        for (int i=0; i<roots.length; i++) {
            // ドライブのノードを構築
            root_node.add(new DefaultMutableTreeNode(roots[i].getPath()));
        }
        // tModel is kept in a field because UpdateFileTree reloads it after swapping a node's
        // children.
        tModel = new DefaultTreeModel(root_node);
        JTree jTree = new JTree(tModel);
        jTree.setRootVisible (true);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Drives and folders stay leaves until UpdateFileTree gives them children, so leaves get
        // the closed-folder icon instead of the file icon.
        renderer.setLeafIcon(renderer.getClosedIcon());
        jTree.setCellRenderer(renderer);

        // キー入力を無効化するアクション
        Action act = new AbstractAction("RET") {
            // 何もしない
            public void actionPerformed(ActionEvent e) {
            }
        };
        // ENTER and TAB are bound to an action that does nothing, so these keys run none of the
        // tree's own bindings.
        InputMap imap = jTree.getInputMap();
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), act.getValue(Action.NAME));
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), act.getValue(Action.NAME));
        ActionMap amap = jTree.getActionMap();
        amap.put(act.getValue(Action.NAME), act);    
        
        return jTree;
    }
    
    // IF画面左下の JTableを取得
    protected JTable getIFJTable() {
        
        // header holds the four column titles, column 0 untitled for the directory marker; it is a
        // field because every refill passes it again to setDataVector.
        header = new Vector();
        header.add("");
        header.add("名前");
        header.add("サイズ");
        header.add("更新日時");
        Vector data = new Vector();
        tblModel = new MDIFtpTableModel(data, header);
        JTable jTable = new JTable(tblModel) {
            public void editingStopped(ChangeEvent e) {

                // When an edit ends, the file is renamed on disk from backupFileName to the typed
                // value, then the table stores the value and closes the editor, then the tree is
                // rebuilt so a renamed folder shows its new name, and finally backupFileName is
                // cleared.
                rename(e);
                super.editingStopped(e);
                UpdateTree();
                backupFileName = null;
            }
        };
        // Auto resize is off so the preferred widths set below are kept and a wide table scrolls
        // sideways.
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn Tcol0 = jTable.getColumnModel().getColumn(0);
        TableColumn Tcol1 = jTable.getColumnModel().getColumn(1);
        TableColumn Tcol2 = jTable.getColumnModel().getColumn(2);
        TableColumn Tcol3 = jTable.getColumnModel().getColumn(3);
        Tcol0.setPreferredWidth(ConstParam.ifCcolWidth0);
        Tcol1.setPreferredWidth(ConstParam.ifCcolWidth1);
        Tcol2.setPreferredWidth(ConstParam.ifCcolWidth2);
        Tcol3.setPreferredWidth(ConstParam.ifCcolWidth3);
        // With automatic column creation off, the repeated setDataVector calls in UpdateFileList
        // keep these columns and their widths instead of rebuilding them from the model.
        jTable.setAutoCreateColumnsFromModel(false);
        jTable.setShowHorizontalLines(false);
        jTable.setShowVerticalLines(false);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // The cell renderer gets the tree renderer's closed-folder and leaf icons, matching the
        // look of the tree.
        jTable.setDefaultRenderer(Object.class, new MDIFtpTableCellRenderer1(
            renderer.getClosedIcon(), renderer.getLeafIcon()));
        jTable.setRowSelectionAllowed(true);
        // Multiple-interval selection lets delete and drag act on several rows at once; both read
        // each selected row's name from column 1.
        jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // ヘッダレンダラ
        final JTableHeader tabHead = jTable.getTableHeader();
        
        // Columns cannot be moved, because getValueAt(row, 1) and columnAtPoint work with view
        // column indexes, which must stay equal to the model's.
        tabHead.setReorderingAllowed(false);
        final ColumnRenderer headerRenderer = new ColumnRenderer();
        tabHead.setDefaultRenderer(headerRenderer);
        tabHead.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                // A press while the header shows the resize cursor is a drag on a column border,
                // not a sort click, so it is ignored.
                if (tabHead.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                    return;
                }
                // The column is marked both pressed, cleared again on release, and selected, and
                // the header is repainted to show it.
                int col = tabHead.columnAtPoint(e.getPoint());
                headerRenderer.setPressedColumn(col);
                headerRenderer.setSelectedColumn(col);
                tabHead.repaint();

                // ソートする
                boolean isAscent;
                // The direction is whatever state the header renderer reports for that column;
                // ColumnRenderer decides how that state changes between clicks.
                if (ColumnRenderer.ASCENDING == headerRenderer.getState(col)) {
                    isAscent = true;
                } else {
                    isAscent = false;
                }
                
                // Column 0 only holds the directory marker and never sorts. Columns 1 to 3 sort
                // by name, size and date.
                if (col != 0) {
                    if (col == 1) {
                        SortInfo = FileComparator1.BASIS_NAME;
                    } else if (col == 2) {
                        SortInfo = FileComparator1.BASIS_SIZE;
                    } else if (col == 3) {
                        SortInfo = FileComparator1.BASIS_DATE;
                    } else {
                        SortInfo = col;
                    }
                    
                    // 昇順降順の保持
                    SortAsc = isAscent;
                    
                    // ファイル一覧のソート処理
                    String strPath = CurrentPath;
                    // CurrentPath "" (the drive list) is left empty, as in PathSelect.
                    if (!strPath.endsWith(ConstParam.win_separator) && strPath.length() != 0) {
                        strPath = new StringBuffer(strPath).append(ConstParam.win_separator).toString();
                    }
                    // Only the table is refilled in the new order; the tree is left alone and
                    // keeps FileComparator1's default order.
                    try {
                        UpdateFileList(strPath);
                    } catch (PasvSocketException pse) {
                        InfoDialog(new StringBuffer("画面描画中にPASVコマンドでエラーが発生しました。\r\n")
                                .append("PASVのチェックをはずしノーマル転送を行ってください。\r\n")
                                .append("詳細：").append(pse.toString()).toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        InfoDialog("画面描画中に何らかのエラーが発生しました。");
                    }
                }
            }

            // Release clears only the pressed look; the selected column stays marked.
            public void mouseReleased(MouseEvent e) {
                tabHead.columnAtPoint(e.getPoint());
                headerRenderer.setPressedColumn(-1);
                tabHead.repaint();
            }
        });
        
        // リスナー設定
        Action act = new AbstractAction("RET") {
            // 何もしない
            public void actionPerformed(ActionEvent e) {
            }
        };
        // ENTER, TAB and the left and right arrows run a do-nothing action instead of JTable's
        // default moves between cells, so the column selection stays on the name column where
        // focusGained and mkdir put it; TAB is handled in keyPressed instead.
        InputMap imap = jTable.getInputMap();
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), act.getValue(Action.NAME));
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), act.getValue(Action.NAME));
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), act.getValue(Action.NAME));
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), act.getValue(Action.NAME));
        ActionMap amap = jTable.getActionMap();
        amap.put(act.getValue(Action.NAME), act);    

        return jTable;
    }
    
    // 文字列からTreePathを取得
    protected TreePath PathSelect(DefaultMutableTreeNode node, String path) {
        // A separator is appended when missing, because folder node names end with the separator
        // and PSanalysis matches one separator-ended segment per level; the empty drive-list path
        // stays empty and resolves to the root alone.
        if (!path.endsWith(ConstParam.win_separator) && path.length() != 0) {
            path = new StringBuffer(path).append(ConstParam.win_separator).toString();
        }
        Vector tmpData = new Vector();
        // The root's name is put in front so the search starts at the root, writing (sep) for the
        // separator: C:(sep)Windows(sep) yields the root, the node C:(sep), then the node
        // Windows(sep).
        tmpData = PSanalysis(tmpData, node, new StringBuffer("マイ コンピュータ").append(path).toString());
        // The path ends at the deepest node whose name matched, so a folder not yet in the tree
        // gives the path to its nearest listed ancestor.
        Object pathArray[] = new Object[tmpData.size()];
        for (int i=0; i<tmpData.size(); i++) {
            pathArray[i] = tmpData.get(i);
        }
        return new TreePath(pathArray);
    }

    /**
     * Adds node, cuts the leading segment off path and looks among node's children for one named
     * like the next segment, the text up to and including the next separator, recursing into each
     * match. At the top call the 9-character root name is cut instead of a segment. The descent
     * ends when no child matches, so vData holds the nodes from the root down to the deepest
     * match.
     */
    protected Vector PSanalysis(Vector vData, DefaultMutableTreeNode node, String path) {
        vData.add(node);
        if (path.indexOf(ConstParam.win_separator)+1 == -1) {
            return vData;      // 抜ける（子ノードがない場合）
        } else {
            String tmpPath1 = new String();
            String tmpPath2 = new String();
            // Trace for the root name followed by C:(sep)Windows(sep): the top call gives tmpPath1
            // C:(sep)Windows(sep) and tmpPath2 C:(sep); the next call gives tmpPath1 Windows(sep)
            // and tmpPath2 Windows(sep); the last gets tmpPath1 empty, indexOf -1, and tmpPath2
            // empty, which matches no child.
            if (path.startsWith("マイ コンピュータ")) {
                tmpPath1 = path.substring(9);
                tmpPath2 = tmpPath1.substring(0, (tmpPath1.indexOf(ConstParam.win_separator))+1);
            } else {
                tmpPath1 = path.substring((path.indexOf(ConstParam.win_separator))+1);
                tmpPath2 = tmpPath1.substring(0, (tmpPath1.indexOf(ConstParam.win_separator))+1);
            }
            for (int i=0; i<node.getChildCount(); i++) {
                if (node.getChildAt(i).toString().equals(tmpPath2)) {
                    vData = PSanalysis(vData, (DefaultMutableTreeNode)node.getChildAt(i), tmpPath1);
                }
            }
        }
        return vData;
    }

    // ファイルツリー更新
    protected void UpdateFileTree(DefaultMutableTreeNode lastNode,
         String lastPath) throws PasvSocketException, Exception {
        // Builds a scratch node holding lastPath's current children, the drives for an empty path
        // and otherwise its visible subfolders, then copies them into lastNode only when the names
        // differ from lastNode's children. Any failure, such as an unreadable drive, shows a
        // dialog and rethrows a plain Exception, so callers learn only that it failed.
        try {
            DefaultMutableTreeNode parent_node = new DefaultMutableTreeNode(lastPath);
            File directory = new File(parent_node.toString());
            // listFiles returns null when the path cannot be listed, such as a drive with no disk;
            // the length check below then throws and the outer catch reports it. For the empty
            // path this array is not used.
            File[] child_list = directory.listFiles();
            
            // マイコンピュータ配下のドライブに対する処理
            if (lastPath.length() == 0) {
                File[] roots = File.listRoots();
                for (int i=0; i<roots.length; i++) {
                    // ドライブのノードを構築
                    DefaultMutableTreeNode child_node = new DefaultMutableTreeNode(roots[i].getPath());
                    parent_node.add(child_node);
                }
            } else {
                // ディレクトリであればノードを作る
                if (child_list.length > 0) {
                    // Tree folders use the default comparator, not the user's column order, so the
                    // tree does not follow header clicks.
                    child_list = SortFileList(child_list,false);
                    for (int i = 0; i < child_list.length; i++) {
                        if (child_list[i] != null) {
                            File file = child_list[i];
                            if (file.isDirectory() && !file.isHidden()) {
                                // Child names are the last path segment plus the separator, the
                                // form PSanalysis matches and valueChanged joins into CurrentPath.
                                DefaultMutableTreeNode child_node = new DefaultMutableTreeNode(
                                    new StringBuffer(PathNameCutter(file.getAbsolutePath())).append(ConstParam.win_separator).toString());
                                parent_node.add(child_node);
                            }
                        }
                    }
                }
            }
            
            // 以前と違う場合のみ子ノードを置き換える
            boolean remakeFlg = false;
            try {
                // Children are compared by name and position: old a, b against new a, c differ at
                // index 1 and are rebuilt, while equal lists leave lastNode and its expanded
                // subtree untouched. A failed comparison counts as a difference.
                if (lastNode.getChildCount() == parent_node.getChildCount()) {
                    for (int k=0; k<lastNode.getChildCount(); k++) {
                        if (!lastNode.getChildAt(k).toString().equals(parent_node.getChildAt(k).toString())) {
                            remakeFlg = true;
                        }
                    }
                } else {
                    remakeFlg = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                remakeFlg = true;
            }
            if (remakeFlg) {
                boolean reloadFlg = false;
                // The model is reloaded only when lastNode had children before the swap; a node
                // that had none just receives the new ones.
                if (lastNode.getChildCount() != 0) {
                    reloadFlg = true;
                }
                lastNode.removeAllChildren();
                for (int j=0; j<parent_node.getChildCount(); j++) {
                    // Each new child wraps the scratch child as its user object, so it shows the
                    // same name; it starts with no children of its own.
                    lastNode.add(new DefaultMutableTreeNode(parent_node.getChildAt(j)));
                }
                if (reloadFlg) {
                    System.out.println("UpdateFileTree[再描画]");
                    // モデルのリロード
                    tModel.reload();
                }
            }
            
            // ツリービューのリフレッシュ
            jTree.repaint();
        } catch (Exception e) {
            System.out.println("UpdateFileTree[exception]:" + e.toString());
            // リムーバブルドライブ(ディスク未挿入)などが読めない場合を想定
            InfoDialog(new StringBuffer(lastPath).append(" ドライブが読み取れません。ディスクを挿入してください。").toString());
            // The dialog has already been shown above, so callers can treat this bare Exception as
            // reported.
            throw new Exception();
        }
    }
    
    // ファイルリスト更新
    protected void UpdateFileList(String strPath) throws PasvSocketException, Exception {
        // Rebuilds the table rows for strPath: drive roots for the empty path, otherwise each
        // visible entry as marker, name, size and date, in the column order chosen in the header.
        // The saved selection is dropped first because row indexes change. An Exception raised
        // while listing is printed here and not passed on to the caller.
        try {
            // クリア
            Vector data = new Vector();
            Vector row;
            tblModel.setDataVector(data, header);
            // 行を作り直すので、退避した選択行も破棄する
            jTblRow = -1;
            jTblRows = null;
            if (strPath.length() == 0) {
                // マイコンピュータ配下のドライブに対する処理
                File[] roots = File.listRoots();
                for (int i=0; i<roots.length; i++) {
                    row = new Vector();
                    // D in column 0 marks a row as a directory, and drives are shown that way;
                    // files get an empty marker.
                    row.add("D");
                    row.add(roots[i].getPath());
                    row.add("");
                    row.add("");
                    data.add(row);
                }
                tblModel.setDataVector(data, header);
                System.out.println("UpdateFileList[再描画]");
            } else {
                File directory = new File(strPath);
                // If listFiles returns null, the length check throws and the catch below prints
                // it, leaving the cleared table without rows.
                File[] child_list = directory.listFiles();
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
                data.clear();
                if (child_list.length > 0) {
                    child_list = SortFileList(child_list,true);
                    for (int i = 0; i < child_list.length; i++) {
                        if (child_list[i] != null) {
                            File file = child_list[i];
                            if (!file.isHidden()) {
                                row = new Vector();
                                // ディレクトリかファイルかを判断
                                if (file.isDirectory()) {
                                    row.add("D");
                                } else {
                                    row.add("");
                                }
                                // ファイル名を分離する
                                row.add(PathNameCutter(file.getAbsolutePath()));
                                // サイズ
                                if (file.isDirectory()) {
                                    row.add("");
                                } else {
                                    // 端数切り上げ
                                    int intKBSize = (new Double(Math.floor(file.length()/1024))).intValue();
                                    if ((file.length()%1024) > 0) {
                                        intKBSize++;
                                    }
                                    row.add(new StringBuffer(String.valueOf(intKBSize)).append(" KB").toString());
                                }
                                // 最終更新日時
                                if (file.lastModified() == 0) {
                                    row.add("不明");
                                } else {
                                    row.add(formatter.format(new Date(file.lastModified())));
                                }
                                
                                // JTableに追加(ディレクトリ非表示オプションがある場合、ファイルのみ)
                                if (sysOpe.dirView) {
                                    data.add(row);
                                } else {
                                    if (!file.isDirectory()) {
                                        data.add(row);
                                    }
                                }
                            }
                        }
                    }
                }
                tblModel.setDataVector(data, header);
                System.out.println("UpdateFileList[再描画]");
            }
        } catch (Exception e) {
            System.out.println("UpdateFileList[exception]:" + e.toString());
        }
    }

    // 渡ってきたパスを分離する
    private String PathNameCutter(String strPath) {
        // Returns the text after the last separator by scanning every character and keeping the
        // index of the last separator seen, e.g. C:(sep)docs(sep)a.txt gives a.txt.
        int jCounter = 0;
        String strTemp = strPath;
        for (int j = 0; j < strTemp.length(); j++){
            if (strTemp.substring(j,j+1).equals(ConstParam.win_separator)) {
                jCounter = j;
            }
        }
        return strTemp.substring(jCounter+1);
    }
    
    // ファイルソート（渡ってきたフラグによって並び替え）
    private File[] SortFileList(File[] child, boolean sortFlag) {
        
        // With sortFlag true, the column and direction in SortInfo and SortAsc apply, as for the
        // table; with false, FileComparator1's default order applies, as for the tree.
        Comparator mfComp;
        if (sortFlag) {
            mfComp = new FileComparator1(SortInfo, SortAsc);
        } else {
            mfComp = new FileComparator1();
        }
        // The caller's array is sorted in place and returned.
        Arrays.sort(child, mfComp);
        return child;
    }
    
    // JTree/JTableの更新
    protected void UpdateView() {
        
        // An open cell edit is stopped first; this runs the table's editingStopped, which renames
        // the file and rebuilds the tree, so a pending rename reaches the disk before the folder
        // is listed again.
        if (jTable.isEditing()) {
            TableCellEditor editor = jTable.getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }
        }
        
        // リスナー削除
        jTree.removeTreeSelectionListener(this);
        // With both tree listeners detached, the setSelectionPath and expandPath calls below fire
        // no valueChanged, which would otherwise run UpdateView again.
        jTree.removeTreeExpansionListener(this);
        try {
            TreePath tempPath = PathSelect(root_node, CurrentPath);
            // Pathから直近のnodeを抽出
            DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) tempPath.getLastPathComponent();
            
            // 選択前の状態を退避
            boolean expanded = jTree.isExpanded(tempPath);
            
            // The expanded state is read before this call because swapping children and reloading
            // the model can collapse the node; the saved state is restored after the selection is
            // set.
            UpdateFileTree(lastNode, CurrentPath);
            
            // ノードが複数あった場合最後のノードまでスクロールしてくれる
            jTree.scrollPathToVisible(tempPath);
            
            // selectionを設定
            jTree.setSelectionPath(tempPath);

            // 展開状態を戻す
            if (expanded) {
                jTree.expandPath(tempPath);
            }
            
            // ファイルリスト更新
            UpdateFileList(CurrentPath);
            
        } catch (PasvSocketException pse) {
            // On failure the table is emptied so it does not keep showing files of another folder
            // under the new CurrentPath.
            Vector data = new Vector();
            tblModel.setDataVector(data, header);
            data.clear();
            InfoDialog(new StringBuffer("画面描画中にPASVコマンドでエラーが発生しました。\r\n")
                .append("PASVのチェックをはずしノーマル転送を行ってください。\r\n")
                .append("詳細：").append(pse.toString()).toString());
            
        } catch (Exception ex) {
            Vector data = new Vector();
            tblModel.setDataVector(data, header);
            data.clear();
        }
        
        // リスナー追加
        jTree.addTreeSelectionListener(this);
        // Listeners are reattached whether or not the refresh failed, and the status bar then
        // shows CurrentPath.
        jTree.addTreeExpansionListener(this);
        setStatusBar(CurrentPath, 1);
    }
    
    // JTreeの更新
    protected void UpdateTree() {
        
        // リスナー削除
        jTree.removeTreeSelectionListener(this);
        // Same steps as UpdateView without stopping an edit and without refilling the table;
        // rename and mkdir use it because the table already shows their change.
        jTree.removeTreeExpansionListener(this);
        try {
            TreePath tempPath = PathSelect(root_node, CurrentPath);
            // Pathから直近のnodeを抽出
            DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) tempPath.getLastPathComponent();
            
            // 選択前の状態を退避
            boolean expanded = jTree.isExpanded(tempPath);
            
            UpdateFileTree(lastNode, CurrentPath);
            
            // ノードが複数あった場合最後のノードまでスクロールしてくれる
            jTree.scrollPathToVisible(tempPath);
            
            // selectionを設定
            jTree.setSelectionPath(tempPath);

            // 展開状態を戻す
            if (expanded) {
                jTree.expandPath(tempPath);
            }
            
        } catch (PasvSocketException pse) {
            Vector data = new Vector();
            tblModel.setDataVector(data, header);
            data.clear();
            InfoDialog(new StringBuffer("画面描画中にPASVコマンドでエラーが発生しました。\r\n")
                .append("PASVのチェックをはずしノーマル転送を行ってください。\r\n")
                .append("詳細：").append(pse.toString()).toString());
            
        } catch (Exception ex) {
            Vector data = new Vector();
            tblModel.setDataVector(data, header);
            data.clear();
        }
        
        // リスナー追加 
        jTree.addTreeSelectionListener(this);
        jTree.addTreeExpansionListener(this);
    }
    
    
    // 削除処理
    protected void delete() {
        // ドライブ指定の場合は削除しない
        if (CurrentPath.length() != 0) {
            // The drive list, an empty CurrentPath, is excluded; otherwise one confirmation covers
            // all selected rows.
            int rtnSts = JOptionPane.showConfirmDialog(sysOpe.mFrame, "本当に削除してもよろしいですか？",
                "QuestionDialog",JOptionPane.YES_NO_OPTION ,JOptionPane.QUESTION_MESSAGE);
            if (rtnSts == JOptionPane.YES_OPTION) {
                // Names are read from column 1 of each selected row before anything is deleted,
                // since UpdateView later rebuilds the rows.
                int[] tempRow = jTable.getSelectedRows();
                String[] StrFileArray = new String[tempRow.length];
                for (int i=0; i<tempRow.length; i++) {
                    StrFileArray[i] = (String) jTable.getValueAt(tempRow[i], 1);
                }
                boolean errFlag = false;
                String errFiles = new String();
                for (int i=0; i<StrFileArray.length; i++) {
                    File tmpFile = null;
                    try {
                        // CurrentPath is used as a prefix as it stands, so it must end with the
                        // separator, as valueChanged and mouseClicked leave it.
                        tmpFile = new File(new StringBuffer(CurrentPath).append(StrFileArray[i]).toString());
                        System.out.println("delete[削除]:" + tmpFile.getAbsolutePath());
                        // A false result from FileUtil.deleteFiles becomes an exception so both
                        // kinds of failure add the path to errFiles and the loop goes on to the
                        // next name.
                        if (!FileUtil.deleteFiles(tmpFile)) {
                            throw new Exception("削除できませんでした。");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println("delete[tmpFile.delete()]:" + ex.toString());
                        errFiles = new StringBuffer(errFiles).append("  ").append(tmpFile.getAbsolutePath()).append("\r\n").toString();
                        errFlag = true;
                    }
                }
                if (errFlag) {
                    String msg = new String();
                    msg = "何らかのエラーが発生したため、以下のファイルを削除できませんでした。\r\n";
                    // Each failed entry ends with CR LF, so the last two characters are cut before
                    // the list is shown.
                    msg = new StringBuffer(msg).append(errFiles.substring(0, (errFiles.length()-2))).toString();
                    InfoDialog(msg);
                }
                // The view is rebuilt even when some files failed, so it shows what is left.
                UpdateView();
                jTblRow = -1;
                jTblRows = null;
            }
        } else {
            InfoDialog("ドライブ指定の削除処理は出来ません。");
        }
    }
    
    // rename（セルエディタのチェンジイベントで発生）
    protected void rename(ChangeEvent e) {
        
        // Renames backupFileName, the row's name before editing, to the value typed in the editor,
        // within CurrentPath; the table's editingStopped calls it before the model takes the new
        // value. An unchanged name does nothing, while a missing source, an existing target or a
        // failed renameTo each end in one error dialog.
        boolean errFlag = false;

        // 変更の可能性のある editingRowに対する処理を行う
        String strPath = CurrentPath;
        
        // A separator is appended when missing so the file names can be joined directly.
        if (!strPath.endsWith(ConstParam.win_separator)) {
            strPath = new StringBuffer(strPath).append(ConstParam.win_separator).toString();
        }
        
        String newName = new String();
        // The typed name is read from the cell editor that raised the event.
        DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
        newName = (String) editor.getCellEditorValue();
        
        if ((!backupFileName.equals(newName))) {

            File oldFile = new File(new StringBuffer(strPath)
                    .append(backupFileName).toString());
            if (oldFile.exists()) {
                File newFile = new File(new StringBuffer(strPath).append(
                        newName).toString());
                // An existing target counts as an error and is never overwritten.
                if (!newFile.exists()) {

                    if (oldFile.renameTo(newFile)) {
                        // 正常
                        System.out.println("rename[名称変更]:"
                                + newFile.getAbsolutePath() + " （旧:"
                                + backupFileName + "）");
                    } else {
                        // 異常
                        errFlag = true;
                        System.out.println("異常");
                    }
                } else {
                    errFlag = true;
                    System.out.println("ファイルがあった（あってはならない）");
                }
            } else {
                errFlag = true;
                System.out.println("ファイルなし");
            }
            
            if (errFlag) {
                InfoDialog("何らかのエラーが発生したため、名称変更が完了できませんでした。");
            }
        }
    }
    
    // mkdir（ディレクトリ作成）
    protected void mkdir() {
        // ドライブ指定の場合は作成しない
        if (CurrentPath.length() == 0) {
            InfoDialog("ドライブ指定のディレクトリ作成は出来ません。");
            return;
        }
        String strPath = CurrentPath;
        
        if (!strPath.endsWith(ConstParam.win_separator)) {
            strPath = new StringBuffer(strPath).append(ConstParam.win_separator).toString();
        }
        
        int ifCounter = 0;
        String strDirName = new String();
        File dirFile = null;
        // The template is cloned so newRow itself stays unchanged; the copy's entries 1 and 3 are
        // replaced by the real name and the folder's time.
        Vector row = (Vector) newRow.clone();
        // idx = 1 は newRow に設定されているディレクトリ名
        String str = (String) newRow.get(1);
        // The counter starts at 1 and rises until the name is free, so with NewDir1 and NewDir2
        // present the new folder is NewDir3.
        do {
            ifCounter++;
            strDirName = new StringBuffer(str).append(ifCounter).toString();
            dirFile = new File(strPath+strDirName);
        } while(dirFile.exists());
        
        if (dirFile.mkdir()) {
            System.out.println("mkdir[ディレクトリ作成]:"+ dirFile.getAbsolutePath());
            row.removeElementAt(1);
            row.add(1, strDirName);
            long lastmod = dirFile.lastModified();
            row.removeElementAt(3);
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
            row.add(3, formatter.format(new Date(lastmod)));
            tblModel.addRow(row);

            // The row is appended at the end, outside the sort order, and becomes the only
            // selected row; jTblRow, jTblRows and backupFileName record it so focusGained can
            // restore the selection and rename knows the old name when the edit ends.
            jTblRow = jTable.getRowCount()-1;
            jTable.setRowSelectionInterval(jTblRow, jTblRow);
            jTblRows = jTable.getSelectedRows();
            backupFileName = (String) jTable.getValueAt(jTblRow, 1);

            // cellEditFlag is set only around editCellAt, so the name cell opens for editing in
            // this call alone; editCellAt's result is only logged.
            tblModel.cellEditFlag = true;
            boolean rtn = jTable.editCellAt(jTblRow,1);
            System.out.println("jTable.editCellAt("+jTblRow+", 1) : " +rtn);
            tblModel.cellEditFlag = false;
            // 再描画
            UpdateTree();
            // After UpdateTree has added the folder to the tree, the table scrolls the new row
            // into view.
            jTable.scrollRectToVisible(jTable.getCellRect(jTblRow, 1, true));
        } else {
            InfoDialog("何らかのエラーが発生したため、ディレクトリ作成が完了できませんでした。");
        }
    }
    
    // ファイルビューアーでファイルを開く
    protected void fileview() {
        String strPath = new String();
        strPath = CurrentPath;

        // The selected row's name is joined to CurrentPath, adding a separator only when
        // CurrentPath is non-empty and lacks one; with several rows selected, getSelectedRow gives
        // the first.
        if ((strPath.length() == 0) || (strPath.endsWith(ConstParam.win_separator))) {
            strPath = new StringBuffer(strPath).append(jTable.getValueAt(jTable.getSelectedRow(),1)).toString();
        } else {
            strPath = new StringBuffer(strPath).append(ConstParam.win_separator).append(jTable.getValueAt(jTable.getSelectedRow(),1)).toString();
        }
        try {
            System.out.println("fileview[開く]:" + strPath);
            // The viewer setting and the full path are passed as two arguments, so spaces in
            // either are kept.
            Runtime.getRuntime().exec(new String[] { sysOpe.getOpenTool(), strPath });
        } catch (Exception ex) {
            // Any exception while starting the process ends in the dialog asking to check the
            // viewer setting.
            ex.printStackTrace();
            InfoDialog("ファイルを開くことができません。\r\nファイルビューアーの設定を確認してください。");
        }
    }
    
    /**
     * ツリーノード選択イベント
     */
    public void valueChanged(TreeSelectionEvent e) {
        if (e != null) {
            // 選択された Pathを取得
            TreePath treePath = e.getPath();
            if (treePath == null) {
                return;
            }
            // 配列でPathが取得されるため、配列分連結する
            String strTemp = new String();
            // Path element 0 is the root and is skipped; the rest are joined, e.g. root, C:(sep),
            // Windows(sep) gives C:(sep)Windows(sep), and the root alone gives the empty
            // drive-list path.
            for (int i=1; i<treePath.getPath().length; i++) {
                strTemp = new StringBuffer(strTemp).append(treePath.getPath()[i].toString()).toString();
            }
            // 現在パスの更新
            CurrentPath = strTemp;
            System.out.println("valueChanged[TreeSelectionEvent]" + "Current Path : " + CurrentPath);
            
            // 画面描画
            UpdateView();
            
            // The saved table selection is dropped after the refresh because the rows now belong
            // to another folder.
            jTblRow = -1;
            jTblRows = null;
        
        } else {
            return;
        }
    }
    
    /**
     * ツリーノード collapsedイベント
     */
    public void treeCollapsed(TreeExpansionEvent e) {
        
    }
    
    /**
     * ツリーノード expandedイベント
     */
    public void treeExpanded(TreeExpansionEvent e) {

    }
    
    /**
     * JTable マウスクリックイベント
     */
    public void mouseClicked(MouseEvent e) {
        // Only double clicks act; the name comes from the selected row, which the first click of
        // the pair has set, not from the clicked point.
        if (e.getClickCount() == 2) {

            // JTableからのイベントをもらう
            Point origin = e.getPoint();
            int row = jTable.rowAtPoint(origin);
            int column = jTable.columnAtPoint(origin);
            // A click outside any cell gives -1 and is ignored.
            if (row != -1 && column != -1) {
                String strPath = new String();
                strPath = CurrentPath;
                if ((strPath.length() == 0) || (strPath.endsWith(ConstParam.win_separator))) {
                    strPath = new StringBuffer(strPath).append(jTable.getValueAt(jTable.getSelectedRow(),1)).toString();
                } else {
                    strPath = new StringBuffer(strPath).append(ConstParam.win_separator).append(jTable.getValueAt(jTable.getSelectedRow(),1)).toString();
                }
                // ファイルが存在するか・ディレクトリかを確認する
                File tmpFile = new File(strPath);
                // A folder is entered; anything else, including a path that does not exist, goes
                // to the viewer.
                if (tmpFile.isDirectory()) {
                    // リスナー削除
                    jTree.removeTreeSelectionListener(this);
                    jTree.removeTreeExpansionListener(this);
                    
                    // JTreeのPath変更
                    TreePath tempPath = PathSelect(root_node, CurrentPath);
                    // The node of the folder being left is expanded while listeners are off, so no
                    // selection or expansion event fires for it.
                    jTree.expandPath(tempPath);
                    
                    // 現在パスのアップデート
                    if (!strPath.endsWith(ConstParam.win_separator)) {
                        strPath = new StringBuffer(strPath).append(ConstParam.win_separator).toString();
                    }
                    // CurrentPath gets a trailing separator here, the form PathSelect and the name
                    // joins expect.
                    CurrentPath = strPath;
                    
                    // ツリ－リスナー追加
                    jTree.addTreeSelectionListener(this);
                    jTree.addTreeExpansionListener(this);
                    
                    // ファイルツリー・JTable更新
                    UpdateView();
                } else {
                    fileview();
                }
            }
        }
    }
    
    public void keyPressed(KeyEvent e) {    // KeyListnerの実装
        switch (e.getKeyCode()) {
            case KeyEvent.VK_TAB :   //IF画面側でのタブキーはTreeとTableでのフォーカス切り替え
                // TAB acts only from the table, moving focus to the tree, because the table's own
                // TAB binding does nothing.
                if (jTable.isFocusOwner()) {
                    jTree.requestFocus();
                }
                break;
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
                // SHIFT and CONTROL only set CtrlShftFlag.
                CtrlShftFlag = true;
                break;
            case KeyEvent.VK_F5:
                // F5 refreshes the tree node and the table for CurrentPath.
                UpdateView();
                break;
            case KeyEvent.VK_DELETE:
                // DELETE acts only while the table has focus and a row is selected; delete asks
                // for confirmation itself.
                if (jTable.isFocusOwner() && jTable.getSelectedRow() != -1) {
                    delete();
                }
                break;
            default:
                break;
        }
        
    }
    
    public void focusGained(FocusEvent e) {
        Component compo = e.getComponent();
        if (compo == jTable) {
            // When the table regains focus, the rows saved at the last focus gain or by mkdir are
            // selected again in the name column; jTblRows is null after any rebuild of the rows,
            // which skips this. The current selection is then saved for the next time.
            if (jTblRows != null) {
                // 画面切り替え時、選択列情報を再設定
                jTable.setColumnSelectionInterval(1,1);
                for (int i=0; i<jTblRows.length; i++) {
                    jTable.addRowSelectionInterval(jTblRows[i], jTblRows[i]);
                }
            }
            // 前回選択されていた列と行の項番を退避する
            jTblRows = jTable.getSelectedRows();
        }
    }
    
    /**
     * ドラッグ転送可用情報の作成処理
     * ファイルデータはVector形式で渡す。[0]がディレクトリ(String)、[1]がデータ（String配列）を保有する
     */
    public Object getTransferData(DataFlavor flavor) {
        // Whatever flavor is requested, the result is a two-element Vector: CurrentPath, then a
        // String array of the names in column 1 of each selected row.
        Vector tmp = new Vector();
        // ディレクトリ情報を渡す
        tmp.add(CurrentPath);
        // 選択リストデータを渡す
        int[] tempRow = jTable.getSelectedRows();
        String[] tempData = new String[tempRow.length];
        for (int i=0; i<tempRow.length; i++) {
            tempData[i] = (String)jTable.getValueAt(tempRow[i],1);
        }
        tmp.add(tempData);
        return tmp;
    }
    /**
     * Only stringFlavor is offered and accepted.
     */
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {
            DataFlavor.stringFlavor
        };
    }
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(DataFlavor.stringFlavor);
    }
    
    
    // 実質ftpクライアント側にドロップした場合に処理される
    public void drop(DropTargetDropEvent e) {
        // The drop is accepted at once; the transferable must offer exactly two flavors, the first
        // yielding the source MDIFtpCom connection and the second the String array of remote file
        // names.
        e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        try {
            Transferable trans = e.getTransferable();
            DataFlavor[] flavors = trans.getTransferDataFlavors();
            // 二の場合のみ処理可能
            if (flavors.length == 2) {
                // Drag元のftp情報が渡される
                final MDIFtpCom ftp = (MDIFtpCom) trans.getTransferData(flavors[0]);
                // Drag元のファイル情報が渡される
                final String[] data = (String[]) trans.getTransferData(flavors[1]);

                // Swingのスレッドに対する完了通知（必須）
                e.dropComplete(true);
                
                // スレッドへ渡す
                final String[] f_strFileName = data;
                final MDIFtpCom f_ftp = ftp;

                // ディレクトリが含まれるかのチェック
                boolean dirFlag = false;
                // Each name is resolved on the remote side through MDIFtpFile against the
                // connection's current path; one folder among them cancels the whole drop before
                // any download.
                for (int i=0; i<f_strFileName.length; i++) {
                    MDIFtpFile tempFile = new MDIFtpFile(new StringBuffer(f_ftp.getCurrentPath()).append(f_strFileName[i]).toString(), f_ftp);
                    if (tempFile.isDirectory()) {
                        dirFlag = true;
                    }
                }
                if (dirFlag) {
                    // ディレクトリの移送は未対応
                    InfoDialog("ディレクトリの転送には未対応です。");
                    return;
                } else {
                    // ダウンロード処理
                    Thread thread = new Thread() {
                        // Downloads run on this thread, one name at a time, into CurrentPath. A
                        // PasvSocketException ends the whole loop, while any other download error
                        // shows a dialog and moves on to the next name. After each file the view
                        // is refreshed on the event dispatch thread with invokeAndWait, which
                        // waits for the refresh before the next file starts.
                        public void run() {
                            try {
                                for (int i=0; i<f_strFileName.length; i++) {
                                    boolean pFlag = false;
                                    // 宛先にファイルが存在するかのチェック
                                    File tmpFile = new File(new StringBuffer(CurrentPath)
                                        .append(f_strFileName[i]).toString());
                                    // An existing local file is overwritten only after the user
                                    // says yes; otherwise pFlag stays false and both the download
                                    // and the refresh are skipped for that name.
                                    if (tmpFile.exists()) {
                                        // YES=0 NO=1
                                        int rtnSts = JOptionPane.showConfirmDialog(sysOpe.mFrame,
                                                            new StringBuffer("ファイルが存在します。[ ")
                                                            .append(f_strFileName[i]).append(" ]").append("\r\n")
                                                            .append("上書きしますか？").toString(), "QuestionDialog",
                                                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                                        // YES means overwrite. Any other answer skips this file
                                        // and moves on to the next.
                                        if (rtnSts == JOptionPane.YES_OPTION) {
                                            pFlag = true;
                                        } else {
                                            pFlag = false;
                                        }
                                    } else {
                                        pFlag = true;
                                    }
                                    if(pFlag) {
                                        try {
                                            System.out.println(">>>>> f_ftp.get Start");
                                            System.out.println("f_ftp.get[download]from:" + f_ftp.getCurrentPath() + f_strFileName[i]);
                                            System.out.println("                    to :" + CurrentPath + f_strFileName[i]);
                                            // The remote folder and CurrentPath go in as separate
                                            // arguments from the name; the log lines above show
                                            // them as folder plus name.
                                            f_ftp.get(sysOpe,f_strFileName[i],f_ftp.getCurrentPath(), CurrentPath);
                                            System.out.println(">>>>> f_ftp.get End");
                                        } catch (PasvSocketException pse) {
                                            // 隔離しtry/catchを外側のものに代える
                                            throw new PasvSocketException();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            System.out.println("MDIFtpClient1.drop[ftp.get()]:" + ex.toString());
                                            // ダイアログ表示で終了
                                            InfoDialog(new StringBuffer("以下のファイルについて転送処理中にエラーが発生しました。\r\n")
                                                .append("　エラー対象ファイル：").append(f_strFileName[i]).append("\r\n")
                                                .append("\r\n").append("再度転送を行うか、FTPウィンドウを開きなおしてください。").toString());
                                        }
                                        
                                        // 移送中断時
                                        if (sysOpe.pmCancelFlag) {
                                            // ファイルがあれば削除する
                                            try {
                                                // When sysOpe.pmCancelFlag is set after get returns,
                                                // the local file written so far is deleted; the
                                                // result of delete is not checked.
                                                File tmpFile2 = new File(new StringBuffer(CurrentPath).append(f_strFileName[i]).toString());
                                                System.out.println("f_ftp.get()転送中断[削除]:"+tmpFile2.getAbsolutePath());
                                                tmpFile2.delete();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                // ディレクトリの場合delete()メソッドはfalseを返す（丁寧に処理無し）
                                                System.out.println("MDIFtpClient1.drop[tmpFile2.delete()]:" + ex.toString());
                                            }

                                            // 残りファイルがある場合
                                            if ((f_strFileName.length-1) > i) {
                                                // The stop-all question comes only when names remain
                                                // after this one: OK refreshes the view and leaves
                                                // the loop, Cancel goes on with the next name.
                                                int Status = JOptionPane.showConfirmDialog(sysOpe.mFrame,
                                                    "転送の中断が選択されました。残りすべての転送を中断しますか？\r\n「取消し」を選択すると、引き続き残りのファイルについて転送を行います。",
                                                    "確認", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                                                if (Status == JOptionPane.OK_OPTION) {
                                                    // 画面更新用リフレッシュ（イベントディスパッチスレッドで行う）
                                                    SwingUtilities.invokeAndWait(new Runnable() { public void run() { UpdateView(); } });
                                                    break;
                                                }
                                            }
                                        }
                                        
                                        // ファイル取得終了後、画面更新処理をイベントディスパッチスレッドで行う
                                        SwingUtilities.invokeAndWait(new Runnable() { public void run() { UpdateView(); } });
                                    }
                                }
                            } catch (PasvSocketException pse) {
                                    // The rethrown PasvSocketException lands here, so one dialog
                                    // ends all remaining downloads.
                                    System.out.println("MDIFtpClient1.drop[ftp.get()]:" + pse.toString());
                                    // ダイアログ表示で終了
                                    InfoDialog(new StringBuffer("転送処理中にエラーが発生しました。\r\n")
                                        .append("再度転送を行うか、FTPウィンドウを開きなおしてください。\r\n")
                                        .append("詳細：").append(pse.toString()).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("MDIFtpClient2.drop[ftp.get()]:" + e.toString());
                                // ダイアログ表示で終了
                                InfoDialog(new StringBuffer("転送処理中にエラーが発生しました。\r\n")
                                    .append("再度転送を行うか、FTPウィンドウを開きなおしてください。").toString());
                            }
                            // フレームイネーブルと、フォーカス処理
                            sysOpe.mFrame.setEnabled(true);
                            sysOpe.mFrame.requestFocusInWindow();
                        }
                    };
                    // The main frame is disabled once the thread has started, and the thread
                    // re-enables it and asks for focus as its last step, whether the loop ended
                    // normally, stopped on cancel or failed.
                    thread.start();
                    
                    // 本フレームの非活性化処理
                    sysOpe.mFrame.setEnabled(false);
                    sysOpe.mFrame.requestFocusInWindow();
                }
            } else {
                // A drop without exactly two flavors is reported as not completed.
                e.dropComplete(false);
            }
        } catch (PasvSocketException pse) {
            // An error while reading the transferable completes the drop as failed; only a
            // PasvSocketException also shows a dialog.
            e.dropComplete(false);
            InfoDialog(new StringBuffer("転送処理中にエラーが発生しました。\r\n")
                .append("再度転送を行うか、FTPウィンドウを開きなおしてください。\r\n")
                .append("詳細：").append(pse.toString()).toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            e.dropComplete(false);
        }
    }
}
