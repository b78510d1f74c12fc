import closet.SystemOperator;

/**
Ｔｈｅ　ｐｒｏｇｒａｍ　ｓｔａｒｔｓ　ｈｅｒｅ。
　主なFTPコマンド機能を備えた、JavaFTPツール。
*/
public class MDIFtp {

	private MDIFtp() {

	}
	
	/**
	 * Constructing SystemOperator builds the main frame and starts nothing else here; args are
	 * ignored.
	 */
	public static void main(String[] args) {

		// コンストラクタ。
        new SystemOperator();
		return;
	}

}
