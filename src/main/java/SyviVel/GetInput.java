/*
 * Prompts for text in a dialog, with either a one-line TextField or a multi-line TextArea and one
 * Ok button. The Ok button is enabled only while the trimmed text is non-empty. Pressing it, or
 * Enter in the one-line field, stores the trimmed text in response and closes the dialog, which
 * getResponse() then returns. Each constructor starts a thread that calls toFront() every 500
 * milliseconds until done is set. A modal dialog is shown by its constructor, and a non-modal one
 * stays hidden until showIt() or setVisible is called.
 */
package SyviVel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ======================================================
public class GetInput extends Dialog implements
    ActionListener, TextListener, Runnable {
  static final int DEF_SIZE = 20;
  /**
   * Stays "" if the window is closed without Ok; the text-area constructors with a default value
   * preset it to that value.
   */
  String response = "";
  Panel p1 = new Panel();
  TextComponent tf;
  Button ok;
  /**
   * Set on the event thread and polled by run() on another thread, so it is volatile to make the
   * change visible.
   */
  volatile boolean done = false;

  //---------------------
  public GetInput(String promptOrTitle, Frame top) {
    //------------------------------------------------------------
    super(top, promptOrTitle, true);
    // Every constructor passes its arguments to getInput or getInputFromTA, and only the argument
    // order, field size, button label and modality differ.
    getInput(promptOrTitle, top, DEF_SIZE, "Ok");
  } // end constructor for GetInput

  //---------------------
  public GetInput(Frame top, String promptOrTitle) {
    //------------------------------------------------------------
    super(top, promptOrTitle, true);
    getInput(promptOrTitle, top, DEF_SIZE, "Ok");
  } // end constructor for GetInput

  //---------------------
  public GetInput(String promptOrTitle, Frame top, int fieldLength) {
    //------------------------------------------------------------
    super(top, promptOrTitle, true);
    getInput(promptOrTitle, top, fieldLength, "Ok");
  } // end constructor for GetInput

  //---------------------
  public GetInput(String promptOrTitle, Frame top, int fieldLength,
      boolean modal) {
    //------------------------------------------------------------
    super(top, promptOrTitle, modal);
    getInput(promptOrTitle, top, fieldLength, "Ok");
  } // end constructor for GetInput

  //---------------------
  public GetInput(Frame top, String promptOrTitle, int fieldLength) {
    //------------------------------------------------------------
    super(top, promptOrTitle, true);
    getInput(promptOrTitle, top, fieldLength, "Ok");
  } // end constructor for GetInput

  //---------------------
  public GetInput(Frame top, String promptOrTitle, int fieldLength,
      boolean modal) {
    //------------------------------------------------------------
    super(top, promptOrTitle, modal);
    getInput(promptOrTitle, top, fieldLength, "Ok");
  } // end constructor for GetInput

  //-----------------
  public GetInput(String promptOrTitle, Frame top, String okLbl) {
    // Constructor
    //-----------------------------------------------------------
    super(top, promptOrTitle, true);
    getInput(promptOrTitle, top, DEF_SIZE, okLbl);
  }

  //-----------------
  public GetInput(Frame top, String promptOrTitle, String okLbl) {
    // Constructor
    //-----------------------------------------------------------
    super(top, promptOrTitle, true);
    getInput(promptOrTitle, top, DEF_SIZE, okLbl);
  }

  //-----------------
  public GetInput(String promptOrTitle, Frame top, int fieldLength, String okLbl) {
    // Constructor
    //-----------------------------------------------------------
    super(top, promptOrTitle, true);
    getInput(promptOrTitle, top, fieldLength, okLbl);
  }

  //-----------------
  public GetInput(Frame top, String promptOrTitle, int fieldLength, String okLbl) {
    // Constructor
    //-----------------------------------------------------------
    super(top, promptOrTitle, true);
    getInput(promptOrTitle, top, fieldLength, okLbl);
  }


  //---------------------
  public GetInput(String promptOrTitle, Frame top,
      int rows, int cols, String okLbl, String defVal) {
    //------------------------------------------------------------
    super(top, promptOrTitle, true);
    getInputFromTA(promptOrTitle, top, rows, cols, okLbl, defVal);
  } // end constructor for GetInput

  //---------------------
  public GetInput(String promptOrTitle, Frame top,
      int rows, int cols, String okLbl) {
    //------------------------------------------------------------
    super(top, promptOrTitle, true);
    getInputFromTA(promptOrTitle, top, rows, cols, okLbl, null);
  }


  //---------------------
  public String getResponse() {
    return response;
  }

  //---------------------
  public void actionPerformed(ActionEvent ev) {
    // Trimmed text with nothing left keeps the dialog open, but response is still overwritten with
    // "".
    response = tf.getText().trim();
    if (response != null && !response.equals("")) {
      setVisible(false);
      done = true;
      GetInput.this.dispose();
    }
  }

  //---------------------
  public void setField(String str)   {
    // Needs a prior constructor call, since tf is created only by getInput or getInputFromTA.
    tf.setText(str);
  }

  //-----------------
  public void run() {
    // An exception from sleep is printed and waiting resumes; the method returns only when done is
    // true.
    while (true) {
      try {
        while (!done) {
          toFront();
          Thread.sleep(500);
        }
        return;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }


  //---------------------
  public void textValueChanged(TextEvent e) {
    //------------------------------------------------------------
    ok.setEnabled(!tf.getText().trim().equals(""));
  } // end textValueChanged

  //---------------------
  private void getInput(String promptOrTitle, Frame top,
      int fieldLength, String okLbl) {
    //------------------------------------------------------------
    setLayout(new FlowLayout());
    p1.setLayout(new FlowLayout());
    // The single-space starting text trims to empty, so Ok starts disabled.
    tf = new TextField(" ", fieldLength);
    tf.addTextListener(this);
    ((TextField)tf).addActionListener(this);
    p1.add(tf);
    ok = new Button(okLbl);
    ok.addActionListener(this);
    ok.addKeyListener(new MakeEnterDoAction());
    ok.setEnabled(false);
    p1.add(ok);
    add(p1);

    // pack() replaces this size with the preferred size of the field and button.
    setSize(400, 80);
    pack();
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent ev) {
        GetInput.this.setVisible(false);
        done = true;
        GetInput.this.dispose();
      }
    });
    // Started before setVisible(true), because a modal dialog blocks there until closed.
    new Thread(this).start();
    try {
      setLocation(100,100);
    }
    catch (Exception e) { }
    // A non-modal dialog is left hidden; showIt() makes it modal and shows it.
    if (isModal()) setVisible(true);
  } // end getInput

  //---------------------
  private void getInputFromTA(String promptOrTitle, Frame top,
      int rows, int cols, String okLbl, String defVal) {
    //------------------------------------------------------------
    setLayout(new BorderLayout());
    tf = new TextArea(rows, cols);
    tf.addTextListener(this);
    if (defVal != null) {
      tf.setText(defVal);
      // Presetting response means closing the window without Ok still returns the default text.
      response = defVal;
    }
    add(tf, "Center");
    ok = new Button(okLbl);
    ok.addActionListener(this);
    // Ok stays disabled even with a default value until the first text change runs
    // textValueChanged.
    ok.setEnabled(false);
    p1.add(ok);
    add(p1, "South");

    // Unlike the one-line form, there is no pack(), so the 600 by 400 size stands.
    setSize(600, 400);
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent ev) {
        GetInput.this.setVisible(false);
        done = true;
        GetInput.this.dispose();
      }
    });
    new Thread(this).start();
    try {
      setLocation(100,100);
    }
    catch (Exception e) { }
    if (isModal()) setVisible(true);
  } // end getInputFromTA

  public void showIt() {
    // Making the dialog modal first makes setVisible block the caller until Ok or the close box.
    setModal(true);
    setVisible(true);
  }
} // end class GetInput

//======================================================
