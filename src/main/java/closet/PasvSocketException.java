package closet;

/**
 * PASVコネクトエラーを表す例外クラス。
 */
public class PasvSocketException extends Exception {

	    /**
		 * コンストラクタ。
		 */
	    public PasvSocketException() {
	    }
		
		/**
		 * リーア。
		 * エラーメッセージを投げる。
		 * @param errStr エラーメッセージ。
		 */
		public PasvSocketException(String errStr) {
			// The message is returned later by getMessage().
			super(errStr);
		}
}
