/*
 * Replaces each current UI default whose key contains "font" with a lazily computed copy of the
 * look-and-feel's font with the bold bit cleared. Components that read these defaults afterwards
 * get non-bold fonts.
 */
package closet.util;

import java.awt.Font;
import java.util.Iterator;
import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/** SwingUtil
 */
public class SwingUtil
{
	private SwingUtil()
	{
		// ダミー コンストラクタ
	} //	SwingUtil

	public static void nonBold()
	{
		UIDefaults def = UIManager.getDefaults();
		// デフォルト
		LookAndFeel old = UIManager.getLookAndFeel();
		// デフォルトのフォントリソースを獲得
		Iterator itr = old.getDefaults().entrySet().iterator();
		while ( itr.hasNext() )
		{
			Map.Entry entry = ( Map.Entry ) itr.next();
			String key = entry.getKey().toString();
			// The match is case-sensitive, so keys such as "Label.font" are caught.
			if ( key.indexOf( "font" ) != -1 )
				def.put( key, getPlaneFont( old.getDefaults(), key ) );
		} //	while
	} //	nonBold

	private static Object getPlaneFont( final UIDefaults defaults, final String key )
	{
		// The value is computed each time the key is looked up. It reads the font from the
		// look-and-feel's own defaults, not from the replaced entry, and keeps italic and size:
		// bold plus italic (1|2 = 3) becomes italic (2).
		return new UIDefaults.ActiveValue()
		{
			public Object createValue( UIDefaults table )
			{
				Font cur = defaults.getFont( key );
				return new FontUIResource( cur.getName(), cur.getStyle() & ~Font.BOLD, cur.getSize() );
			} //	createValue
		};
	} //	getPlaneFont
} //	SwingUtil
