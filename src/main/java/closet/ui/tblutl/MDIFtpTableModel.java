package closet.ui.tblutl;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MDIFtpTableModel extends DefaultTableModel
{
	/**
	 * Public switch read on every edit check; while it is false no cell can be edited.
	 */
	public boolean cellEditFlag = false;

	/** コンストラクタ
	*/
	public MDIFtpTableModel()
	{
		super();
	} //	MDIFtpTableModel

	/** コンストラクタ
	*/
	public MDIFtpTableModel( int rowCount, int columnCount )
	{
		super( rowCount, columnCount );
	} //	MDIFtpTableModel

	/** コンストラクタ
	*/
	public MDIFtpTableModel( Object[][] data, Object[] columnNames )
	{
		super( data, columnNames );
	} //	MDIFtpTableModel

	/** コンストラクタ
	*/
	public MDIFtpTableModel( Object[] columnNames, int rowCount )
	{
		super( columnNames, rowCount );
	} //	MDIFtpTableModel

	/** コンストラクタ
	*/
	public MDIFtpTableModel( Vector columnNames, int rowCount )
	{
		super( columnNames, rowCount );
	} //	MDIFtpTableModel

	/** コンストラクタ
	*/
	public MDIFtpTableModel( Vector data, Vector columnNames )
	{
		super( data, columnNames );
	} //	MDIFtpTableModel

	/** 指定されたセルを編集可にするか
	* @param row 行
	* @param column 列
	* @return 編集可の場合はtrue
	*/
	public boolean isCellEditable( int row, int column )
	{
		// With the flag set only column 1 can be edited, in any row.
		if ( cellEditFlag )
		{
			if ( column != 1 )
				return false;
		} //	if
		else
			return false;
		return true;
	} //	isCellEditable
} //	MDIFtpTableModel
