/*
 * Shows an error message on a red background with an Ok button, then waits for the user to dismiss
 * it. The Ok button and the window's close box both hide and dispose the dialog and set done. A
 * background thread started before the dialog is shown calls toFront() once a second until done is
 * set, so the message stays raised above other windows. The dialog is centered over the frame when
 * it is narrower than the frame, else within an 800 by 600 area.
 */
package SyviVel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ======================================================
public class ErrDialog extends  Dialog implements Runnable {
  //--------------------------------------------------------------------------------
  static final int EDWidth = 200; // Width of the dialog window
  static final int EDHeight = 150; // Height of the dialog window
  boolean WasCancelled = false;
  /**
   * Written on the event thread and read by the run() thread; volatile makes the write visible, so
   * the loop can end.
   */
  volatile boolean done = false;

  //-----------------
  public ErrDialog( Frame frame, String message, boolean modal) {
    // Constructor - make it
    //-----------------------------------------------------------
    super(frame, "Error", modal);
    // Both constructors share all their layout work in restOfConst, and only the modal flag
    // differs.
    restOfConst(frame, message);
  }

  //-----------------
  public ErrDialog( Frame frame, String message) {
    // Constructor - make it
    //-----------------------------------------------------------
    super(frame, "Error", true);
    restOfConst(frame, message);
  }

  //----------------
  public boolean wasCancelled() {
    return WasCancelled;
  }

  //-----------------------
  private void restOfConst(Frame frame, String message) {
    //------------------------------------------------------------
    setBackground(Color.red);
    add(new MessageArea(message), "Center");

    Panel panel = new Panel();
    final Button ok = new Button("  Ok  ");
    ok.setBackground(Color.green);
    ok.addKeyListener(new MakeEnterDoAction());
    panel.add(ok);
    // The cancel button is set up but not shown
    Button cancel = new Button("Cancel");
    cancel.setBackground(Color.yellow);
    add(panel, "South");

    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setVisible(false);
        done = true;
        ErrDialog.this.dispose();
      }
    });

    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setVisible(false);
        done = true;
        WasCancelled = true;
        ErrDialog.this.dispose();
      }
    });

    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent ev) {
        setVisible(false);
        done = true;
        ErrDialog.this.dispose();
      }
    });

    setSize(EDWidth, EDHeight);
    // pack() resizes the dialog to its preferred layout size, overriding the setSize above.
    pack();
    Dimension frameDim = frame.getSize();
    Dimension editDim = getSize();
    Point framePt = frame.getLocation();
    // Only the widths are compared; a frame that is wider but shorter than the dialog still gets
    // the frame-centered position.
    if (editDim.width < frameDim.width) {
      setLocation(framePt.x +
          (frameDim.width  - editDim.width) / 2,
          framePt.y +
          (frameDim.height - editDim.height) / 2);
    } else {
      setLocation((800  - editDim.width) / 2,
          (600 - editDim.height) / 2);
    }
    // The thread must start before setVisible(true), which blocks when the dialog is modal.
    new Thread(this).start();
    setVisible(true);
  }

  //-----------------
  public void run() {
    //------------------------------------------------------------
    while (true) {
      try {
        // An exception such as an interrupt during sleep is printed and the outer loop starts
        // waiting again; run() returns only after done is set.
        while (!done) {
          toFront();
          Thread.sleep(1000);
        }
        return;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  //--------------------------------------------------------------------------------
}
