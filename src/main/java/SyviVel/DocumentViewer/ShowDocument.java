package SyviVel.DocumentViewer;

import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//----------------------------------------------------------------------
// Window that shows the text of a document, HTML tags left out. The
// document is read from the working folder or else from the class path.
//----------------------------------------------------------------------
public class ShowDocument extends Frame {
  TextArea docTA = new TextArea(30, 80);

  //---------------------
  public ShowDocument(String docName) throws IOException {
    super(docName);
    InputStream is;
    // A file in the working folder is used before a class-path resource of the same name. The
    // leading "/" makes the resource name absolute, not relative to this package.
    if (new File(docName).isFile()) {
      is = new FileInputStream(docName);
    } else {
      is = ShowDocument.class.getResourceAsStream("/" + docName);
      // getResourceAsStream gives null when nothing is found; throwing here reports a missing
      // document as the same error a missing file gives.
      if (is == null) throw new FileNotFoundException(docName);
    }
    // Read as UTF-8 whatever the platform's default encoding.
    BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    StringBuffer text = new StringBuffer();
    // inTag carries across line ends, so a tag split over two lines is still left out.
    boolean inTag = false;
    String line;
    while ((line = in.readLine()) != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < line.length(); i++) {
        char c = line.charAt(i);
        // '<' always opens a tag, even inside one; a '>' outside a tag is kept as text.
        if (c == '<') inTag = true;
        else if (c == '>' && inTag) inTag = false;
        else if (!inTag) sb.append(c);
      }
      // a line that held only tags adds no blank line
      if (sb.toString().trim().length() > 0 || line.trim().length() == 0)
        text.append(sb.toString()).append('\n');
    }
    in.close();

    docTA.setText(text.toString());
    docTA.setEditable(false);
    docTA.setFont(new Font("Monospaced", Font.PLAIN, 12));
    add(docTA, "Center");
    // Closing disposes only this window; the program goes on.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent ev) {
        dispose();
      }
    });
    pack();
    setLocation(80, 80);
    setVisible(true);
  }
} // end class ShowDocument
