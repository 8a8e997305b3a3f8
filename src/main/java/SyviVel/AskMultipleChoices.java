/*
 * Shows a modal dialog that asks a question, possibly over several lines, and offers one button
 * per possible answer plus a Cancel button. The constructor builds and sizes the dialog, starts a
 * thread that keeps raising it, and then blocks in setVisible until a button press or window close
 * ends it. actionPerformed records the pressed button's index or Cancelled, sets done and disposes
 * the dialog; once done is true, both run and the deactivation handler stop raising it. Callers
 * read the result with getAnswer after the constructor returns.
 */
package SyviVel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

public class AskMultipleChoices extends Dialog implements ActionListener, Runnable {
  Panel p1;
  Panel ques;
  Button [] choices;
  Button cancelB = new Button ("Cancel");
  int lng = 0, nLines = 1;
  int ht = 80;
  String LStr = "";
  public static final int Cancelled = -1; // value when user presses cancel button
  /**
   * Starts as Cancelled, so a dialog closed from the window frame rather than a button still
   * reports Cancelled.
   */
  private int answer = Cancelled;
  /**
   * Volatile because it is set on the event thread and read by the thread that keeps the dialog in
   * front.
   */
  volatile boolean done=false;

  public AskMultipleChoices(Frame owner, String title, String question, String [] possibleAnswers) {
    super (owner,title,true); // create modal dialog
    ques = new Panel ();
    ques.setFont(new Font("Monospaced", Font.PLAIN, 12));
    // handle possibility of multiple lines of input
    StringTokenizer st;
    String s = null;
    // Only a newline after the first character splits the question; one starting with a newline is
    // shown as a single centered label.
    if (question.indexOf ("\n") > 0) {
      st = new StringTokenizer(question, "\n");
      ques.setLayout (new GridLayout (st.countTokens(),1));
      nLines = st.countTokens();
      while (st.hasMoreTokens()) {
           s = st.nextToken ();   
           if (s.length() > lng) {
              lng = s.length();
              LStr = s;
           } // if a longer line
           // pad the label size
           ques.add(new Label (s) {
                 public Dimension getPreferredSize() {
                     Dimension size = super.getPreferredSize();
                     System.out.println ("getP..Size: " + size);
                     return new Dimension(size.width + 20, size.height + 8);
                 }
                 } 
                 ); 
      } // while    
    } else {
      ques.add (new Label(question, Label.CENTER) {
           public Dimension getPreferredSize() {
               Dimension size = super.getPreferredSize();
               return new Dimension(size.width + 20, size.height + 8);
           }
      });
      LStr = question;
    } // if one line question
    FontMetrics fm = getFontMetrics(ques.getFont());
    // Width is the pixel width of the longest line plus 40; ht starts at 80 and gains one font
    // height per line, so three lines at a 15-pixel height give 125.
    lng = fm.stringWidth(LStr)+40;
    ht += nLines * fm.getHeight ();

    p1 = new Panel ();
    choices = new Button [possibleAnswers.length];
    for (int i=0; i< possibleAnswers.length; i++) {
      choices[i] = new Button(possibleAnswers[i]);
      choices[i].addKeyListener(new MakeEnterDoAction ());
      choices[i].addActionListener (this);
      p1.add (choices[i]);
    } // for each possible answer
    cancelB.addActionListener (this);
    cancelB.addKeyListener(new MakeEnterDoAction ());
    p1.add (cancelB);
    setLayout(new BorderLayout());
    add( ques,  BorderLayout.CENTER); 
    add (p1, BorderLayout.SOUTH);
    setSize (lng, ht);
    try {
     Point loc = owner.getLocation ();
     Dimension o = owner.getSize ();
     // The dialog is centered on the owner only when the owner is larger in both dimensions;
     // otherwise it goes to 100,100, and any exception here leaves the default location.
     if (o.height > ht && o.width > lng)
         setLocation(loc.x + (o.width - lng)/2 , loc.y + (o.height - ht)/2);
     else setLocation(100,100); 
    } catch (Exception e) {}

    // Raises the dialog every 300 ms until done is set, which also ends the thread.
    new Thread (this).start ();
    // The listener is added before the modal setVisible, which blocks until the dialog closes.
    this.addWindowListener(new WindowAdapter() {
        public void windowDeactivated(WindowEvent e) {
             if (!done)
                toFront ();
        }
        public void windowClosing(WindowEvent e) {
          System.out.println ("Window closing");
	  setVisible (false);
          done = true;
	  dispose();
	} 
      }
    );
    setVisible (true);
  }

  public void actionPerformed (ActionEvent ae) {
  Object source = ae.getSource();
  if (source != cancelB) {
    // The answer is the button's position in possibleAnswers, so callers index their own array
    // with it.
    for (int i=0; i<choices.length; i++)
      if (source == choices [i]) {
        answer = i; break;
      } 
  } else
      answer = Cancelled;
    
   setVisible (false);
   done=true;
   dispose ();
  }
  public int getAnswer() { return answer; }

  public void run () {
    // keep the dialog in front until it is closed
    while (true) {
      try {
         if (!done) {
           toFront ();
           Thread.sleep(300);
         } else
           return;
      } catch (Exception e) { e.printStackTrace (); }
    } // while
  }

} // class AskMultipleChoices
