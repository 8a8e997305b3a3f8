package SyviVel;

import java.awt.TextArea;
import java.util.StringTokenizer;

//----------------------------------------------------------------------
// Read-only area that shows every line of a message. Long lines are
// wrapped, not scrolled sideways; the area is sized to the message.
//----------------------------------------------------------------------
public class MessageArea extends TextArea {
  static final int MAX_COLS = 60; // lines longer than this are wrapped

  //---------------------
  public MessageArea(String message) {
    super(message, 1, 1, SCROLLBARS_NONE); // no horizontal bar: lines wrap
    int cols = 1, rows = 0;
    // The "\n" tokens are returned too, so that two in a row, or one at the start, count as an
    // empty line.
    StringTokenizer st = new StringTokenizer(message, "\n", true);
    String prev = "\n";
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      if (s.equals("\n")) {
        if (prev.equals("\n")) rows++; // an empty line
      } else {
        cols = Math.max(cols, Math.min(s.length(), MAX_COLS));
        // Rows rounded up per line: a 130-character line with MAX_COLS 60 takes 3 rows.
        rows += (s.length() + MAX_COLS - 1) / MAX_COLS;
      }
      prev = s;
    }
    setColumns(cols + 2);
    // At least one row, even for an empty message.
    setRows(Math.max(rows, 1));
    setEditable(false);
  }
} // end class MessageArea
