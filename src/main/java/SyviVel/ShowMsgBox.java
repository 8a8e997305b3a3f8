package SyviVel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ======================================================
public final class ShowMsgBox extends Dialog implements ActionListener {
  static final boolean testing = false;
  final int MAX4LABEL = 50;
  boolean done = false;
  int toFrontCnt = 3, prfdWidth = -1;
  public ShowMsgBox(Frame top, String msg) {
    // Constructor with Frame but without title
    //-----------------------------------------------------------
    super(top, true); // modal
    finishIt(msg);
  }

  //-----------------
  public ShowMsgBox(Frame top, String title, String msg) {
    // Constructor - make it
    //-----------------------------------------------------------
    super(top, title, true); // modal
    finishIt(msg);
  }

  //-----------------
  public ShowMsgBox(String title, String msg, Frame parent, boolean modal) {
    // Constructor with everything set
    //-----------------------------------------------------------
    super(parent, title, modal);
    finishIt(msg);
  }

  //-----------------
  public ShowMsgBox(String title, String msg, Frame parent, boolean modal, int preferredWidth) {
    // Constructor with everything set
    //-----------------------------------------------------------
    //-----------------------------------------------------------
    super(parent, title, modal);
    prfdWidth = preferredWidth;
    finishIt(msg);
  }

  //------------------------
  public void setToFrontCnt(int val) {
    toFrontCnt = val;
  }

  //---------------------
  public void actionPerformed(ActionEvent ev) {
    done = true;
    setVisible(false);
    dispose();
  }

  //---------------------
  private void finishIt(String msg) {
    //------------------------------------------------------------
    Component msgComp = null;
    // A message of 50 characters or more, or one containing a newline, goes into a MessageArea;
    // otherwise it goes into a single Label.
    if (msg.length() < MAX4LABEL && msg.indexOf("\n") < 0) {
      msgComp = new Label(msg);
    } else {
      msgComp = new MessageArea(msg);
    }
    super.setResizable(true);
    add(msgComp, "North");
    Panel p1 = new Panel();
    Button ok = new Button("  Ok  ");
    p1.add(ok);
    ok.addActionListener(this);
    ok.addKeyListener(new MakeEnterDoAction());
    // This focus request comes before the dialog is shown.
    ok.requestFocus();
    addWindowListener(new WindowAdapter() {
      public void windowDeactivated(WindowEvent ev) {
        // The dialog is pulled to the front at most toFrontCnt times (3 by default). Call
        // setToFrontCnt before deactivation to change this.
        if (!done && toFrontCnt-- > 0) toFront();
      }
      public void windowClosing(WindowEvent ev) {
        done = true;
        ShowMsgBox.this.setVisible(false);
        ShowMsgBox.this.dispose();
      }
    });
    add(p1, "South");
    // pack() lays out from preferred sizes, so the preferred width is set as the message's
    // preferred size, with its own height, which it has once addNotify() made its peer. One
    // pack() sizes the window once; a second size could be undone by the first one's late event.
    if (prfdWidth > 0) {
      addNotify();
      msgComp.setPreferredSize(new Dimension(prfdWidth, msgComp.getPreferredSize().height));
    }
    pack();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog is always centred on the screen, not on the parent frame.
    setLocation((d.width  - getBounds().width)  / 2,
        (d.height - getBounds().height) / 2);
    // For a modal dialog this blocks inside the constructor until Ok or close.
    show();
  } // end finishIt
} // end class ShowMsgBox
//--------------------------------------------------------------------------------
