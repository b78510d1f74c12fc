/*
 * Draws every cell of a JTable with one reused JLabel. Column 0 shows only an icon: the folder
 * icon for the string "D", the file icon otherwise. Column 5 is right-aligned text, and the other
 * columns are left-aligned text, with null shown as empty. Only a selected cell in column 1 is
 * highlighted with the table's selection colors; all other cells are black on white whatever their
 * selection state.
 */
package closet.ui.tblutl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

public class MDIFtpTableCellRenderer2 extends JLabel implements TableCellRenderer
{
	private Icon fileIcon;
	private Icon folderIcon;

	/** コンストラクタ
	*/
	public MDIFtpTableCellRenderer2( Icon folderIcon, Icon fileIcon )
	{
		// コンポーネントの生成
		super();
		// On/Off状態の設定
		setOpaque( true );
		// This padding border lasts only until the first render call, because both branches below
		// set a new border.
		setBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 2 ) );
		// インスタンス変数の設定
		this.folderIcon = folderIcon;
		this.fileIcon = fileIcon;
	} //	MDIFtpTableCellRenderer2

	/** セルのレンダリングを行うコンポーネントを返す
	 * @param table コンポーネントを含むテーブル
	 * @param value セルに含まれる値。nullの場合がある
	 * @param isSelected trueの場合はセルを選択する
	 * @param hasFocus trueの場合はセルにフォーカスがある
	 * @param row セルのモデル行インデックス
	 * @param column セルのモデル列インデックス
	 * @return セルの値をレンダリングするコンポーネント。デフォルトでは、JLabelコンポーネントを返す。
	 */
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) // row is not used
	{
		setOpaque( true );
		super.setBackground( table.getBackground() );

		// Text and icon are both reset in each branch, since this single label is reused for every
		// cell.
		if ( column == 0 )
		{
			setText( null );
			setHorizontalAlignment( SwingConstants.CENTER );
			// The value is cast to String, so column 0 of the model must hold strings.
			if ( ( ( String ) value ).equals( "D" ) )
				setIcon( folderIcon );
			else
				setIcon( fileIcon );
		} //	if
		else
		{
			if ( column == 5 )
				setHorizontalAlignment( SwingConstants.RIGHT );
			else
				setHorizontalAlignment( SwingConstants.LEFT );
			setText( ( value == null ) ? "" : value.toString() );
			setIcon( null );
		} //	else
		setFont( table.getFont() );

		if ( ( column == 1 ) && isSelected )
		{
			// 列1のセルが選択されている場合
			setForeground( table.getSelectionForeground() );
			setBackground( table.getSelectionBackground() );
			// When focused, the cell takes the look-and-feel focus border; otherwise it takes a
			// line matching the selection background.
			if ( hasFocus )
				setBorder( UIManager.getBorder( "Table.focusCellHighlightBorder" ) );
			else
				setBorder( new LineBorder( table.getSelectionBackground() ) );
		} //	if
		else
		{
			// セルにフォーカスがあっても入力不可の場合
			setForeground( Color.black );
			setBackground( Color.white );
			// The white border on the white background cannot be seen.
			setBorder( new LineBorder( Color.white ) );
		} //	else
		// The returned component is this shared label, valid only until the next call.
		return this;
	} //	getTableCellRendererComponent
} //	MDIFtpTableCellRenderer2
