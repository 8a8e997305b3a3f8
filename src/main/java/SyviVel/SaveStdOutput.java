package SyviVel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

//----------------------------------------------------------------------
// Sends what is printed to System.out and System.err to a file, from
// start() until stop().
//----------------------------------------------------------------------
public class SaveStdOutput {
  static PrintStream oldOut, oldErr, logStream;

  //---------------------
  public static synchronized void start(String fileName) throws IOException {
    // the file stream is not buffered and autoflush is on, so every print
    // reaches the file even when the program ends with System.exit
    PrintStream ps = new PrintStream(new FileOutputStream(fileName), true);
    // Only the first start saves the console streams. A second start closes the earlier log and
    // keeps them, so stop() always gives back the console.
    if (logStream == null) {
      oldOut = System.out;
      oldErr = System.err;
    } else {
      logStream.close();
    }
    logStream = ps;
    System.setOut(ps);
    System.setErr(ps);
  }

  //---------------------
  public static synchronized void stop() {
    // stop() without start(), or a second stop(), does nothing.
    if (logStream == null) return;
    System.setOut(oldOut);
    System.setErr(oldErr);
    // Closed after the console streams are back, so no print goes to a closed stream.
    logStream.close();
    logStream = null;
  }
} // end class SaveStdOutput
