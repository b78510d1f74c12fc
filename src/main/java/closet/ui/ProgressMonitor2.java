package closet.ui;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * FTPサーバ間直接転送用のプログレスモニター。
 * SystemOperator の timer2 から進捗設定とキャンセル確認を受ける。
 */
public class ProgressMonitor2 extends ProgressMonitor {

	/**
	 * コンストラクタ。
	 * @param parent : 親コンポーネント。
	 * @param message : 転送メッセージ。
	 * @param note : 補足メッセージ。
	 * @param min : モニタースタックの最小値。
	 * @param max : モニタースタックの最大値。
	 */
	public ProgressMonitor2(Component parent, Object message, String note, int min, int max) {
		super(parent, message, note, min, max);
	}
}
