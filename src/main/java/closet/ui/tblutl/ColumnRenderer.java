/*
 * Draws table column headers as centered labels: the column being pressed gets a lowered bevel
 * border, and the sort column gets the look-and-feel ascending or descending sort icon. One label
 * instance paints every header cell. The callers' last setPressedColumn and setSelectedColumn
 * values are therefore shared by all columns and are read again on each paint. getState lets the
 * sorting side ask which direction to apply to a column.
 */
package closet.ui.tblutl;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;

/**
 * 列見出しのレンダラ。押下中の列は凹んだ枠で、ソート列は昇順・降順の印を付けて表示する。
 */
public class ColumnRenderer extends JLabel implements TableCellRenderer
{
	/** 昇順の状態。 */
	public static final int ASCENDING = 1;
	/** 降順の状態。 */
	private static final int DESCENDING = 2;

	/** 押下中の列（-1:なし） */
	private int pressedColumn = -1;
	/** ソート列（-1:なし） */
	private int selectedColumn = -1;
	/** ソート列の状態 */
	private int state = 0;

	/** コンストラクタ
	*/
	public ColumnRenderer()
	{
		super();
		// The text sits to the left of the icon, so the sort arrow appears after the header title.
		setHorizontalAlignment( SwingConstants.CENTER );
		setHorizontalTextPosition( SwingConstants.LEFT );
	} //	ColumnRenderer

	/** 押下中の列を設定する
	 * @param col 列（-1 で解除）
	 */
	public void setPressedColumn( int col )
	{
		pressedColumn = col;
	} //	setPressedColumn

	/** ソート列を設定する。同じ列なら昇順・降順を切り替え、別の列なら昇順にする
	 * @param col 列
	 */
	public void setSelectedColumn( int col )
	{
		// Only a second click on the current ascending column flips it to descending. Any other
		// click gives ascending. For example, clicking column 2 three times gives ascending, then
		// descending, then ascending, and clicking column 1 afterwards gives ascending.
		if ( col == selectedColumn && state == ASCENDING )
			state = DESCENDING;
		else
			state = ASCENDING;
		selectedColumn = col;
	} //	setSelectedColumn

	/** 列の状態を返す
	 * @param col 列
	 * @return 1:昇順 2:降順 0:ソート列以外
	 */
	public int getState( int col )
	{
		// Columns other than the sort column report 0. Every column reports 0 while no sort column
		// is set, because no column index equals -1.
		return ( col == selectedColumn ) ? state : 0;
	} //	getState

	/** 列見出しのレンダリングを行うコンポーネントを返す
	 */
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		// A null header value is shown as empty text rather than failing.
		setText( ( value == null ) ? "" : value.toString() );
		// With no table, the label keeps its current font.
		if ( table != null )
			setFont( table.getTableHeader().getFont() );
		// The border and the icon are set on every call because the same label is reused for each
		// header cell. Leaving either unset would carry the previous column's look over.
		if ( column == pressedColumn )
			setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
		else
			setBorder( UIManager.getBorder( "TableHeader.cellBorder" ) );
		if ( column != selectedColumn )
			setIcon( null );
		else if ( state == ASCENDING )
			setIcon( UIManager.getIcon( "Table.ascendingSortIcon" ) );
		else
			setIcon( UIManager.getIcon( "Table.descendingSortIcon" ) );
		return this;
	} //	getTableCellRendererComponent
} //	ColumnRenderer
