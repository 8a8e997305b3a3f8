import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
}
