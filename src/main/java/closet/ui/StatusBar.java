/*
 * Shows up to five text slots along the bottom of a window as lowered-bevel labels in a
 * GridBagLayout. The count passed to the constructor decides how many labels initialize creates,
 * starting from the first; the remaining fields stay null. setMessage then writes text into one
 * slot by its 1-based position, so that position must not exceed the count the bar was built with.
 */
package closet.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class StatusBar extends JPanel
{
  private JLabel jLabel1 = null;
  private JLabel jLabel2 = null;
  private JLabel jLabel3 = null;
  private JLabel jLabel4 = null;
  private JLabel jLabel5 = null;
  
  //コンストラクタ(オーバーロード)の定義
  public StatusBar() throws Exception
  {
  	// The no-argument form builds a bar with a single label.
  	this.initialize(1);
  }
  public StatusBar(int x) throws Exception
  {
  	this.initialize(x);
  }
  
  //任意のラベルに文字列を設定する。
  //message : 設定したい文字列
  //place   : ラベルを指定
  //  1: Label1
  //  2: Label2
  //  3: Label3
  //  4: Label4
  //  5: Label5
  public void setMessage(String message,int place)
  {
  	// Each message is shown after one leading space; any place outside 1 to 5 falls to the empty
  	// default and is ignored.
  	switch (place) {
        case 1: jLabel1.setText(" " + message);
        break;
        case 2: jLabel2.setText(" " + message);
        break;
        case 3: jLabel3.setText(" " + message);
        break;
        case 4: jLabel4.setText(" " + message);
        break;
        case 5: jLabel5.setText(" " + message);
        break;
        default :
	}
  }
  
    //getJLabelx()を呼び出して、コンポーネントをインスタンス化し格納する。
  private void initialize(int x) throws Exception 
  {
    GridBagLayout gLay = new GridBagLayout();
    this.setLayout(gLay);
	GridBagConstraints gConst = new GridBagConstraints();
	// One GridBagConstraints object is shared by all the labels, and GridBagLayout.setConstraints
	// stores a copy of it. Later changes to gConst in the next getter therefore do not alter a
	// label that is already set. Any count outside 1 to 5 throws and adds nothing.
	switch (x) {
  	case 1: 
  		//ウィンドウ I/F  (1)パラメータの設定
  		gConst.gridwidth     = x;
  		// Passing a null constraint keeps the constraints that the getter registered on gLay with
  		// setConstraints.
  		this.add(getJLabel1(gLay,gConst),null);
  		break;
  	case 2: 
  		//ウィンドウ I/F  (2)パラメータの設定
  		gConst.gridwidth     = x;
  		this.add(getJLabel1(gLay,gConst),null);
  		this.add(getJLabel2(gLay,gConst),null);
  		break;
  	case 3: 
  		//ウィンドウ I/F  (3)パラメータの設定
  		gConst.gridwidth     = x;
  		this.add(getJLabel1(gLay,gConst),null);
  		this.add(getJLabel2(gLay,gConst),null);
  		this.add(getJLabel3(gLay,gConst),null);
  		break;
  	case 4: 
  		//ウィンドウ I/F  (4)パラメータの設定
  		gConst.gridwidth     = x;
  		this.add(getJLabel1(gLay,gConst),null);
  		this.add(getJLabel2(gLay,gConst),null);
  		this.add(getJLabel3(gLay,gConst),null);
  		this.add(getJLabel4(gLay,gConst),null);
  		break;
  	case 5: 
  		//ウィンドウ I/F  (5)パラメータの設定
  		gConst.gridwidth     = x;
  		this.add(getJLabel1(gLay,gConst),null);
  		this.add(getJLabel2(gLay,gConst),null);
  		this.add(getJLabel3(gLay,gConst),null);
  		this.add(getJLabel4(gLay,gConst),null);
  		this.add(getJLabel5(gLay,gConst),null);
  		break;
  	default :
  		throw(new Exception("StatusBarで利用できる数を超えての設定はできません。１～５で設定してください。"));
	}
  }

  /**
   * This method initializes jLabel1	
   * 	
   * @return javax.swing.JLabel
   */
  private JLabel getJLabel1(GridBagLayout gLay,GridBagConstraints gConst) 
  {
    if(jLabel1 == null) {
      jLabel1 = new JLabel();
      // A single space gives the label a text line's height before any message is set.
      jLabel1.setText(" ");
      jLabel1.setFont(new Font("Monospaced", Font.PLAIN, 12));
      jLabel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      // Label 1 has weight 12 against weight 1 for each other label. With three labels, extra
      // width is split 12:1:1, so label 1 takes 12/14 of it.
      gConst.weightx = 12;
      gConst.fill    = GridBagConstraints.HORIZONTAL;
      gConst.insets  = new Insets(2,0,0,0);
      // Constraints are registered only when the label is first created; a second call returns the
      // existing label unchanged.
      gLay.setConstraints(jLabel1, gConst);
    }
    return jLabel1;
  }

  private JLabel getJLabel2(GridBagLayout gLay,GridBagConstraints gConst) 
  {
    if(jLabel2 == null) {
      jLabel2 = new JLabel();
      jLabel2.setText(" ");
      jLabel2.setFont(new Font("Monospaced", Font.PLAIN, 12));
      jLabel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      // Labels 2 to 5 all have weight 1, so they share their part of the spare width equally.
      gConst.weightx = 1;
      gConst.fill    = GridBagConstraints.HORIZONTAL;
      gConst.insets  = new Insets(2,0,0,0);
      gLay.setConstraints(jLabel2, gConst);
    }
    return jLabel2;
  }

  private JLabel getJLabel3(GridBagLayout gLay,GridBagConstraints gConst) 
  {
    if(jLabel3 == null) {
      jLabel3 = new JLabel();
      jLabel3.setText(" ");
      jLabel3.setFont(new Font("Monospaced", Font.PLAIN, 12));
      jLabel3.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      gConst.weightx = 1;
      gConst.fill    = GridBagConstraints.HORIZONTAL;
      gConst.insets  = new Insets(2,0,0,0);
      gLay.setConstraints(jLabel3, gConst);
   }
    return jLabel3;
  }

  private JLabel getJLabel4(GridBagLayout gLay,GridBagConstraints gConst) 
  {
    if(jLabel4 == null) {
      jLabel4 = new JLabel();
      jLabel4.setText(" ");
      jLabel4.setFont(new Font("Monospaced", Font.PLAIN, 12));
      jLabel4.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      gConst.weightx = 1;
      gConst.fill    = GridBagConstraints.HORIZONTAL;
      gConst.insets  = new Insets(2,0,0,0);
      gLay.setConstraints(jLabel4, gConst);
    }
    return jLabel4;
  }
  	
  private JLabel getJLabel5(GridBagLayout gLay,GridBagConstraints gConst) 
  {
    if(jLabel5 == null) {
      jLabel5 = new JLabel();
      jLabel5.setText(" ");
      jLabel5.setFont(new Font("Monospaced", Font.PLAIN, 12));
      jLabel5.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      gConst.weightx = 1;
      gConst.fill    = GridBagConstraints.HORIZONTAL;
      gConst.insets  = new Insets(2,0,0,0);
      gLay.setConstraints(jLabel5, gConst);
    }
    return jLabel5;
  }

}
