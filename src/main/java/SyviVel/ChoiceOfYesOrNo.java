/*
 * Asks a yes-or-no question in a modal dialog titled "Please reply" with Yes and No buttons under
 * the question text. A question containing a newline after its first character is split into one
 * label per line in a one-column grid, and the dialog is sized from the font metrics of the
 * longest line. The dialog is centered over the parent frame when it fits, else on the screen.
 * Because it is modal, the constructor's final setVisible(true) blocks until a button or the
 * window's close box hides it, so isYes() can be read as soon as the constructor returns.
 */
package SyviVel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

//----------------------------------------------------------------------
public class ChoiceOfYesOrNo extends java.awt.Dialog implements ActionListener {
  // Returns true if Yes is chosen, false otherwise.
  Button yes, no;
  Panel p1, ques;
  /**
   * lng first holds the longest line's character count, then the dialog width in pixels; ht starts
   * at 80 pixels for the buttons and border, and each text line's height is added to it.
   */
  int lng =0, nLines=1, ht=80;
  String LStr="";
  Label msgLbl;
  /**
   * Stays false unless Yes is pressed, so closing the window counts as No.
   */
  boolean yesAnswer = false;
  boolean done  = false;

  //----------------------------------------------------------------------
  public ChoiceOfYesOrNo(Frame top, String question) {
    this(top, question, null);
  }

  //----------------------------------------------------------------------
  public ChoiceOfYesOrNo(Frame top, String question, Color color) {
    super(top, "Please reply", true);
    ques = new Panel();
    ques.setFont(new Font("Monospaced", Font.PLAIN, 12));

    // Only a newline past index 0 takes the multi-line path; StringTokenizer skips empty tokens,
    // so "Save?\n\nNow" gives two rows, not three.
    if (question.indexOf("\n") > 0) {
      StringTokenizer StrTk = new StringTokenizer(question, "\n");
      ques.setLayout(new GridLayout(StrTk.countTokens(), 1));
      nLines = StrTk.countTokens();
      while (StrTk.hasMoreTokens()) {
        String str = StrTk.nextToken();
        // The longest line is chosen by character count, not by pixel width.
        if (str.length() > lng) {
          lng = str.length();
          LStr = str;
        }
        msgLbl = new Label(str) {
          public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            System.out.println("getP..Size: " + d);
            d.height += 8;
            d.width += 20;
            return d;
          }
        };

        if (color != null) msgLbl.setForeground(color);
        ques.add(msgLbl);
      }

    } else {
      msgLbl = new Label(question, Label.CENTER) {
        public Dimension getPreferredSize() {
          Dimension d = super.getPreferredSize();
          d.height += 8;
          d.width += 20;
          return d;
        }
      };
      if (color != null) msgLbl.setForeground(color);
      ques.add(msgLbl);
      LStr = question;
    }
    FontMetrics FMtr = getFontMetrics(ques.getFont());
    // Width is the longest line's pixel width plus 40, e.g. 200 pixels of text gives a
    // 240-pixel-wide dialog.
    lng = FMtr.stringWidth(LStr) + 40;
    // For example, a font height of 15 with 3 lines gives 80 + 45 = 125.
    ht += FMtr.getHeight() * nLines;

    p1 = new Panel();
    yes = new Button("Yes");
    yes.addKeyListener(new MakeEnterDoAction());
    yes.addActionListener(this);
    p1.add(yes);
    no = new Button("No");
    no.addActionListener(this);
    no.addKeyListener(new MakeEnterDoAction());
    p1.add(no);
    setLayout(new BorderLayout());
    add(ques, "Center");
    add(p1, "South");

    addWindowListener(new WindowAdapter() {
      public void windowDeactivated(WindowEvent ev) {
        // Keeps the dialog raised whenever it loses focus, until an answer or close sets done.
        if (!done) ChoiceOfYesOrNo.this.toFront();
      }

      public void windowClosing(WindowEvent ev) {
        ChoiceOfYesOrNo.this.setVisible(false);
        done = true;
        ChoiceOfYesOrNo.this.dispose();
      }
    });

    setSize(lng, ht);

    try {
      Point location = top.getLocation();
      Dimension dim = top.getSize();
      // Centering over the parent needs the parent to be larger in both directions; otherwise the
      // dialog is centered on the screen.
      if (dim.height > ht && dim.width > lng) {
        setLocation(location.x + (dim.width - lng) / 2,
            location.y + (dim.height - ht) / 2);
      } else {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((d.width - getBounds().width) / 2,
            (d.height - getBounds().height) / 2);
      }
    } catch (Exception e) {
    }

    // Blocks here until actionPerformed or windowClosing hides the dialog.
    setVisible(true);
  }

  //----------------------------------------------------------------------
  public void actionPerformed(ActionEvent ev) {
    Object b = ev.getSource();
    // Any other source leaves the previous answer in place.
    if (b == yes) yesAnswer = true;
    else if (b == no) yesAnswer = false;
    setVisible(false);
    done = true;
    ChoiceOfYesOrNo.this.dispose();
  }

  //----------------------------------------------------------------------
  public boolean isYes() {
    return yesAnswer;
  }
}
