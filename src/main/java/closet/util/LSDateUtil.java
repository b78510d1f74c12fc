package closet.util;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class LSDateUtil extends Date
{
	/**
	 * The index equals the Calendar month constant, so "Jan" gives 0.
	 */
	String[] mediumMonthsStr =
	{ "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	/** コンストラクタ - LSDate日付文字列からのコンストラクタ
	 * @param str 日付文字列 (例:Jan 01 19:20)
	 * @exception java.lang.NumberFormatException 数値の形式変換エラー
	 * @exception java.lang.ArrayIndexOutOfBoundsException 配列インデックスが範囲を超えた
	 */
	public LSDateUtil( String str ) throws java.lang.NumberFormatException, java.lang.ArrayIndexOutOfBoundsException
	{
		// 年(最終更新年が書き込まれるまでの間、現在の年を代入しておく)
		int y = Calendar.getInstance().get( Calendar.YEAR );
		// 月
		int mo = 1;
		// 日
		int d = 1;
		// 時間
		int h = 0;
		// 分
		int mi = 0;
		StringTokenizer tk = new StringTokenizer( str );

		// 月セット
		if ( tk.hasMoreTokens() )
		{
			String moStr = tk.nextToken();
			// A name not in the array leaves mo at 1.
			for ( int i = 0 ; i < 12 ; i ++ )
			{
				if ( moStr.equals( mediumMonthsStr[ i ] ) )
				{
					mo = i;
					break;
				} //	if
			} //	for
		} //	if
		// 日セット
		if ( tk.hasMoreTokens() )
			d = Integer.parseInt( tk.nextToken() );
		// 年、時、分セット
		if ( tk.hasMoreElements() )
		{
			String n = tk.nextToken();
			// Five characters are read as HH:MM and the year stays current, or is last year for a
			// month later than the current one; anything else is a year. "Jan 01 19:20" gives month
			// 0, day 1, 19:20.
			if ( n.length() == 5 )
			{
				h = Integer.parseInt( n.substring( 0, 2 ) );
				mi = Integer.parseInt( n.substring( 3, 5 ) );
				if ( mo > Calendar.getInstance().get( Calendar.MONTH ) )
					y --;
			} //	if
			else
			{
				y = Integer.parseInt( n );
			} //	else
		} //	if

		// Dateオブジェクトを生成
		Calendar c = Calendar.getInstance();
		// Seconds and milliseconds become 0.
		c.set( y, mo, d, h, mi, 0 );
		c.set( Calendar.MILLISECOND, 0 );
		setTime( c.getTimeInMillis() );
	} //	LSDateUtil
} //	LSDateUtil
