import static org.junit.Assert.*;

import SyviVel.AskMultipleChoices;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmprFoldersTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  CmprFolders cf;

  /** A new main window, as a first start in this folder: no saved settings. */
  CmprFolders start(String... args) {
    new File("CmprFolders.ini").delete();
    cf = new CmprFolders(args);
    return cf;
  }

  @After public void close() {
    if (cf != null) cf.dispose();
  }

  static File file(File dir, String name, long time) throws IOException {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(f);
    out.write(name.getBytes());
    out.close();
    f.setLastModified(time);
    return f;
  }

  /** Runs the Compare button's action and waits for the compare to finish. */
  String compare(File source, String target) throws Exception {
    cf.sFileTF.setText(source.getPath());
    cf.tFileTF.setText(target);
    cf.actionPerformed(new ActionEvent(cf.compareBtn, ActionEvent.ACTION_PERFORMED, "Compare"));
    for (int i = 0; i < 200 && cf.comparingFiles; i++) Thread.sleep(50);
    assertFalse("compare still running", cf.comparingFiles);
    return cf.outArea.getText();
  }

  static final long T1 = 1000000000000L, T2 = 1100000000000L;

  /** Source and target trees: a file only in each, one changed, one equal, a subfolder. */
  File[] trees() throws IOException {
    File s = tmp.newFolder("src"), t = tmp.newFolder("tgt");
    file(s, "onlyS.txt", T1); file(t, "onlyT.txt", T1);
    file(s, "both.txt", T2); file(t, "both.txt", T1);
    file(s, "same.txt", T1); file(t, "same.txt", T1);
    file(s, "sub/x.txt", T1); new File(t, "sub").mkdir();
    return new File[] {s, t};
  }

  @Test public void compareListsDifferencesAndTotals() throws Exception {
    File[] d = trees();
    start();
    String out = compare(d[0], d[1].getPath());
    String[] lines = out.split("\n");
    assertEquals(out, 7, lines.length);
    assertTrue(lines[0], lines[0].startsWith("S-mod >") && lines[0].contains("both.txt"));
    assertTrue(lines[1], lines[1].startsWith("T-mod >") && lines[1].contains("both.txt"));
    assertTrue(lines[2], lines[2].startsWith("S-only>") && lines[2].contains("onlyS.txt"));
    assertTrue(lines[3], lines[3].startsWith("T-only>") && lines[3].contains("onlyT.txt"));
    assertTrue(lines[4], lines[4].startsWith("S-Only>") && lines[4].contains("x.txt"));
    assertEquals(" >>> 1 matched, 1 had different dates, 2 in Source only, "
      + "1 in Target only,   4 differences <<<", lines[5]);
    assertEquals("   Total files:      4 source;      3 target", lines[6]);
  }

  /**
   * Answers the next modal dialog from another thread: reads its text, then presses the button
   * so labelled, or sends it a window-closing event when button is null. A dialog still showing
   * two seconds later is hidden, so the test goes on, and closed stays false.
   */
  static class Answer extends Thread {
    final String button;
    volatile String text;
    volatile boolean closed;

    Answer(String button) { this.button = button; setDaemon(true); start(); }

    public void run() {
      try {
        Dialog d = null;
        for (int i = 0; i < 200 && d == null; i++) {
          Thread.sleep(50);
          for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog)w).isModal()) d = (Dialog)w;
        }
        Thread.sleep(200);
        StringBuilder sb = new StringBuilder();
        Button b = textOf(d, sb);
        text = sb.toString();
        if (button == null) d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        else b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, button));
        for (int i = 0; i < 40 && d.isShowing(); i++) Thread.sleep(50);
        closed = !d.isShowing();
        if (!closed) d.setVisible(false);
      } catch (InterruptedException e) {
      }
    }

    /** Adds the text of c's labels and text fields to sb; returns the button labelled button. */
    Button textOf(Container c, StringBuilder sb) {
      Button found = null;
      for (Component k : c.getComponents()) {
        if (k instanceof Label) sb.append(((Label)k).getText()).append('\n');
        if (k instanceof TextComponent) sb.append(((TextComponent)k).getText()).append('\n');
        if (k instanceof Button && ((Button)k).getLabel().trim().equals(button)) found = (Button)k;
        if (k instanceof Container) {
          Button f = textOf((Container)k, sb);
          if (f != null) found = f;
        }
      }
      return found;
    }

    /** Waits for the answer to be given. */
    Answer done() throws InterruptedException { join(15000); return this; }
  }

  static void jar(File jar, String[] names, long time) throws IOException {
    ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar));
    for (String n : names) {
      ZipEntry e = new ZipEntry(n);
      e.setTime(time);
      z.putNextEntry(e);
      z.write(n.getBytes());
      z.closeEntry();
    }
    z.close();
  }

  @Test public void faultsThatGaveWrongResults() throws Exception {
    File a = tmp.newFolder("a"), b = tmp.newFolder("b"), saved = tmp.newFolder("saved");
    // 1. -source wins over the folders saved in CmprFolders.ini
    FileOutputStream ini = new FileOutputStream("CmprFolders.ini");
    ini.write(("SourceDir=" + saved + "\nTargetDir=" + saved + "\n").getBytes());
    ini.close();
    cf = new CmprFolders(new String[] {"-source", a.getPath(), b.getPath()});
    assertEquals(a.getPath(), cf.sFileTF.getText());
    assertEquals(b.getPath(), cf.tFileTF.getText());

    // 2. a jar target with a Source field that has no trailing separator
    file(a, "x.txt", T1);
    file(a, "d/y.txt", T1);
    File j = new File(b, "t.jar");
    jar(j, new String[] {"x.txt", "d/y.txt"}, T1);
    String out = compare(a, j.getPath());
    assertFalse(out, out.contains("S-"));
    assertTrue(out, out.contains(" >>> 2 matched,"));

    // 3. a number longer than its field comes back whole
    assertEquals("1234", cf.RAdj(1234, 3));
    assertEquals("  5", cf.RAdj(5, 3));

    // 4. closing "Ready to copy the files?" answers Cancelled
    Answer close = new Answer(null);
    AskMultipleChoices ask = new AskMultipleChoices(cf, "Ready to copy the files?", "Copy 1 files?",
      new String[] {"Copy", "Copy. Ok to Overwrite"});
    assertTrue(close.done().closed);
    assertEquals(AskMultipleChoices.Cancelled, ask.getAnswer());
  }

  @Test public void copyToMatchingSubdirectoriesPicksTargetFolder() {
    start();
    cf.copyingFiles = true; // so that CopyFiles starts no copy thread
    CmprFolders.CopyFiles c = cf.new CopyFiles();
    Vector from = c.parsePath("C:/a/b/c/x.txt"), to = c.parsePath("D:/b/");
    assertEquals(Arrays.asList("C:/", "a/", "b/", "c/"), from);
    // the source's folders below the one that matches the target's last folder
    assertEquals("D:/b/c/", c.bldTargetPath(to, from, from.lastIndexOf(to.lastElement()) + 1));
    // no match: after the Yes, everything below the source's drive
    Vector none = c.parsePath("D:/z/");
    assertEquals(-1, from.lastIndexOf(none.lastElement()));
    assertEquals("D:/z/a/b/c/", c.bldTargetPath(none, from, 1));
  }
}
