package SyviVel;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//----------------------------------------------------------------------
// Key listener for a Button: Enter makes the button do its action, as a
// mouse click does.
//----------------------------------------------------------------------
public class MakeEnterDoAction extends KeyAdapter {

  //---------------------
  public void keyPressed(KeyEvent ke) {
    // Other keys and sources that are not a Button are passed over, so the listener does nothing
    // on other components.
    if (ke.getKeyCode() != KeyEvent.VK_ENTER || !(ke.getSource() instanceof Button))
      return;
    Button b = (Button)ke.getSource();
    // the button hands the event to its action listeners
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
  }
} // end class MakeEnterDoAction
