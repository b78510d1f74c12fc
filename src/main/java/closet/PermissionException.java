package closet;

/**
 *	このクラスは「パーミッション」に起因するエラーを表す例外クラスです。
 */
public class PermissionException extends Exception {

	/**
	 * コンストラクター。
	 */
	public PermissionException () {
		super();
	}

	/**
	 * リーア。エラーメッセージを投げる。
	 * @param errStr エラーメッセージ。
	 */
	public PermissionException (String errStr) {
		// The message is returned later by getMessage().
		super(errStr);
	}

}
