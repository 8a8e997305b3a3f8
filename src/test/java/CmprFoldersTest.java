/*
 * Drives the CmprFolders main window through its buttons, fields, checkboxes and menu items on the
 * AWT event thread, as a user would, and checks the text it writes to its output area. Most tests
 * build small source and target trees in a temporary folder with fixed modification times, start a
 * window with no saved settings, and call compare(), which clears the output, fills both folder
 * fields, presses Compare and polls until comparingFiles is false. A modal dialog is answered by
 * an Answer thread started before the action that opens it, and the dialog's text is read after
 * done(). Settings and log files sit in the working folder, so tests delete or write them first,
 * and close() disposes the window and clears ListFiles after every test.
 */
import static org.junit.Assert.*;

import SyviVel.AskMultipleChoices;
import SyviVel.SaveStdOutput;
import SyviVel.ShowMsgBox;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuComponent;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmprFoldersTest {
  /**
   * Each test gets a new root folder, so names like "src" and "s" can be used again from test to
   * test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Window under test, made by start() or directly by a test, and disposed by close().
   */
  CmprFolders cf;
  /**
   * Fixed times in milliseconds, T2 later than T1; the date filter in optionsChangeWhatIsCompared
   * keeps files at T2 and drops files at T1.
   */
  static final long T1 = 1000000000000L, T2 = 1100000000000L;
  /**
   * Totals expected for trees(): same.txt matches, both.txt differs in date, onlyS.txt and
   * sub/x.txt are in Source only, and onlyT.txt is in Target only, so 1 + 2 + 1 = 4 differences.
   */
  static final String TOTALS = " >>> 1 matched, 1 had different dates, 2 in Source only, "
    + "1 in Target only,   4 differences <<<";

  /** A new main window, as a first start in this folder: no saved settings. */
  void start(String... args) {
    // Removed first, so the constructor finds no saved folders, filter or options.
    new File("CmprFolders.ini").delete();
    cf = new CmprFolders(args);
  }

  @After public void close() {
    if (cf != null) cf.dispose();
    ListFiles.clear();
  }

  /**
   * The file's content is its own name, and its parent folders are made, so a name like
   * "sub/x.txt" works; the time is set after the stream is closed, because writing would change
   * it.
   */
  static File file(File dir, String name, long time) throws IOException {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(f);
    out.write(name.getBytes());
    out.close();
    f.setLastModified(time);
    return f;
  }

  /** Source and target trees: a file only in each, one changed, one equal, a subfolder. */
  File[] trees() throws IOException {
    File s = tmp.newFolder("src"), t = tmp.newFolder("tgt");
    file(s, "onlyS.txt", T1); file(t, "onlyT.txt", T1);
    file(s, "both.txt", T2); file(t, "both.txt", T1);
    file(s, "same.txt", T1); file(t, "same.txt", T1);
    // The target's "sub" folder exists but is empty, so x.txt is in Source only while the folder
    // itself adds no difference.
    file(s, "sub/x.txt", T1); new File(t, "sub").mkdir();
    return new File[] {s, t};
  }

  /** Runs r on the event thread, as the user's actions run, and waits for it. */
  static void onEdt(Runnable r) throws Exception {
    // Blocks until r has run, so a check that follows sees its effects; it must not be called from
    // the event thread itself.
    EventQueue.invokeAndWait(r);
  }

  /** Does what a click does: the source's action listeners get the event. */
  static void click(Object src) throws Exception {
    ActionEvent e = new ActionEvent(src, ActionEvent.ACTION_PERFORMED, "");
    onEdt(() -> {
      // Menu items are MenuComponents, not Components, so each kind needs its own dispatchEvent.
      if (src instanceof Component) ((Component)src).dispatchEvent(e);
      else ((MenuComponent)src).dispatchEvent(e);
    });
  }

  /** Sets a checkbox as a click does: its item listeners are told. */
  static void check(Checkbox cb, boolean on) throws Exception {
    onEdt(() -> {
      // setState alone tells no item listener, so the ItemEvent is sent by hand.
      cb.setState(on);
      cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb,
        on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    });
  }

  static void type(TextField tf, String text) throws Exception {
    onEdt(() -> tf.setText(text));
  }

  /** Clears the output, presses Compare (or Crt List) and waits for the compare to finish. */
  String compare(File source, String target) throws Exception {
    // Cleared first, so the text returned holds only this compare's output.
    click(cf.clearTA);
    type(cf.sFileTF, source.getPath());
    type(cf.tFileTF, target);
    click(cf.compareBtn);
    return waitForCompare();
  }

  String waitForCompare() throws Exception {
    // The compare runs on another thread; this waits at most 200 × 50 ms, which is 10 seconds.
    for (int i = 0; i < 200 && cf.comparingFiles; i++) Thread.sleep(50);
    assertFalse("compare still running", cf.comparingFiles);
    return cf.outArea.getText();
  }

  /** The output's file lines as "prefix name", the name without its folder, joined by '|'. */
  static String files(String out) {
    StringBuilder sb = new StringBuilder();
    for (String l : out.split("\n")) {
      // Example: a line whose first field is "S-mod>" and whose second holds a path ending in
      // both.txt gives "S-mod both.txt"; lines with fewer than three fields, such as the totals,
      // are skipped.
      String[] p = l.split(CmprFolders.TAB_C);
      if (p.length < 3) continue;
      sb.append(sb.length() > 0 ? "|" : "").append(p[0].replace(">", "").trim())
        .append(' ').append(new File(p[1].trim()).getName());
    }
    return sb.toString();
  }

  /**
   * Answers the next modal dialogs from another thread, one a button: reads their text, types
   * input into a text field, then presses the button so labelled, or, for CLOSE, sends a
   * window-closing event. A dialog still showing two seconds later is hidden, so the test goes
   * on, and closed stays false.
   */
  static class Answer extends Thread {
    /**
     * Compared with ==, so only this constant, and not an equal string built elsewhere, makes
     * run() close the dialog.
     */
    static final String CLOSE = "[x]";
    final String input;
    final String[] buttons;
    /**
     * Written by this thread and read by the test thread; text from each dialog in turn is added
     * to it.
     */
    volatile String text = "";
    volatile boolean closed;

    Answer(String input, String... buttons) {
      this.input = input; this.buttons = buttons;
      // Started here, so it is already watching when the test opens the dialog; as a daemon it
      // cannot keep the JVM running.
      setDaemon(true); start();
    }

    public void run() {
      try {
        for (String button : buttons) {
          Dialog d = null;
          // Looks for a showing dialog for up to 10 seconds; ShowOptions is skipped, so an open
          // options window is not taken for the dialog to answer, and if several dialogs show, the
          // last one listed is used.
          for (int i = 0; i < 200 && d == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
              if (w instanceof Dialog && w.isShowing() && !(w instanceof CmprFolders.ShowOptions))
                d = (Dialog)w;
          }
          // A short pause, so the dialog is filled in before its text is read.
          Thread.sleep(200);
          StringBuilder sb = new StringBuilder(text);
          Button b = textOf(d, sb, button);
          text = sb.toString();
          Component to = button == CLOSE ? d : b;
          AWTEvent e = button == CLOSE ? new WindowEvent(d, WindowEvent.WINDOW_CLOSING)
            : new ActionEvent(b, ActionEvent.ACTION_PERFORMED, button);
          // Queued rather than run with invokeAndWait, so this thread does not wait on the event
          // thread while the modal dialog is showing.
          EventQueue.invokeLater(() -> to.dispatchEvent(e));
          // Gives the dialog up to 2 seconds to go; closed records whether the button or close
          // event hid it.
          for (int i = 0; i < 40 && d.isShowing(); i++) Thread.sleep(50);
          closed = !d.isShowing();
          // Hides a dialog that stayed, so the modal call returns and the test goes on.
          if (!closed) d.setVisible(false);
        }
      } catch (InterruptedException e) {
      }
    }

    /** Adds the text of c's labels and text areas to sb; returns the button labelled button. */
    Button textOf(Container c, StringBuilder sb, String button) {
      Button found = null;
      for (Component k : c.getComponents()) {
        if (k instanceof Label) sb.append(((Label)k).getText()).append('\n');
        // When input is set, text fields get it instead of being read; the set is queued on the
        // event thread before the button event, so it comes first.
        if (k instanceof TextField && input != null)
          EventQueue.invokeLater(() -> ((TextField)k).setText(input));
        else if (k instanceof TextComponent) sb.append(((TextComponent)k).getText()).append('\n');
        // Labels are trimmed before comparing; a later match, including one in a nested container,
        // replaces an earlier one.
        if (k instanceof Button && ((Button)k).getLabel().trim().equals(button)) found = (Button)k;
        if (k instanceof Container) {
          Button f = textOf((Container)k, sb, button);
          if (f != null) found = f;
        }
      }
      return found;
    }

    /** Waits for the answers to be given. */
    Answer done() throws InterruptedException { join(20000); return this; }
  }

  @Test public void compareListsDifferencesAndTotals() throws Exception {
    File[] d = trees();
    start();
    String[] lines = compare(d[0], d[1].getPath()).split("\n");
    // Five file lines, because both.txt gives an S-mod and a T-mod line, then the totals line and
    // the file count line.
    assertEquals(7, lines.length);
    assertEquals("S-mod both.txt|T-mod both.txt|S-only onlyS.txt|T-only onlyT.txt|S-Only x.txt",
      files(cf.outArea.getText()));
    assertTrue(lines[0], lines[0].contains(new File(d[0], "both.txt").getPath()));
    // The first line is the source's both.txt, and it ends with its date, T2, formatted by
    // Y2KDate.
    assertTrue(lines[0], lines[0].endsWith(cf.Y2KDate(new Date(T2))));
    assertEquals(TOTALS, lines[5]);
    assertEquals("   Total files:      4 source;      3 target", lines[6]);
  }

  @Test public void sourceOnlyAndTargetOnlyShowOneSide() throws Exception {
    File[] d = trees();
    start();
    // Set without an event: the option is read when the compare runs, and the totals still count
    // both sides.
    cf.SourceOnly.setState(true);
    String out = compare(d[0], d[1].getPath());
    assertEquals("S-mod both.txt|S-only onlyS.txt|S-Only x.txt", files(out));
    assertTrue(out, out.contains(TOTALS));
    // SourceOnly is still on here, and the test expects only target lines.
    cf.TargetOnly.setState(true);
    out = compare(d[0], d[1].getPath());
    assertEquals("T-mod both.txt|T-only onlyT.txt", files(out));
  }

  @Test public void filtersChooseFilesAndInvalidOnesCompareNothing() throws Exception {
    File s = tmp.newFolder("s"), t = tmp.newFolder("t");
    file(s, "a.java", T1); file(s, "b.txt", T1); file(s, "c.html", T1); file(s, "d/e.txt", T1);
    start();
    // Patterns are split at ';', and files in subfolders, such as d/e.txt, are filtered too.
    type(cf.filterTF, "*.java;*.txt");
    assertEquals("S-Only a.java|S-Only b.txt|S-Only e.txt", files(compare(s, t.getPath())));
    type(cf.filterTF, "*");
    assertEquals("S-Only a.java|S-Only b.txt|S-Only c.html|S-Only e.txt", files(compare(s, t.getPath())));
    for (String bad : new String[] {"ab", ".java", "java."}) {
      type(cf.filterTF, "*.txt;" + bad);
      // The Ok dialog names the bad pattern, and compare() then returns an empty output.
      Answer a = new Answer(null, "Ok");
      assertEquals("", compare(s, t.getPath()));
      assertEquals("Invalid Filefilter: " + bad + "\n", a.done().text);
    }
  }

  @Test public void optionsChangeWhatIsCompared() throws Exception {
    File[] d = trees();
    start();
    check(cf.omFNOnly, true);
    String out = compare(d[0], d[1].getPath());
    // With omFNOnly, lines carry the file name and not the source folder's path.
    assertTrue(out, out.contains(CmprFolders.TAB_C + "onlyS.txt ") && !out.contains(d[0].getPath()));
    check(cf.omFullPath, true);

    check(cf.omSubDir, false);
    // With omSubDir off, sub/x.txt is not reached.
    assertFalse(files(compare(d[0], d[1].getPath())).contains("x.txt"));
    check(cf.omSubDir, true);

    check(cf.omShowNesting, true);
    out = compare(d[0], d[1].getPath());
    assertTrue(out, out.contains(" >>> Going to subdirectory: " + new File(d[0], "sub") + " <<<\n"));
    check(cf.omShowNesting, false);

    check(cf.omDiffDates, true);
    // With omDiffDates, only files whose dates differ are listed.
    assertEquals("S-mod both.txt|T-mod both.txt", files(compare(d[0], d[1].getPath())));
    check(cf.omDiffDates, false);

    // only files modified after 1/1/2002: T2, not T1
    click(cf.smOptions);
    type(cf.monTF, "1"); type(cf.dayTF, "1"); type(cf.yearTF, "2002");
    // omAfterDate may become usable only after the date fields are filled, so this waits up to 5
    // seconds.
    for (int i = 0; i < 100 && !cf.omAfterDate.isEnabled(); i++) Thread.sleep(50);
    check(cf.omAfterDate, true);
    // Only the source's both.txt, at T2, is after the date; the target's both.txt is at T1.
    assertEquals("S-mod both.txt", files(compare(d[0], d[1].getPath())));

    Answer a = new Answer(null, "Ok");
    type(cf.monTF, "13");
    assertEquals("Invalid date field 13\n", a.done().text);
    // A bad month brings an error and turns the date option off, so the next compare lists all
    // five file lines again.
    assertFalse(cf.omAfterDate.getState());
    assertEquals(5, files(compare(d[0], d[1].getPath())).split("\\|").length);
  }

  @Test public void crtListWritesListAndCompareShowsChangesSince() throws Exception {
    File[] d = trees();
    File cfl = new File(tmp.getRoot(), "src.cfl");
    start();
    // With a .cfl target, the compare writes a list of the source instead, and the test expects
    // "Output written".
    String out = compare(d[0], cfl.getPath());
    assertEquals("  Output written to " + cfl + "\n  Total files found: 4\n", out);
    List<String> lines = Files.readAllLines(cfl.toPath());
    assertEquals("# Source=" + d[0].getAbsolutePath() + File.separator, lines.get(0));
    assertEquals("# Filter=*.*", lines.get(1));
    // Two header lines and four records, in the order both.txt, onlyS.txt, same.txt, sub/x.txt.
    assertEquals(6, lines.size());
    String[] rec = lines.get(2).split(CmprFolders.TAB_C);
    // Each record holds an empty first field, the path, the formatted date and the time in
    // milliseconds.
    assertEquals(Arrays.asList("", new File(d[0], "both.txt").getPath(), cf.Y2KDate(new Date(T2)),
      "" + T2), Arrays.asList(rec[0], rec[1].trim(), rec[2], rec[3]));
    assertTrue(lines.get(5), lines.get(5).contains(new File(d[0], "sub/x.txt").getPath()));

    file(d[0], "new.txt", T1);
    new File(d[0], "onlyS.txt").delete();
    new File(d[0], "same.txt").setLastModified(T2);
    click(cf.smOptions);
    // With omCompareList on, a .cfl target is read as a saved list, and the button's label is
    // "Compare".
    check(cf.omCompareList, true);
    assertEquals("Compare", cf.compareBtn.getLabel());
    out = compare(d[0], cfl.getPath());
    assertEquals("S-only new.txt|T-only onlyS.txt|S-mod same.txt|T-mod same.txt", files(out));
    // both.txt and sub/x.txt match, same.txt now has T2 against the listed T1, new.txt is new, and
    // onlyS.txt is only in the list.
    assertTrue(out, out.contains(" >>> 2 matched, 1 had different dates, 1 in Source only, "
      + "1 in Target only,   3 differences <<<"));
  }

  static void jar(File jar, String[] names, long[] times) throws IOException {
    ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar));
    for (int i = 0; i < names.length; i++) {
      ZipEntry e = new ZipEntry(names[i]);
      e.setTime(times[i]);
      z.putNextEntry(e);
      z.write(names[i].getBytes());
      z.closeEntry();
    }
    z.close();
  }

  /** The Source field has no trailing separator: the jar's entries are still found under it. */
  @Test public void compareToJar() throws Exception {
    File s = tmp.newFolder("s"), j = new File(tmp.getRoot(), "t.jar");
    file(s, "w.txt", T1); file(s, "x.txt", T1); file(s, "y.txt", T2); file(s, "d/z.txt", T1);
    // v.txt is only in the jar, w.txt only in the folder, y.txt is T2 against T1, and x.txt and
    // d/z.txt match.
    jar(j, new String[] {"v.txt", "x.txt", "y.txt", "d/", "d/z.txt"}, new long[] {T1, T1, T1, T1, T1});
    start();
    String out = compare(s, j.getPath());
    assertEquals("T-only v.txt|S-only w.txt|S-mod y.txt|T-mod y.txt", files(out));
    assertTrue(out, out.contains(" >>> 2 matched, 1 had different dates, 1 in Source only, "
      + "1 in Target only,   3 differences <<<"));
  }

  @Test public void compareRefusesMissingOrSameFolders() throws Exception {
    File[] d = trees();
    start();
    // Each row gives a source, a target and the message its Ok dialog must show.
    String[][] cases = {
      {d[0] + "/no", d[1].getPath(), "Source Directory not found " + d[0] + "/no"},
      {d[0].getPath(), d[1] + "/no", "Target Directory not found " + d[1] + "/no"},
      {d[0].getPath(), d[1] + "/no.jar", "Target jar file not found " + d[1] + "/no.jar"},
      {d[0].getPath(), d[0].getPath(), "Source and Target Directories the same"}};
    for (String[] c : cases) {
      Answer a = new Answer(null, "Ok");
      assertEquals("", compare(new File(c[0]), c[1]));
      assertEquals(c[2] + "\n", a.done().text);
    }
    // a list that cannot be read: an error, and Compare is ready again
    check(cf.omCompareList, true);
    Answer a = new Answer(null, "Ok");
    // A list that cannot be read brings an error whose text starts with this message.
    assertEquals("", compare(d[0], d[1] + "/no.cfl"));
    assertTrue(a.done().text, a.text.startsWith("Target file not read " + d[1] + "/no.cfl\n"));
    assertTrue(cf.compareBtn.isEnabled());
    // a folder that cannot be listed (here one that is gone) is taken as empty, and the compare ends
    new CmprFolders.DoCompare(cf, new File(d[0], "gone"), d[1]).run();
    assertTrue(cf.outArea.getText().endsWith("   Total files:      0 source;      3 target\n"));
  }

  @Test public void findAndFindNextSelectOutputText() throws Exception {
    File[] d = trees();
    start();
    String out = compare(d[0], d[1].getPath());
    // Types "both.txt" into the Find dialog and presses Find; the first match is selected, and
    // Find Next selects the next one.
    new Answer("both.txt", "Find");
    click(cf.smFind);
    int first = out.indexOf("both.txt");
    assertEquals(first, cf.outArea.getSelectionStart());
    assertEquals("both.txt", cf.outArea.getSelectedText());
    click(cf.smFindNext);
    assertEquals(out.indexOf("both.txt", first + 1), cf.outArea.getSelectionStart());

    // The second answer presses Ok on the "not found" message, after which Find Next is off.
    Answer a = new Answer("zzz", "Find", "Ok");
    click(cf.smFind);
    assertTrue(a.done().text, a.text.endsWith("zzz not found\n"));
    assertFalse(cf.smFindNext.isEnabled());
  }

  @Test public void bigOutputIsKeptInSections() throws Exception {
    File s = tmp.newFolder("big"), t = tmp.newFolder("empty");
    // 300 files make more than 24000 characters of output, which is kept in two sections with Up
    // and Down buttons.
    for (int i = 0; i < 300; i++) file(s, String.format("f%03d.txt", i), T1);
    start();
    // Called before any output, when a single section is already the top.
    onEdt(() -> cf.outArea.goToTop()); // a single section is the top already
    String out = compare(s, t.getPath());
    assertTrue(out.length() > 24000);
    assertTrue(out, out.startsWith("S-Only>") && out.contains(" >>>   300 in Source only,"));
    assertSame(cf.p4R, cf.goUpB.getParent());
    assertEquals("Up 2/2", cf.goUpB.getLabel());
    click(cf.goUpB);
    assertEquals("Up 1/2", cf.goUpB.getLabel());
    click(cf.goDownB);
    assertEquals("Down 2/2", cf.goDownB.getLabel());
    assertEquals(out, cf.outArea.getText());

    new Answer("f001.txt", "Find");
    click(cf.smFind);
    // Find switches to the section that holds f001.txt.
    assertEquals("Up 1/2", cf.goUpB.getLabel());
    assertEquals("f001.txt", cf.outArea.getSelectedText());
  }

  @Test public void settingsAreSavedAndShownAtNextStart() throws Exception {
    File[] d = trees();
    start();
    type(cf.filterTF, "*.txt");
    compare(d[0], d[1].getPath());
    // Set without events; saveProps writes the fields' current state to CmprFolders.ini.
    cf.SourceOnly.setState(true);
    type(cf.monTF, "2"); type(cf.dayTF, "3"); type(cf.yearTF, "2004");
    cf.omAfterDate.setState(true);
    cf.saveProps();
    cf.dispose();

    cf = new CmprFolders(new String[0]);
    assertEquals(d[0].getPath(), cf.sFileTF.getText());
    assertEquals(d[1].getPath(), cf.tFileTF.getText());
    assertEquals("*.txt", cf.filterTF.getText());
    assertTrue(cf.SourceOnly.getState() && cf.omAfterDate.getState());
    assertEquals("2/3/2004", cf.monTF.getText() + "/" + cf.dayTF.getText() + "/" + cf.yearTF.getText());
    cf.dispose();

    // a saved date with no day: the program starts, with the date not used
    FileOutputStream ini = new FileOutputStream("CmprFolders.ini");
    // A saved date with an empty day field.
    ini.write("AfterDate=12//2020\nuseAfterDate=true\n".getBytes());
    ini.close();
    cf = new CmprFolders(new String[0]);
    assertEquals("12//2020", cf.monTF.getText() + "/" + cf.dayTF.getText() + "/" + cf.yearTF.getText());
    assertFalse(cf.omAfterDate.getState());
  }

  @Test public void listFilesReadsCflAsFolder() throws Exception {
    File cfl = tmp.newFile("l.cfl");
    String s = CmprFolders.TAB_C;
    // Header lines give the root and filter; each record has an empty first field, a path, a date
    // text and milliseconds; "a bad record" has no separator.
    Files.write(cfl.toPath(), ("# Source=/r/\n# Filter=*.txt\n"
      + s + "/r/a.txt" + s + "date" + s + "1000\n"
      + "a bad record\n"
      + s + "/r/d/b.txt" + s + "date" + s + "2000\n"
      + s + "/r/d/e/c.txt" + s + "date" + s + "3000\n"
      + s + "/r/f/g.txt" + s + "date" + s + "4000\n").getBytes("UTF-8"));
    start();
    ListFiles.createListFiles(cfl.getPath());
    assertEquals("/r/", ListFiles.getRoot());
    assertEquals("*.txt", ListFiles.getFilter());
    ListFiles root = new ListFiles(ListFiles.getRoot());
    assertEquals(Arrays.asList("a.txt"), Arrays.asList(root.list(cf)));
    // Folders are built from the records' paths: /r/ holds a.txt and folders d and f, and d holds
    // e.
    assertEquals(Arrays.asList("d", "f"), Arrays.asList(root.list(cf.new GetDirOnly())));
    assertEquals(Arrays.asList("e"), Arrays.asList(new ListFiles("/r/d").list(cf.new GetDirOnly())));
    assertEquals(2000L, new ListFiles("/r/d/b.txt").lastModified());
    assertEquals(4000L, new ListFiles("/r/f/g.txt").lastModified());

    // a date that is not a number: the list is refused, not used half filled
    Files.write(cfl.toPath(), ("# Source=/r/\n" + s + "/r/a.txt" + s + "date" + s + "x\n").getBytes("UTF-8"));
    // A time that is not a number makes createListFiles throw NumberFormatException.
    try {
      ListFiles.createListFiles(cfl.getPath());
      fail("no error");
    } catch (NumberFormatException e) {
    }
  }

  @Test public void helpTopicsAboutAndRightClickHelp() throws Exception {
    start();
    click(cf.hmHelp);
    Frame doc = null;
    for (Frame f : Frame.getFrames()) if (f.isShowing() && f.getTitle().equals("CmprFolders.html")) doc = f;
    // The help window's text area is its first component; its text must hold no '<', as tags are
    // left out.
    String help = ((TextArea)doc.getComponent(0)).getText();
    doc.dispose();
    assertTrue(help, help.contains("S-only") && help.contains("Find Next") && !help.contains("<"));

    Answer a = new Answer(null, "Ok");
    click(cf.hmAbout);
    assertTrue(a.done().text, a.text.startsWith("Written by"));

    a = new Answer(null, "Ok");
    // A right-button press on the source field opens a help box for that field.
    cf.sFileTF.dispatchEvent(new MouseEvent(cf.sFileTF, MouseEvent.MOUSE_PRESSED, 0,
      InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
    assertTrue(a.done().text, a.text.startsWith("Source directory."));

    ShowMsgBox box = new ShowMsgBox("Compare Folders Help", "Source directory.", cf, false, 600);
    // The width given to ShowMsgBox becomes the width of its first component.
    assertEquals(600, box.getComponent(0).getWidth());
    box.dispose();
  }

  @Test public void logOptionSendsOutputToLogFile() throws Exception {
    new File("CmprFolders.log").delete();
    try {
      start("-LOG", "-debug");
      click(cf.smOptions);
    } finally {
      // Run even if start fails, so later tests print to the usual streams and Testing is false.
      SaveStdOutput.stop();
      CmprFolders.Testing = false;
    }
    String log = new String(Files.readAllBytes(new File("CmprFolders.log").toPath()));
    // The log starts with the log's own opening line and holds messages printed after -LOG took
    // effect.
    assertTrue(log, log.startsWith("Log file started") && log.contains("setSelDate called"));
    // the start-up messages come after the log is opened: no saved settings, and -debug's listing
    assertTrue(log, log.contains("Property file NOT found") && log.contains("-- listing properties --"));
  }

  @Test public void enterOnCompareButtonCompares() throws Exception {
    File[] d = trees();
    start();
    type(cf.sFileTF, d[0].getPath());
    type(cf.tFileTF, d[1].getPath());
    KeyEvent enter = new KeyEvent(cf.compareBtn, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
    // Each key listener on the button gets the Enter press, and the test expects a compare to run
    // as from a click.
    onEdt(() -> { for (KeyListener l : cf.compareBtn.getKeyListeners()) l.keyPressed(enter); });
    assertTrue(waitForCompare().contains(TOTALS));
  }

  @Test public void faultsThatGaveWrongResults() throws Exception {
    File a = tmp.newFolder("a"), b = tmp.newFolder("b"), saved = tmp.newFolder("saved");
    // 1. -source wins over the folders saved in CmprFolders.ini
    FileOutputStream ini = new FileOutputStream("CmprFolders.ini");
    ini.write(("SourceDir=" + saved + "\nTargetDir=" + saved + "\n").getBytes());
    ini.close();
    // Folders given on the command line win over SourceDir and TargetDir in the settings file.
    cf = new CmprFolders(new String[] {"-source", a.getPath(), b.getPath()});
    assertEquals(a.getPath(), cf.sFileTF.getText());
    assertEquals(b.getPath(), cf.tFileTF.getText());

    // 2. a jar target with no trailing separator on the Source field: see compareToJar

    // 3. a number longer than its field comes back whole
    assertEquals("1234", cf.RAdj(1234, 3));
    // RAdj pads on the left to the width, and a longer number is not cut.
    assertEquals("  5", cf.RAdj(5, 3));

    // 4. closing "Ready to copy the files?" answers Cancelled
    Answer close = new Answer(null, Answer.CLOSE);
    // The dialog is modal, so this call returns once the CLOSE answer has closed it.
    AskMultipleChoices ask = new AskMultipleChoices(cf, "Ready to copy the files?", "Copy 1 files?",
      new String[] {"Copy", "Copy. Ok to Overwrite"});
    assertTrue(close.done().closed);
    assertEquals(AskMultipleChoices.Cancelled, ask.getAnswer());
  }

  @Test public void copyToMatchingSubdirectoriesPicksTargetFolder() throws Exception {
    start();
    // Set first, so the new CopyFiles starts no copy thread.
    cf.copyingFiles = true; // so that CopyFiles starts no copy thread
    CmprFolders.CopyFiles c = cf.new CopyFiles();
    Vector from = c.parsePath("C:/a/b/c/x.txt"), to = c.parsePath("D:/b/");
    // The file name is dropped, and each folder, the drive included, keeps its trailing '/'.
    assertEquals(Arrays.asList("C:/", "a/", "b/", "c/"), from);
    // the source's folders below the one that matches the target's last folder
    assertEquals("D:/b/c/", c.bldTargetPath(to, from, from.lastIndexOf(to.lastElement()) + 1));
    // no match: after the Yes, everything below the source's drive
    Vector none = c.parsePath("D:/z/");
    assertEquals(-1, from.lastIndexOf(none.lastElement()));
    // With no match, starting at 1 skips only the drive, giving "D:/z/a/b/c/".
    assertEquals("D:/z/a/b/c/", c.bldTargetPath(none, from, 1));
  }
}
