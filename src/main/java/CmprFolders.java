/*
 * Compares two folder trees and shows the differences in an AWT window. Each folder's file names
 * are listed through the filter and sorted, then walked together like two sorted lists: names
 * found on one side only, and names whose modification times differ, are written to the output
 * area, and the same walk then recurses into subdirectories. The target can also be a .cfl or .jar
 * file, which is read with ListFiles.createListFiles; a .cfl target can instead be written as a
 * listing of the source tree. Compare starts a DoCompare thread, and File|Copy starts a CopyFiles
 * thread that copies the selected output lines with an external command. The static counters and
 * the stopCompare and stopCopying flags are shared by the window and these threads, and the
 * settings are loaded from a properties file at start and saved when it changed.
 */
import SyviVel.AskMultipleChoices;
import SyviVel.BigTextArea;
import SyviVel.BigTextAreaListener;
import SyviVel.ChoiceOfYesOrNo;
import SyviVel.DocumentViewer.ShowDocument;
import SyviVel.ErrDialog;
import SyviVel.GetInput;
import SyviVel.MakeEnterDoAction;
import SyviVel.SaveStdOutput;
import SyviVel.ShowMsgBox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/** Compare structure and contents of two directories - unlimited number of levels
 */
public final class CmprFolders extends java.awt.Frame 
		implements ActionListener, FilenameFilter, BigTextAreaListener
			, ItemListener, TextListener {

	private final String title = "Compare Directory contents: Source vs target - 21 Nov 2001";

	private final String helpFN = "CmprFolders.html";
	/**
	 * Opened relative to the working directory; the Open props menu item replaces it with a path
	 * chosen in a file dialog.
	 */
	private String propFN = "CmprFolders.ini";
	/**
	 * A target ending in this extension is a files list: it is written by createList, or read for
	 * comparison when the Compare Files List option is on.
	 */
	public final static String CMPRFoldersListExt = ".cfl";
	public final static String JARext = ".jar";
	private final static String LogFN = "CmprFolders.log";

	/**
	 * Keys under which saveProps stores the settings and openProps reads them back.
	 */
	private final static String SourceDirNM = "SourceDir", TargetDirNM = "TargetDir"
						, FiltersNM = "Filters"
						, CopyToNM = "CopyToDir"
						, AfterDateNM = "AfterDate"
						, UseAfterDateNM = "useAfterDate"
						, DisplayWhichNM = "Display"
						, CopyCommandNM = "CopyCmd", FNOnlyNM = "FileNameOnly"
						, FullPathNM = "FullPath", SubPathNM = "SubPath"
						, InclSubDirNM = "InclSubDir"
						, ShowNestingNM = "ShowNesting"
						, ShowDiffDatesNM = "ShowDiffDates"
						, CopyToMatchingNM = "CopyToMatching"
						, AutoNoNM = "AutoNo";

	/**
	 * RAdj and LAdj cut their padding from this string, so a pad longer than this string would
	 * make substring throw.
	 */
	static final String blanks = "                                                                                              ";
	/**
	 * Subtracted with LEN_DATE when doCompare sizes the name field to the output area.
	 */
	static final int LEN_PFX = 8;
	/**
	 * Recomputed at the start of each doCompare from the output area's pixel width; listFiles
	 * writes with whatever value is current.
	 */
	int FN_WIDTH = 70;
	/**
	 * The pattern MM/dd/yy hh:mm a always yields 17 characters: eight for the date, a space, five
	 * for the time, a space and two for the AM/PM marker.
	 */
	static final int LEN_DATE = 17;
	/**
	 * A non-breaking space brackets every name field that LAdj writes, and copyFiles splits the
	 * selected text on it to recover the paths.
	 */
	static final String TAB_C = "\u00a0";
	/**
	 * Replaces TAB_C inside a name, so the delimiter only ever appears at the edges of a field.
	 */
	static final char TAB_C_REPLACE = '*';
	/**
	 * copyFiles only takes a token longer than this with ':' as its second character, that is, a
	 * full path that starts with a drive letter.
	 */
	static final int MIN_FULLPATH = 10;

	/**
	 * Shared by Y2KDate and the overwrite prompts in CopyFiles.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm a");

	MenuBar mBar = new MenuBar();
		Menu fMenu = new Menu("File");
			MenuItem fmCopy = new MenuItem("Copy...", new MenuShortcut(KeyEvent.VK_C));
			MenuItem fmOpenP = new MenuItem("Open props...");
			MenuItem fmExit = new MenuItem("Exit", new MenuShortcut(KeyEvent.VK_X));

		Menu sMenu = new Menu("Edit");
			MenuItem smFind = new MenuItem("Find...", new MenuShortcut(KeyEvent.VK_F));
			MenuItem smFindNext = new MenuItem("Find Next", new MenuShortcut(KeyEvent.VK_G));
			MenuItem smSelAll = new MenuItem("Select All", new MenuShortcut(KeyEvent.VK_A));
			MenuItem smOptions = new MenuItem("Options...", new MenuShortcut(KeyEvent.VK_O));

		Menu hMenu = new Menu("Help");
			MenuItem hmAbout = new MenuItem("About Compare folders");
			MenuItem hmHelp = new MenuItem("Help Topics");

	/**
	 * The three name-display choices are kept exclusive by itemStateChanged; if all three end up
	 * off, getFN falls back to the bare file name.
	 */
	Checkbox omFNOnly = new Checkbox("Show Filename Only", false);
	Checkbox omFullPath = new Checkbox("Show FullPath", true);
	Checkbox omSubPath = new Checkbox("SubPath", false);
	Checkbox omSubDir = new Checkbox("Include SubDirectory", true);
	Checkbox omShowNesting = new Checkbox("Show subdirectories searched", false);
	Checkbox omDiffDates = new Checkbox("Show different Dates only");
		// copy into the subdirectories of the target that match the source path
		Checkbox omCopyMatching = new Checkbox("Copy to matching subdirectories", true);
	// skip the overwrite question when source and target have the same date
	Checkbox omAutoNo = new Checkbox("Automatic No for overwrite", true);

	/**
	 * Mirrors the static Testing flag; ShowOptions sets its state from Testing and copies it back
	 * on every change.
	 */
	Checkbox omTesting = new Checkbox("Testing mode", false);

	/**
	 * ShowOptions enables this only while month, day and year are all filled in, and setSelDate
	 * clears it when the date does not parse.
	 */
	Checkbox omAfterDate = new Checkbox("Show only files modified after:", false);

	/**
	 * When checked, a .cfl target is read and compared; when unchecked, Compare writes a new list
	 * to it.
	 */
	Checkbox omCompareList = new Checkbox("Compare Files List(.cfl) to directory", false);

	TextField sFileTF = new TextField(50);
	TextField tFileTF = new TextField(50);
	/**
	 * Holds patterns separated by ';', which are checked and split into filterExts when Compare is
	 * pressed.
	 */
	TextField filterTF = new TextField(50);

	/**
	 * compareBtn shows one of these two labels; enableCompareBtn and itemStateChanged switch
	 * between them.
	 */
	final String cmprBtnCompare = "Compare";
	final String cmprBtnCrtList = "Crt List";

	Button getSFile = new Button("Choose");
	Button getTFile = new Button("Choose");

	Button compareBtn = new Button(cmprBtnCompare);
	Button clearTA = new Button("Clear");
	Button stopBtn = new Button("Stop");

//	Checkboxs used to choose which files are displayed
	CheckboxGroup CBgrp = new CheckboxGroup();
	Checkbox SourceOnly = new Checkbox("Source only", CBgrp, false);
	Checkbox TargetOnly = new Checkbox("Target only ", CBgrp, false);
	Checkbox Both = new Checkbox("Both", CBgrp, true);
	/**
	 * displayCBs is a flat array of pairs: index i holds a checkbox and index i+1 holds its
	 * property value, so loops step by dspEntryLen. For example, i=2 gives TargetOnly and
	 * "Target".
	 */
	final int dspCBIdx = 0;
	final int dspStrIdx = 1;
	final int dspEntryLen = 2;
	Object[] displayCBs = new Object[] {
		Both, "Both"
		, TargetOnly, "Target"
		, SourceOnly, "Source"
		};

	/**
	 * Created in the constructor; it reports added sections through addedSection and drives the Up
	 * and Down buttons.
	 */
	BigTextArea outArea;

	// buttons for moving up and down in output area
	Panel p4R = new Panel();
	Button goUpB = new Button("Up");
	Button goDownB = new Button("Down");

	PopupMenu helpPUM = new PopupMenu("Compare Folders Help");
	MouseListener ml = new MouseEventHandler(this);

	/**
	 * Maps a component to its help text; it is filled by loadHelps and read by showHelps and
	 * MouseEventHandler.findComponent.
	 */
	Hashtable helps = new Hashtable();

	/**
	 * Set only by the Compare action; accept reads it, so a compare, list or copy requires Compare
	 * to have been pressed at least once. An empty filter text gives a zero-length array.
	 */
	String[] filterExts;

	/**
	 * These five strings mirror the saved properties; openProps fills them and saveProps writes
	 * them back.
	 */
	String sFileInDir = "";
	String tFileInDir = "";
	String filters = "*.*";
	String copyToDir = "";
	String displayWhich = "Both";
	String afterDate = "";

	/**
	 * Run once per copied file as command, source file, target directory and "/Y", through
	 * Runtime.exec with an argument array.
	 */
	String copyCommand = "XCopy";

	File sFileIn;
	File tFileIn;

	/**
	 * Built on the first Options request; later requests only show it again.
	 */
	ShowOptions shwOpts = null;

	/**
	 * Start of the chosen day, as built by setSelDate; it is null until a valid date has been set.
	 */
	Calendar selDate = null;
	/**
	 * Reused by each dateWanted call to turn a file Date into a Calendar for the comparison.
	 */
	Calendar workCal = Calendar.getInstance();

	/**
	 * The copy results window; it is null once closed, and CopyFiles only writes to resOut while
	 * it is non-null.
	 */
	Frame showRes;
	/**
	 * A frame that is never shown, used as the owner of error and question dialogs.
	 */
	Frame errMsgFrm = new Frame();

	Properties ourProps;

	boolean bothDir = true;
	/**
	 * Set by the Stop button and polled by doCompare, listFiles and copyFiles between items, so
	 * work ends at the next item rather than at once.
	 */
	boolean stopCompare = false;
	/**
	 * comparingFiles and copyingFiles keep Compare and Copy disabled while a worker runs.
	 */
	boolean comparingFiles = false;
	boolean stopCopying = false;
	boolean copyingFiles = false;
	/**
	 * Static so the static nested ShowOptions can read and set it.
	 */
	static boolean Testing = false;
	boolean usingStdOutput = false;
	/**
	 * saveProps writes the file only when this is set, and clears it first.
	 */
	boolean propsChanged = false;

	// counters used in compare
	static int totalDiffs = 0, totalMatches = 0, diffDates = 0
		, extraSource = 0, extraTarget = 0, totalSource = 0, totalTarget = 0;


	/**
	 * Find Next searches from findWhere plus the length of findWhat, so a match is never found
	 * again at the same place.
	 */
	String findWhat = ""; int findWhere = 0;

	// used for after date input
	TextField monTF = new TextField(2), dayTF = new TextField(2);
	TextField yearTF = new TextField("2000", 4);
	/**
	 * Indexed by setSelDate's errField: 0 is year, 1 is month and 2 is day, matching the order in
	 * which the fields are parsed.
	 */
	TextField[] inputTF = new TextField[] {yearTF, monTF, dayTF};

	/**
	 * Open only during createList; listFiles writes every file line to it.
	 */
	BufferedWriter theList = null;

	/**
	 * Right-justifies num in a field of len characters. Example: RAdj(5, 3) gives "  5". A longer
	 * number comes back whole, so RAdj(12345, 3) gives "12345".
	 */
	String RAdj(int num, int len) {
		String ns = Integer.toString(num);
		if (ns.length() < len) {
			return blanks.substring(0, len - ns.length()) + ns;
		} else {
			return ns;
		}
	}

	/**
	 * Brackets s with TAB_C and pads it to len. For example, LAdj("a.txt", 8) gives TAB_C,
	 * "a.txt", three spaces and TAB_C, which is 10 characters; longer text is never cut.
	 */
	String LAdj(String s, int len) {
		/** Just in case embedded tab_c in name will reset to a special char */
		if (s.indexOf(TAB_C) >= 0) {
			// Without this, a TAB_C inside a name would split the name when copyFiles tokenizes
			// the selection.
			s = s.replace(TAB_C.charAt(0), TAB_C_REPLACE);
			System.err.println("Record contains TAB_C. Replacing with "
				+TAB_C_REPLACE+"\n"+s);
		}

		if (s.length() < len) {
			return TAB_C + s
				+ blanks.substring(0, len - s.length())+TAB_C;
		} else {
			return TAB_C + s + TAB_C;
		}
	}

	/** Used by bigTextArea object to inform this that lines have been added
	 */
	public void addedSection(int len) {
		// Only a call with len 0 swaps the placeholder labels for the Up and Down buttons.
		if (len==0) {
			p4R.removeAll();
			p4R.add(goUpB);
			p4R.add(goDownB);
			goUpB.invalidate();
			goDownB.invalidate();
			// Validating the parent lays the panel out again, so the newly added buttons appear.
			goUpB.getParent().validate();
		}
	}

	/** list a folder through a filter; a folder that cannot be read lists as empty */
	String[] listOrEmpty(File dir, FilenameFilter filter) {
		// File.list returns null when the path is not a readable directory; the empty array keeps
		// the callers' length loops working.
		String[] lst = dir.list(filter);
		return lst == null ? new String[0] : lst;
	}

	/**
	 * Sorts in place by String.compareTo, which is case-sensitive, so "B" sorts before "a". The
	 * merge walks in doCompare depend on both sides being sorted by this same order.
	 */
	void sortList(String[] ra) {
		// simple, slow exchange sort
		String temp;
		for (int i = 0; i < ra.length-1; i++) {
			for (int j = i + 1; j < ra.length; j++) {
				if (ra[i].compareTo(ra[j]) > 0) {
						temp = ra[i];
						ra[i] = ra[j];
						ra[j] = temp;
				}
			}
		}
	}

	/** show usage message to stdout and exit
	*/
	static void usage(String val) {
		// Prints the message and exits, so no code after a call to usage runs.
		System.out.println("Usage: java CmprFolders [-source Dir1 Dir2] [-debug | -LOG]"
			+"\n  "+val);
		System.exit(0);
	}

	/**
	 * Builds selDate from the three date fields. The calendar is non-lenient, so an out-of-range
	 * field throws: month 13 becomes MONTH 12, and get(MONTH) throws with errField 1, which points
	 * at monTF.
	 */
	private void setSelDate()
	{
		if (omAfterDate.getState() ) {
			selDate = Calendar.getInstance();
			// set lenient false - use only valid dates
			selDate.setLenient(false);
			// Clearing leaves the time fields at zero, so selDate is the first moment of the
			// chosen day.
			selDate.clear();
			boolean dateOk = false; int errField = 0;
			try {
				selDate.set(Calendar.YEAR, Integer.parseInt(yearTF.getText()));
				// With leniency off, get forces the fields to be checked now, so errField still
				// names the field that failed.
				selDate.get(Calendar.YEAR);
				errField = 1;

					selDate.set(Calendar.MONTH, Integer.parseInt(monTF.getText())-1);
					selDate.get(Calendar.MONTH);
					errField = 2;

					// A day that is only wrong for its month, such as 30 for February, only fails
					// at getTime below, with errField 2.
					selDate.set(Calendar.DATE, Integer.parseInt(dayTF.getText()));
				// getTime() makes the non lenient calendar check the fields
				selDate.getTime();
				dateOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (dateOk ) {
				if (Testing ) {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					System.out.println(sdf.format(selDate.getTime()) );
				}
			} else {
				// An invalid date switches the filter off, so dateWanted accepts every file.
				omAfterDate.setState(false);
				if (Testing ) {
					System.out.println("Invalid date field "+errField+" "+inputTF[errField].getText());
				}
			}
		} else {
			// Unlike the ShowOptions version, this one leaves selDate as it was when the filter is
			// off.
			System.out.println("setSelDate called with AfterDate off");
		}
	}

	/**
	 * Returns true when the filter is off. Otherwise a file is kept only when it is strictly later
	 * than the start of the chosen day, so a file stamped exactly at that midnight is left out.
	 */
	boolean dateWanted (Date dt) {
		if (!omAfterDate.getState() ) return true;
		if (selDate == null) { System.err.println("dateWanted() with selDate = null?");
			return true; }
		workCal.setTime(dt);
		return selDate.before(workCal);
	}

	/** Modeless options dialog
	*/
	static class ShowOptions extends Dialog implements TextListener, ItemListener, Runnable {

		/**
		 * showingError stops run() from raising the dialog while an error box is up; doneFlg ends
		 * run()'s loop.
		 */
		boolean showingError = false, doneFlg = false;
		NotifyChanges nc;
		final CmprFolders outer;

		/**
		 * Same parsing as the outer setSelDate, but it sets selDate to null when the filter is
		 * off, and on a bad field it shows an error and moves focus to that field.
		 */
		private void setSelDate()
		{
			if (outer.omAfterDate.getState() ) {
				outer.selDate = Calendar.getInstance();
				// set lenient false - use only valid dates
				outer.selDate.setLenient(false);
				outer.selDate.clear();
				boolean dateOk = false; int errField = 0;
				try {
					outer.selDate.set(Calendar.YEAR, Integer.parseInt(outer.yearTF.getText()));
					outer.selDate.get(Calendar.YEAR);
					errField = 1;

						outer.selDate.set(Calendar.MONTH, Integer.parseInt(outer.monTF.getText())-1);
						outer.selDate.get(Calendar.MONTH);
						errField = 2;

						outer.selDate.set(Calendar.DATE, Integer.parseInt(outer.dayTF.getText()));
					// getTime() makes the non lenient calendar check the fields
					outer.selDate.getTime();
					dateOk = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (dateOk ) {
					if (Testing ) {
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						System.out.println(sdf.format(outer.selDate.getTime()) );
					}
				} else {
					outer.omAfterDate.setState(false);
					if (Testing ) {
						System.out.println("Invalid date field "+errField+" "+outer.inputTF[errField].getText());
					}
					// Held true while the error dialog is built, so run() does not pull the
					// options window in front of it.
					showingError = true;
					ErrDialog errD = new ErrDialog(outer
						, "Invalid date field "+outer.inputTF[errField].getText());
					showingError = false;
					outer.inputTF[errField].requestFocus();
				}
			} else {
				outer.selDate = null;
				System.out.println("setSelDate called with AfterDate off");
			}
		}

		/**
		 * The outer window is registered as item listener for FullPath, SubPath and CompareList,
		 * so its itemStateChanged keeps the name choices exclusive and relabels Compare.
		 */
		ShowOptions(CmprFolders owner, NotifyChanges nc) {
			super (owner, "Compare Folders Options", false );
			this.outer = owner;
			this.nc = nc;
			setBackground(new Color(180, 180, 200) );
			setLayout(new GridLayout(11,1));

			add(outer.omFNOnly);
			outer.omFullPath.addItemListener(outer);
			add(outer.omFullPath); 
			outer.omSubPath.addItemListener(outer);
			add(outer.omSubDir);
			add(outer.omShowNesting);
			add(outer.omDiffDates);
			add(outer.omCopyMatching);
			add(outer.omCompareList);
			// Comparing against a list only makes sense for a .cfl or .jar target, so the checkbox
			// is enabled only for those extensions.
			outer.omCompareList.setEnabled(outer.tFileTF.getText().toLowerCase().endsWith(CMPRFoldersListExt)
				|| outer.tFileTF.getText().toLowerCase().endsWith(JARext) );
			outer.omCompareList.addItemListener(outer);
			add(outer.omTesting); outer.omTesting.setState(Testing); outer.omTesting.addItemListener(this);
			// enableAfterDate runs before the listener is added, so the initial state does not
			// count as a change.
			add(outer.omAfterDate); enableAfterDate(); outer.omAfterDate.addItemListener(this);
			Panel dtPan = new Panel();
			dtPan.add(new Label("Mon")); dtPan.add(outer.monTF); outer.monTF.addTextListener(this);
			dtPan.add(new Label("Day")); dtPan.add(outer.dayTF); outer.dayTF.addTextListener(this);
			dtPan.add(new Label("Year")); dtPan.add(outer.yearTF); outer.yearTF.addTextListener(this);
			add(dtPan);
			Panel p = new Panel();
			Button dlgDoneB = new Button("Done");
			p.add(dlgDoneB);
			dlgDoneB.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						exitPgm();
					}
				});

			add(p);
			addWindowListener( new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					exitPgm();
				}} );

			// Builds selDate from the current fields when the dialog opens, before the user edits
			// anything.
			setSelDate();
			setLocation(300, 150);
			setSize(300, 100);
			// pack replaces the size set above with the preferred size of the eleven grid rows.
			pack();
			show();
		}

		/**
		 * A change to the after-date checkbox marks the properties as changed, and every event,
		 * including Testing, rebuilds selDate.
		 */
		public void itemStateChanged(ItemEvent ie) {
			Object src = ie.getSource();
			if (src == outer.omAfterDate) {
				// notify this - for handling changes in date
				nc.optChanged();
			} else if (src == outer.omTesting) { Testing = outer.omTesting.getState();
			} else {
				System.err.println("unknown ie "+ie);
			}
			setSelDate();
		}

		/** enableAfterDate() - set enabled on omAfterDate
		 */
		void enableAfterDate() {
			// The date filter can only be switched on when all three fields have text; it does not
			// check whether they parse.
			outer.omAfterDate.setEnabled(!outer.monTF.getText().equals("")
				&& !outer.dayTF.getText().equals("")
				&& !outer.yearTF.getText().equals("") );
		}

		/** Normal exit of the dialog
		 */
		void exitPgm() {
			// A disposed dialog can be shown again, which is how smOptions reopens it through
			// shwOpts.
			setVisible(false);
			doneFlg = true;
			dispose();
		}

		// keeps this window on top while no error message is showing
		public void run() {
			// Polls once a second and raises the dialog to the front unless an error is showing,
			// until exitPgm sets doneFlg.
			int i = 0;
			for (;;) {
				System.out.println(showingError+" done="+doneFlg);
				if (doneFlg) break;
				if (!showingError) {
					System.out.println(""+(i++)+" toFront()");
					toFront();
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
		}

		// date fields changed
    public void textValueChanged(TextEvent te) {
    	// Each keystroke in a date field re-checks the enable rule, rebuilds selDate and marks the
    	// properties as changed.
    	enableAfterDate(); setSelDate();
			nc.optChanged();
		}

	}

	/** Marks the properties as changed
	*/
	private class NotifyChanges {

		/**
		 * An inner class, so the static ShowOptions can set the outer window's propsChanged
		 * through it.
		 */
		void optChanged() { propsChanged = true; }
	}

	class GetDirOnly implements FilenameFilter{
		/**
		 * Accepts only subdirectories; it is used for the recursion in doCompare and listFiles.
		 */
		public boolean accept(File dir, String name) {
			File tf = new File(dir+File.separator+name);
			return tf.isDirectory();
		}
	}

	/** Compare 2 directories in separate thread
	*/
	static class DoCompare extends Thread {
		File sFile;
		File tFile;
		final CmprFolders outer;

		DoCompare(CmprFolders outer, File sFile, File tFile) {
			this.outer = outer;
			this.sFile = sFile; this.tFile = tFile;
		}

		public void run() {
			outer.doCompare(sFile, tFile);
			// A part with a zero count collapses to a single space. For example, 5 matches and 2
			// source-only files give " >>> 5 matched,  2 in Source only, " followed by the
			// difference count.
			outer.outArea.append(
				" >>> "
				+ (totalMatches > 0 ? totalMatches+" matched, " : " ")
				+ (diffDates> 0 ? diffDates+" had different dates, " : " ")
 				+ (extraSource > 0 ? extraSource+" in Source only, " : " ") 
 				+ (extraTarget > 0 ? extraTarget+" in Target only, " : " ") 
 				+ "  "+totalDiffs+" differences"
 				+" <<<\n" );
			outer.outArea.append(
				"   Total files: "+outer.RAdj(totalSource, 6)+" source; "
				+outer.RAdj(totalTarget, 6)+" target"
				+"\n");

			// The counters are static and only summed during recursion, so they must be zeroed
			// here before the next run.
			diffDates = 0; totalMatches = 0; totalDiffs = 0; totalTarget = 0; totalSource = 0;
			extraTarget = 0; extraSource = 0;

			outer.smSelAll.setEnabled(true);
			outer.comparingFiles = false; outer.compareBtn.setEnabled(true); outer.clearTA.setEnabled(true); outer.stopBtn.setEnabled(false);
			// free static space used 
			ListFiles.clear();
		}

	}

	/** copy selected files showing output and stop buttons */
	class CopyFiles implements Runnable {
		/**
		 * copyCnt counts only commands that exit with status 0.
		 */
		TextArea resOut = new TextArea(12, 80); int copyCnt = 0;
		boolean okToOverWrite = false;
		/**
		 * After MaxAskIfOk confirmed overwrites the user is offered overwrite-all, once.
		 */
		final int MaxAskIfOk = 3; int askIfOkCnt = 0;
		Vector filesToCopy = new Vector();		// store files selected in screen

		public CopyFiles() {
			/** start the copy thread */
			if (copyingFiles) {
				System.err.println("System error - already copying files");
				return;
			} else {
				Thread t = new Thread(this);
				// Runs two priority steps below the caller, so the window stays responsive.
				t.setPriority(Thread.currentThread().getPriority()-2);
				t.start();
			}
		}

		/** parse pathname into a Vector of its directory parts */
		Vector parsePath(String s) {
			// Splits a path at each separator and keeps the separator on each part, dropping the
			// file name. For example, C:\a\b\x.txt gives "C:\", "a\" and "b\". A path that starts
			// with a separator gives an empty Vector, because the loop needs an index above 0.
			Vector v = new Vector();
			int pos = 0, oldPos = 0;
			while ((pos = s.indexOf(File.separatorChar, oldPos)) > 0 ) {
				v.addElement(s.substring(oldPos, ++pos));
				oldPos = pos++;
			}
			return v;
		}

		/** build a target pathname from a Vector
		 */
		String bldTargetPath(Vector cpyTo, Vector cpyFrom, int startPos) {
			// Joins all target parts, then the source parts from startPos on. For example, target
			// D:\bak\ with source C:\a\b\ and startPos 1 gives D:\bak\a\b\.
			String ret = "";
			for (int i = 0; i < cpyTo.size(); i++) {
				ret += cpyTo.elementAt(i);
			}
			for (int i = startPos; i < cpyFrom.size(); i++) {
				ret += cpyFrom.elementAt(i);
			}
			return ret;
		}

		void copyFiles() {
			// Collects the files first and totals their sizes, then asks for the target folder and
			// confirmation, and then runs the copy command once per file in selection order.
			String cmdCopy[] = new String[4]; filesToCopy = new Vector();
			Process copyP=null; int bytesToCopy = 0;
			int startPos = 0;
			String allSelected = outArea.getSelectedText();
			// The tokens include the prefixes and dates as well as the names; the checks below
			// keep only existing files with full paths that pass the filter.
			StringTokenizer st = new StringTokenizer(allSelected, TAB_C);
			while (st.hasMoreTokens() ) {
				if (stopCopying) {
					return;
				}
				String nextLine = st.nextToken().trim();
				if (nextLine.length() > MIN_FULLPATH && nextLine.charAt(1)==':'
					&& accept(null, nextLine) ) {
					File ckF = new File(nextLine);
					if (ckF.isFile() ) {
						bytesToCopy += ckF.length();
						filesToCopy.addElement(nextLine);
					} else {
						System.out.println("Rejected non file: "+nextLine);
					}
				}
			}

			if (filesToCopy.isEmpty() ) {
				ErrDialog errOut = new ErrDialog(
					CmprFolders.this, "No valid files found to copy.");
				return;
			}

			FileDialog selTarget
				 = new FileDialog(CmprFolders.this, "Position to folder to copy "
					+filesToCopy.size()+" files to");

			// Save mode lets the user confirm a folder; the suggested name is ignored, and only
			// getDirectory is used.
			selTarget.setMode(FileDialog.SAVE);
			selTarget.setDirectory(copyToDir);
			selTarget.setFile("No name needed. Press Save when in folder.");

			selTarget.show();

			if (selTarget.getFile() == null) return;
			copyToDir = selTarget.getDirectory();

			// check that lowest level source dir is not the same as target
			String lowestSrc = (String)filesToCopy.firstElement();
			int lstPos = lowestSrc.lastIndexOf(File.separatorChar);
			if (lstPos < 0) {
				new ErrDialog(CmprFolders.this, "Invalid filename: "+lowestSrc);
				System.err.println("Invalid filename: "+lowestSrc
					+" >"+File.separatorChar+"<");
				return;
			}
			// Includes the trailing separator, and the match with copyToDir is by text only.
			String srcDir = lowestSrc.substring(0, lstPos+1);
			if (srcDir.equals(copyToDir) ) {
				System.out.println("File: "+srcDir+"\ndir: "+copyToDir);
				ChoiceOfYesOrNo chk = new ChoiceOfYesOrNo(CmprFolders.this
					, "Source and Target directory the same.\n Is it Ok to continue?");
				if (!chk.isYes() ) {
					return;
				}
			}

			AskMultipleChoices ok2Copy = new AskMultipleChoices(CmprFolders.this
					, "Ready to copy the files?"
					, "Copy "+filesToCopy.size()+" files to: "+copyToDir
						+(omCopyMatching.getState() ? " and sub-Directories" : "")
						+"?"
						+"\n              ("+bytesToCopy+" bytes)"
						, new String[] {"Copy", "Copy. Ok to Overwrite"} );

			// An answer of -1 cancels the copy, 0 is a plain copy and 1 sets blanket overwrite.
			if (ok2Copy.getAnswer()==-1) return;
			if (ok2Copy.getAnswer()==1) 	okToOverWrite = true;

			// The target folder split into parts; for example, D:\bak\ gives two parts, "D:\" and
			// "bak\".
			Vector vTarget = parsePath(copyToDir); int vCnt = vTarget.size();

			// The array is passed to exec unchanged, so paths with spaces stay single arguments;
			// only elements 1 and 2 change per file.
			cmdCopy[0] = copyCommand;
			cmdCopy[3] = "/Y";

			CmprFolders.this.showRes = new Frame();
			CmprFolders.this.showRes.add(resOut);
			CmprFolders.this.showRes.setSize(700, 300);
			CmprFolders.this.showRes.setFont(new Font("Monospaced", Font.PLAIN, 12));
			CmprFolders.this.showRes.setTitle("File copy results for "+filesToCopy.size()+" files");
			CmprFolders.this.showRes.addWindowListener(new WindowAdapter() {
 				public void windowClosing(WindowEvent e) {
					// only close the results window when all files are handled
					if (filesToCopy.isEmpty()) {
						CmprFolders.this.showRes.dispose();
						CmprFolders.this.showRes = null;
					}
				}
			});
		   CmprFolders.this.showRes.show();

			while (!filesToCopy.isEmpty() ) {
				if (stopCopying) return;

				// Taking from the front keeps the selection order, and the emptying Vector is also
				// what windowClosing checks.
				cmdCopy[1] = (String)filesToCopy.elementAt(0);
				filesToCopy.removeElementAt(0);

				lstPos = cmdCopy[1].lastIndexOf(File.separatorChar);
				if (lstPos < 0) {
					System.out.println("Invalid filename: "+cmdCopy[1]
						+" >"+File.separatorChar+"<");
					new ErrDialog(CmprFolders.this, "Invalid filename: "+cmdCopy[1]);
					return;
				}
				// The bare file name, joined to the chosen target folder below to check whether
				// the file already exists there.
				String fNoParam = cmdCopy[1].substring(lstPos+1);
				
				// determine which target directory to use
				if (omCopyMatching.getState() ) {
					/** try to just write to subdirectories of destination
					*/
					Vector vFrom = parsePath(cmdCopy[1]);
					// A target that is a single part, such as D:\, gets the whole source path
					// except its drive. For example, C:\a\b\x.txt is copied to D:\a\b\.
					if (vCnt == 1) {
						/** No subdirectories in target. Just copy to destination
						*/
						startPos = 1;
					} else {
						// attempt to match subdirectories that are same. A match of an earlier file is
						// dropped; the Yes below to copying with all subdirectories (1) is kept.
						if (startPos > 1) startPos = 0;
						// Searches from the deepest source part for one equal to the target's last
						// part; index 0, the drive, is never matched. For example, target
						// D:\bak\b\ with source C:\a\b\c\y.txt matches "b\" at index 2, so
						// startPos is 3 and the file goes to D:\bak\b\c\.
						for (int idx = vFrom.size()-1; idx > 0; idx--) {
							if (vFrom.elementAt(idx)
									.equals(vTarget.elementAt(vTarget.size()-1) ) ) {
								startPos = idx+1;
								break;
							}
						}

						// Zero means no folder name matched, and this is only reached when no
						// earlier Yes left startPos at 1.
						if (startPos == 0 ) {
							System.err.println("No matching path found");
							// ask before copying with the full subdirectory path
							ChoiceOfYesOrNo chk
								= new ChoiceOfYesOrNo(CmprFolders.this
									, "No matching subdirectory found.\nFiles will be copied with subdirectories to "+copyToDir+"\n    Ok to continue?");
							if (chk.isYes() ) {
								startPos = 1;
							} else {
								return;
							}
						}
					}

					cmdCopy[2] = bldTargetPath(vTarget, vFrom, startPos);
				} else {
					cmdCopy[2] = copyToDir;
				}

				File chkDup = new File(cmdCopy[2]+fNoParam);
				// Existing target files are only checked while blanket overwrite is off.
				if (chkDup.isFile() && chkDup.exists() && !okToOverWrite ) {
					Date fDt = new Date(chkDup.lastModified());
					File srcF = new File(cmdCopy[1]);
					// An identical timestamp with Automatic No checked skips the file without
					// asking.
					if (srcF.lastModified()==chkDup.lastModified() && omAutoNo.getState() )
					{
						continue;
					} else {
						Date srcDt = new Date(srcF.lastModified());
						Color c = null;
						// The prompt is shown in red when the file being overwritten is newer than
						// the source.
						if (srcF.lastModified()  < chkDup.lastModified() ) c = Color.red;
						ChoiceOfYesOrNo chk 
							= new ChoiceOfYesOrNo(CmprFolders.this.errMsgFrm
								, "Ok to overwrite: "+cmdCopy[2]+fNoParam
								+"  "+sdf.format(fDt)
								+"\n           with: "+cmdCopy[1]
								+"  "+sdf.format(srcDt), c);
						if (!chk.isYes() ) {
							continue;
						} else {
							askIfOkCnt++;
						}
					}
				}

				// after MaxAskIfOk overwrites offer to overwrite all
				if (askIfOkCnt == MaxAskIfOk && !okToOverWrite ) {
					askIfOkCnt++;
					ChoiceOfYesOrNo chk 
						= new ChoiceOfYesOrNo( CmprFolders.this.errMsgFrm
							, "Do you want to Overwrite ALL in future?" );
					if (chk.isYes() ) {
						okToOverWrite = true;
					}
				}

				if (Testing ) {
					System.out.println(RAdj(copyCnt+1, 3)+" Copying:  "+cmdCopy[1]
						+"\n     to:  "+cmdCopy[2] );
				}
				if (CmprFolders.this.showRes != null ) {
					resOut.append(RAdj(copyCnt+1, 3)+" Copying:  "+cmdCopy[1]
						+"\n         to:  "+cmdCopy[2] );
				}

				try {

					copyP = Runtime.getRuntime().exec(cmdCopy);
					if (CmprFolders.this.showRes != null || Testing ) {
						DataInputStream in = new DataInputStream(
							new BufferedInputStream(copyP.getInputStream()));
						// At most 400 bytes of the command's standard output are read and shown;
						// the loop counter also bounds the number of reads.
						byte res[]=new byte[400]; int bytesRead=0, loops = 0;
						while (bytesRead < res.length && loops++ <= res.length ) {
							try {
								res[bytesRead++] = in.readByte();
							} catch (EOFException e) {
								// end of the copy output
								break;
							} catch (Exception e) {
								e.printStackTrace();
								break;
							}
						}
						in.close();

						if (Testing ) 
							System.out.println("Read "+bytesRead+" bytes and looped "+loops);
						if (CmprFolders.this.showRes != null ) {
							resOut.append(new String(res, 0, bytesRead));
						}

						// The error stream is read to its end, after standard output.
						BufferedReader bin = new BufferedReader(
							new InputStreamReader(copyP.getErrorStream()));
						String result;
						while ((result=bin.readLine()) != null) {
							if (Testing ) {
								System.out.println(result);
							}
							if (CmprFolders.this.showRes != null ) {
								resOut.append(result+"\n");
							}
						}
						bin.close();
					}
				
					// only a copy that ended well is counted
					if (copyP.waitFor() == 0) copyCnt++;
				} catch (IOException ioe) {
					System.err.println("IOEx >"+ioe+"\n"+ioe.getMessage()+"\n "
						+(copyP!=null ? copyP.exitValue()+"" : "null"));
				} catch (InterruptedException ie) {
					System.err.println("Copy interrupted: "+ie);
				}

			}

		}

		public void run() {
			copyingFiles = true; stopBtn.setEnabled(true);
			copyFiles();
			// The text reads "file" for 0 or 1 and "files" for more.
			resOut.append(" >>> Total of "+copyCnt+" file"+(copyCnt>1 ? "s" : "")+" copied <<<");
			copyingFiles = false;
			// Restores the controls that the fmCopy action disabled before the copy started.
			stopBtn.setEnabled(false); fmCopy.setEnabled(true); compareBtn.setEnabled(true); clearTA.setEnabled(true);
		}
	}


	/**
	 * Checking one name display option clears the other two. The Compare Files List checkbox also
	 * switches the button label between Compare and Crt List.
	 */
	public void itemStateChanged(ItemEvent ie) {
		Object src = ie.getSource();
		if (src == omFullPath ) {
			omFNOnly.setState(false);
			omSubPath.setState(false);
		} else if (src == omFNOnly ) {
			omSubPath.setState(false);
			omFullPath.setState(false);
		} else if (src == omSubPath ) {
			omFNOnly.setState(false);
			omFullPath.setState(false);

		} else if (src == omSubDir ) {
		} else if (src == omShowNesting ) {
		} else if (src == omDiffDates ) {
		} else if (src == omCompareList ) {
			if (omCompareList.getState() ) {
				compareBtn.setLabel(cmprBtnCompare);
			} else {
				compareBtn.setLabel(cmprBtnCrtList);
			}
		} else {
			System.err.println("Unknown ItemEvent "+ie);
		}
	}

	/* enable compareBtn if both TF not empty and we aren't comparing or copying the files */
	void enableCompareBtn() {
		// Compare needs both paths and no running worker; the label only becomes Crt List for a
		// .cfl target while list comparison is off.
		compareBtn.setEnabled(!sFileTF.getText().equals("")
			&& !tFileTF.getText().equals("")
			&& !copyingFiles && !comparingFiles );

		if (tFileTF.getText().toLowerCase().endsWith(CMPRFoldersListExt)
				&& !omCompareList.getState() ) {
			setCompareBtn(cmprBtnCrtList);
			omCompareList.setEnabled(true);
		} else {
			setCompareBtn(cmprBtnCompare);
		}
	}

	/** set label and readjust parent */
	void setCompareBtn(String label) {
		// Relabels and lays out again only when the text really changes, which avoids a layout
		// pass on every keystroke.
		if (!compareBtn.getLabel().equals(label) ) {
			compareBtn.setLabel(label);
			compareBtn.invalidate();
			if (compareBtn.getParent() != null ) compareBtn.getParent().validate();
		}
	}

	/** load component and associated help text for later display if requested */
	private void loadHelps(Component key, String val) {
		helps.put(key, val);
	}

	/** return either just file name or path - used for displaying file name when user alternates
	*		display of just file or fullpath
	*/
	String getFN(File f) {
		// Full path wins over the sub path, and the bare name is used when neither is on.
		if (omFullPath.getState() ) {
			return f.toString();
		} else if (omSubPath.getState() ) {
			// The sub path is the name from the eleventh character onward.
			return f.toString().substring(10);
		} else {
			return f.getName();
		}
	}

	/** enableCopyMI - set enabled on Copy and Select All menuitems
	*/
	void enableCopyMI() {
		// Copy needs a selection, full paths (which copyFiles requires) and a single-side display;
		// Select All only needs output to exist.
		fmCopy.setEnabled(!outArea.getSelectedText().equals("")
			&& omFullPath.getState() 
			&& !Both.getState() && !copyingFiles && !comparingFiles);

		smSelAll.setEnabled(!outArea.getText().equals("") );
	}
	/** accept files matching the filters. With "*.*" or no filters only files are accepted,
	 *	otherwise names ending with a filter's extension
	*/
	public boolean accept(File a, String b) {
		// With no filters, or with a "*.*" or "*" filter, only real files are accepted. Otherwise a
		// name is matched by suffix alone, without checking whether it is a file.
		if (filterExts.length == 0 ) {
			File tf = null;
			if (a == null ) {
				tf = new File(b);
			} else {
				tf = new File(a, b);
			}
			return tf.isFile();
		}
			 
		// Filters are tried in order, and a "*.*" returns the file test at its place in the list.
		// For example, with "*.java;*.*" a.java matches by suffix, while a.txt reaches "*.*" and
		// is kept only if it is a file.
		for (int i = 0; i < filterExts.length; i++) {
			if (filterExts[i].equals("*.*") || filterExts[i].equals("*") ) {
				File tf = null;
				if (a == null ) {
					tf = new File(b);
				} else {
					tf = new File(a, b);
				}
				return tf.isFile();
			} else {
				int pos = filterExts[i].indexOf(".");
				// With a dot after the first character, only the part from the dot on is matched,
				// so "*.java" accepts any name ending in ".java".
				if (pos > 0 ) {
					// must be an extension
					if (b.endsWith(filterExts[i].substring(pos)) ) {
						return true;
					}
				} else {
					if (b.endsWith(filterExts[i]) ) {
						return true;
					}
				} 
			}
		}
		return false;
	}

	/** showList() used to display in stdout a list of stuff
	*/
	void showList(String msg, String[] lst) {
		System.out.println("  >>> Showing list <<< for "+msg);
		for (int i = 0; i < lst.length; i++) {
			System.out.println(lst[i]);
		}
		System.out.println(" <<<< end list >>>>");
	}

	/** createList - write the files of the source tree to a list file
	*/
	void createList(File s, File t) {
		try {
			theList = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(t)));
			String sBasePath = s.getAbsolutePath();
			if (!sBasePath.endsWith(File.separator) ) sBasePath = s.getAbsolutePath()+File.separator;
			// Header lines start with ListFiles.COMMENT_CHR.
			theList.write(ListFiles.COMMENT_CHR+" Source="+sBasePath+"\n");
			theList.write(ListFiles.COMMENT_CHR+" Filter="+filterTF.getText()+"\n");
			listFiles(s);
			theList.close();
			outArea.append("  Output written to "+tFileIn+"\n"
				+ "  Total files found: "+totalSource+"\n");

		} catch (Exception e) {
			System.err.println("createList ex: "+e);
			// the list is not complete: close it and say so, in place of the count
			try { theList.close(); } catch (Exception ce) {}
			new ErrDialog(errMsgFrm, "List file not written "+t+"\n"+e);
		}
		// createList resets only totalSource and the buttons itself, because no DoCompare thread
		// runs for it.
		totalSource = 0;
		compareBtn.setEnabled(true); clearTA.setEnabled(true); stopBtn.setEnabled(false); comparingFiles =false;
	}

	String Y2KDate(Date dt) {
		// Any formatted text holding "/69 " has that part replaced by "/00 "; every other date is
		// returned unchanged.
		String d1 = sdf.format(dt);
		int Y2KY = d1.indexOf("/69 ");
		if (Y2KY < 0 ) return d1;
		return d1.substring(0, Y2KY)+"/00 "+d1.substring(Y2KY+4);
	}


	public void actionPerformed(ActionEvent ae) {

		Object src = ae.getSource();
		if (src == getSFile) {			// Source choose button
			// FileDialog picks files, not folders, so the user picks any file and only its folder
			// is kept; the filter text is offered as the file name.
			FileDialog selSource
				 = new FileDialog(CmprFolders.this, "Select source directory (by selecting a file in it)");
			selSource.setDirectory(sFileInDir);
			filters = filterTF.getText();
			selSource.setFile(filters);
			selSource.show();
			if (selSource.getFile() == null) return;
			sFileInDir = selSource.getDirectory();
			sFileTF.setText(sFileInDir);

			propsChanged = true;

			enableCompareBtn();
		} else if (src == getTFile) {			// Target choose button
      FileDialog selTarget
         = new FileDialog(CmprFolders.this, "Select target directory (by selecting a file in it)");
      selTarget.setDirectory(tFileInDir);
      filters = filterTF.getText();
      selTarget.setFile(filters);
      selTarget.show();
      if (selTarget.getFile() == null) return;
      tFileInDir = selTarget.getDirectory();

      propsChanged = true;

			String selFile = selTarget.getFile();
			// A .cfl or .jar choice keeps the full file path as the target; any other choice keeps
			// only its folder.
			if (selFile.endsWith(CMPRFoldersListExt) || selFile.endsWith(JARext) ) {
				tFileTF.setText(tFileInDir+selFile);
			} else {
				tFileTF.setText(tFileInDir);
			}

			enableCompareBtn();

		} else if (src == compareBtn) {
			sFileInDir = sFileTF.getText();

			sFileIn = new File(sFileInDir);
			if (!sFileIn.exists() || !sFileIn.isDirectory() ) {
				new ErrDialog(errMsgFrm, "Source Directory not found "+sFileInDir);
				return;
			}
			
			tFileInDir = tFileTF.getText();
			tFileIn = new File(tFileInDir);

			// A .cfl target is not checked here, since createList may be about to write it.
			if (tFileInDir.endsWith(CMPRFoldersListExt) ) {
				// user asked to create or compare a list file here
			} else if (tFileInDir.endsWith(JARext) ) {
				if (!tFileIn.exists() ) {
					new ErrDialog(errMsgFrm, "Target jar file not found "+tFileInDir);
					return;
				}
			} else if (!tFileIn.exists() || !tFileIn.isDirectory() ) {
				new ErrDialog(errMsgFrm, "Target Directory not found "+tFileInDir);
				return;
			}

			// The paths are compared as text only, so two spellings of the same folder pass.
			if (sFileInDir.equals(tFileInDir)) {
				new ErrDialog(errMsgFrm, "Source and Target Directories the same");
				return;
			}


			filters = filterTF.getText();
			StringTokenizer st = new StringTokenizer(filters, ";");
			filterExts = new String[st.countTokens()];
			int cntr = 0;
			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				// Rejects tokens that start or end with '.', and tokens other than "*" shorter
				// than three characters. For example, "*.java" and "*" pass, while ".java" and
				// "ab" fail. Empty filter text gives no tokens at all.
				if (tok.startsWith(".") || tok.endsWith(".")
					|| !tok.equals("*") && (tok.length() < 3) ) {
					new ErrDialog(errMsgFrm, "Invalid Filefilter: "+tok);
					return;
				}
				filterExts[cntr++] = tok;
				
			}

			stopCompare = false;
			comparingFiles = true;
			stopBtn.setEnabled(true);
			compareBtn.setEnabled(false); clearTA.setEnabled(false);

			// a list file target without the compare option builds a new list
			if (tFileInDir.endsWith(CMPRFoldersListExt) && !omCompareList.getState() ) {
				// createList restores the buttons and flags itself before this return.
				createList(sFileIn, tFileIn);

				return;
			} else if (tFileInDir.endsWith(CMPRFoldersListExt)|| tFileInDir.endsWith(JARext) ) {
				// jar entries are made relative to the source directory
				try {
					if (tFileInDir.endsWith(JARext) ) {
						// For a jar target the root is set to the source directory, ending with a
						// separator, so that entries are resolved relative to it before the list is built.
						String root = sFileIn.getAbsolutePath();
						ListFiles.setRoot(root.endsWith(File.separator) ? root : root+File.separator);
					}
					ListFiles.createListFiles(tFileInDir);
					// The compare then walks the list entries through ListFiles objects in place
					// of a real folder.
					tFileIn = new ListFiles(ListFiles.getRoot());
				} catch (Exception e) {
					System.err.println("createListFiles ex: "+e);
					// no compare without the list: say so and make Compare ready again
					new ErrDialog(errMsgFrm, "Target file not read "+tFileInDir+"\n"+e);
					ListFiles.clear();
					compareBtn.setEnabled(true); clearTA.setEnabled(true); stopBtn.setEnabled(false); comparingFiles =false;
					return;
				}
			}

			Thread doComp = new DoCompare(this, sFileIn, tFileIn);
			// Minimum priority keeps the user interface responsive while the tree is walked.
			doComp.setPriority(Thread.MIN_PRIORITY);
			doComp.start();

		} else if (src == fmOpenP) {					// open new Properties file from menu
			FileDialog newPrp = new FileDialog(this
				, "Choose new Properties file", FileDialog.LOAD);
			File oldPFN = new File(propFN);
			newPrp.setDirectory(oldPFN.getParent());
			newPrp.setFile(oldPFN.getName());
			newPrp.show();
			// getFile and getDirectory still return the user's choice after dispose.
			newPrp.dispose();
			if (newPrp.getFile() == null
				|| newPrp.getFile().equals("") ) return;
			// first save current props file
			saveProps();
			// The first saveProps writes the old file and clears propsChanged, so the second call
			// writes only if something changed in between.
			propFN = newPrp.getDirectory()+newPrp.getFile();
			// now try to set new props with new file
			saveProps();
			// Properties.load adds to the loaded table, so keys missing from the new file keep
			// their old values.
			openProps(true);
		} else if (src == clearTA) {			// clear Output area
			outArea.setText("");
			// The Up and Down buttons are removed, and addedSection adds them again for new
			// output.
			p4R.removeAll();
			totalTarget = 0; totalSource = 0; extraTarget = 0; extraSource = 0;
			diffDates = 0; totalMatches = 0; totalDiffs = 0;
		} else if (src == stopBtn) {
			// Both workers poll these flags between items, so they stop at the next file or
			// folder.
			stopCompare = true;
			stopCopying = true;
		} else if (src == fmCopy) {
			// The buttons are disabled before the thread starts, and CopyFiles.run re-enables
			// them.
			fmCopy.setEnabled(false); compareBtn.setEnabled(false); clearTA.setEnabled(false); stopBtn.setEnabled(true);
			stopCopying = false;
			new CopyFiles();
		} else if (src == fmExit) {
			saveProps();
			// Keeps setting the stop flag in one-second waits until the copy thread clears
			// copyingFiles, and only then exits.
			while (copyingFiles ) {
				stopCopying = true;
				try { Thread.sleep(1000); } catch (Exception sleepE) {}
			}
			System.exit(0);
		} else if (src == smFind) {
			GetInput getF = new GetInput("Find what:", CmprFolders.this, "Find");
			findWhat = getF.getResponse();
			if (findWhat.equals("") ) return;
			// Searches from the start of the text; for example, "bc" in "abcabc" is found at 1,
			// and Find Next then searches from 3 and finds 4.
			findWhere = outArea.getText().indexOf(findWhat);
			if (findWhere >= 0 ) {
				outArea.select(findWhere, findWhere+findWhat.length() );
				smFindNext.setEnabled(true);
			} else {
				new ErrDialog(errMsgFrm, findWhat+" not found");
				smFindNext.setEnabled(false);
			}
		} else if (src == smFindNext) {
			findWhere = outArea.getText().indexOf(findWhat, findWhere+findWhat.length());
			if (findWhere >= 0 ) {
				outArea.select(findWhere, findWhere+findWhat.length() );
			} else {
				new ErrDialog(errMsgFrm, findWhat+" not found");
			}
		} else if (src == smSelAll) {
			outArea.selectAll();
			System.out.println("Selected "+outArea.getSelectedText().length());
			outArea.requestFocus();
			enableCopyMI();
		} else if (src == smOptions) {
			if (shwOpts == null) {
				// The NotifyChanges instance lets the static dialog mark this window's properties
				// as changed.
				shwOpts = new ShowOptions (CmprFolders.this, new NotifyChanges() );
			} else {
				shwOpts.show();
			}
		} else if (src == hmAbout) {
			ShowMsgBox aboutBox = new ShowMsgBox("About Compare Folders"
				, "Written by A. Developer\n Email: author@mail.example"
				, CmprFolders.this, true);
		} else if (src == hmHelp) {
			try {
				// Only the exception is handled here; the viewer opens the help file itself.
				ShowDocument showDoc = new ShowDocument(helpFN);
			} catch (Exception e) {
				new ErrDialog(errMsgFrm, "Error reading help file: "+helpFN);
			}
		} else {
			System.err.println("Unknown action "+ae);
		}

	}

	public CmprFolders(String args[])
	{
		// Options are read in order, and each error path ends in usage, which exits.
		int i=0;
		try {
		for (i=0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-Both")) {
				bothDir = true;
			} else if (args[i].equalsIgnoreCase("-source")) {
				// -source needs two more arguments. For example, "-source a b" gives 0+3, which is
				// not more than 3 and passes, while "-source a" gives 3 against a length of 2 and
				// fails.
				if (i+3>args.length) usage("Invalid args. -source "
					+"needs 2 directories");
				sFileIn= new File(args[i+1]);
				if (!sFileIn.exists()) usage("File not found "+args[i+1]);
				if (!sFileIn.isDirectory()) usage("Invalid Directory "+args[i+1]);
				sFileInDir = args[i+1];
				tFileIn = new File(args[i+2]);
				if (!tFileIn.exists()) usage("File not found "+args[i+2]);
				if (!tFileIn.isDirectory()) usage("Invalid Directory "+args[i+2]);
				tFileInDir = args[i+2];
				i+=2;
			} else if (args[i].equalsIgnoreCase("-LOG")) {
				try {
					SaveStdOutput.start(LogFN);
					usingStdOutput = true;
					System.out.println("Log file started");
				} catch (Exception e) {
					System.err.println("Error starting log file "+e);
				}
			} else if (args[i].equalsIgnoreCase("-DEBUG")
					|| args[i].equals("-t") ) {
				Testing = true;
			} else if (args[i].equals("?") ) {
				usage("");
			} else {
				usage("Invalid args: "+args[i]);
			}
			}
		} catch (Exception e) {
			System.err.println("Ex in init() "+i+" "+args.length+" "+e);
		}

		ourProps = new Properties();
		// Loads the saved settings before the widgets are filled, so the text fields below show
		// the final values.
		openProps(true);
		// folders given with -source win over the saved ones
		if (sFileIn != null) { sFileInDir = sFileIn.getPath(); tFileInDir = tFileIn.getPath(); }
		super.setTitle(title);

		fMenu.add(this.fmOpenP); fmOpenP.addActionListener(this);
		// Copy starts disabled; enableCopyMI turns it on when a valid selection exists.
		fMenu.addSeparator(); fmCopy.addActionListener(this); fmCopy.setActionCommand("Copy"); fmCopy.setEnabled(false);
		fMenu.add(fmCopy);
		fmExit.addActionListener(this);
		fMenu.addSeparator(); fMenu.add(fmExit);
		mBar.add(fMenu);

		smFind.addActionListener(this); smFind.setActionCommand("Find");
		sMenu.add(smFind);
		smFindNext.addActionListener(this); smFindNext.setActionCommand("Find Next");
		smFindNext.setEnabled(false);
		sMenu.add(smFindNext);
		smSelAll.addActionListener(this); smSelAll.setActionCommand("Select All");
			smSelAll.setEnabled(false);
		sMenu.add(smSelAll);
		sMenu.addSeparator(); smOptions.addActionListener(this); sMenu.add(smOptions);
		mBar.add(sMenu);

		// The other option checkboxes get this listener in ShowOptions; omFNOnly gets it here.
		omFNOnly.addItemListener(this);
		hMenu.add(hmAbout);
		hmAbout.addActionListener(this);
		hMenu.add(hmHelp);
		hmHelp.addActionListener(this);
		mBar.add(hMenu);

		setMenuBar(mBar);

		Container pFile = new Panel();
		pFile.add(new Label("Source:"));
		// The text listeners mark the properties as changed and re-check the Compare button on
		// every edit.
		sFileTF.setText(sFileInDir); sFileTF.addTextListener(this); sFileTF.addMouseListener(ml);
		pFile.add(sFileTF);
		getSFile.addActionListener(this);
		pFile.add(getSFile);

		Container pF2 = new Panel();
		pF2.add(new Label("Target: "));
		tFileTF.setText(tFileInDir); tFileTF.addTextListener(this); tFileTF.addMouseListener(ml);
		pF2.add(tFileTF);
		getTFile.addActionListener(this);
		pF2.add(getTFile);

		Container pF3 = new Panel();
		pF3.add(new Label("Filter: "));
		filterTF.setText(filters); filterTF.addTextListener(this); filterTF.addMouseListener(ml);
		pF3.add(filterTF);

		Container dispWhich = new Panel();
		dispWhich.setLayout(new FlowLayout(FlowLayout.LEFT));
		Container p1 = new Panel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));

		SourceOnly.addMouseListener(ml); TargetOnly.addMouseListener(ml); Both.addMouseListener(ml);
		p1.add(Both); p1.add(SourceOnly); p1.add(TargetOnly);

		compareBtn.addActionListener(this);
		compareBtn.addKeyListener(new MakeEnterDoAction() );
		// Also sets the button label to match the current target path.
		enableCompareBtn(); p1.add(compareBtn);
		clearTA.addActionListener(this);
		p1.add(clearTA);
		stopBtn.setEnabled(false);
		stopBtn.addActionListener(this);

		p1.add(stopBtn);
		dispWhich.add(p1);

		p4R.setLayout(new GridLayout (1, 2));
		p4R.add(new Label("           "));
		p4R.add(new Label("           "));
		dispWhich.add(p4R);

		Container pTop = new Panel();
		pTop.setLayout(new GridLayout(4, 1));
		pTop.add(pFile);	pTop.add(pF2); pTop.add(pF3);	pTop.add(dispWhich);
		this.add(pTop, BorderLayout.NORTH);

		// outArea also has this window as its text listener, so edits to the output refresh the
		// Copy menu item.
		outArea = new BigTextArea (19, 70, 24000);
		outArea.addTextListener(this);
		outArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		outArea.addBigTextAreaListener(this);
		outArea.setButtons(goUpB, goDownB, true);
		this.add(outArea, BorderLayout.CENTER);
		outArea.addMouseListener(
			new MouseAdapter() {public void mouseReleased(MouseEvent evt) {
				// A popup trigger shows the output area's help; any other release refreshes the
				// Copy item and warns when a selection cannot be copied.
				if (evt.isPopupTrigger() ) {
					showHelps(outArea);
				} else {
					enableCopyMI();
					if (!fmCopy.isEnabled()
							&& !outArea.getSelectedText().equals("") ) {
						ShowMsgBox msgBx = new ShowMsgBox("Copy Warning"
							, "Must have FullPath and not Both to be able to Copy"
							, CmprFolders.this, true);
					}
				}
			}} );

		//  help texts shown on popup for these components
		loadHelps(sFileTF, "Source directory. Directory with younger files or source"
			+ " to build files list (target filename ext="+CMPRFoldersListExt+")."
);
		loadHelps(tFileTF, "Target directory. Directory with older files, "
			+"jar or the filename (ext="+CMPRFoldersListExt+") of a files list to be built or to compare to. "
			+"Set Option: Compare Files List ... "
			+" Note: Compare button label changes to "+cmprBtnCrtList+".");
		loadHelps(filterTF, "Filename filters used to chose the files to compare. For "
			+"example: *.java;*.hmtl Separated by ;");
		loadHelps(Both, "Files from both Source and Target directories are displayed in output area below.");
		loadHelps(SourceOnly, "Only files from the Source directory are displayed in output area below.");
		loadHelps(TargetOnly, "Only files from the Target directory are displayed in output area below.");
		loadHelps(outArea, "Compare results are displayed here. Select files to be copied and Select File|Copy"
			+" menuitem to copy them. The output area is editable.");
		setSize(700, 500);
		setLocation(50, 50);
		this.setBackground(new Color(180, 230, 255));
		this.setVisible(true);

    // Closing the window saves the properties, stops the log if -LOG started one, and exits.
    addWindowListener( new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
					saveProps();
					dispose();
					if (usingStdOutput) {
						SaveStdOutput.stop();
					}
					System.exit(0);
                }} );

			}

	public static void main (String[] args)
	{
		new CmprFolders(args);
	}

	/** Show the help text for a component
	*/
	void showHelps(Component comp) {
		// The help box is not modal, so several can be open at once.
		ShowMsgBox msgBx = new ShowMsgBox("Compare Folders Help", (String)helps.get(comp), this, false);
	}

	/** Handle mouse popup trigger: display the help text of the component
	*/
	static class MouseEventHandler extends MouseAdapter {
		final CmprFolders outer;
		MouseEventHandler(CmprFolders folders) {
			outer = folders;
		}
		public void mousePressed(MouseEvent e) {
    	if (e.isPopupTrigger() ) {
				Component source = (Component)e.getSource();
				int compIdx = findComponent(source);
				if (compIdx > 0 ) {
					outer.helpPUM.show(source, e.getX(), e.getY());
				} else {
					System.out.println("no popup for "+source);
				}
			}
		}
		public void mouseReleased(MouseEvent e) {
    	if (e.isPopupTrigger() ) {
				Component source = (Component)e.getSource();
				int compIdx = findComponent(source);
				if (compIdx > 0 ) {
					outer.helpPUM.show(source, e.getX(), e.getY());
				} else if (compIdx == 0 ) {
				} else {
					System.out.println("no popup for "+source);
				}
			}
		}

		int findComponent(Component comp) {
			if (outer.helps.containsKey(comp) ) {
				outer.showHelps(comp);
				return 0;
			} else {
				return -1;
			}
		}
	}


	/**
	 * Compares one folder pair, where a null side means that folder exists only on the other side.
	 * Sorted file names are merged, and one line is printed per difference allowed by the display
	 * options. Subfolder names are then merged the same way, with a recursive call for each.
	 */
	void doCompare(File sFile, File tFile) {
		String[] sFileList = null;
		String[] tFileList = null;
		String sBasePath = "";
		String tBasePath = "";
		int s = 0, t = 0, compareRes = 0; Date sDate, tDate;

		Dimension r = outArea.getSize();
		FontMetrics fm = outArea.getFontMetrics(outArea.getFont());
		// An average character width taken from ten letters. For example, a 700-pixel area with
		// 7-pixel characters gives FN_WIDTH 100-17-8-4 = 71.
		int charWidth = fm.stringWidth("ABCDEFWXYZ")/10;
		// leave room for the date, the prefix and the delimiters
		FN_WIDTH = r.width/charWidth-LEN_DATE-LEN_PFX-4;

		try {
		if (sFile != null) {
			sBasePath = sFile.getAbsolutePath();
			if (!sBasePath.endsWith(File.separator) ) sBasePath = sFile.getAbsolutePath()+File.separator;
			// totalSource counts the listed files, including those later hidden by the date or
			// display filters.
			sFileList = listOrEmpty(sFile, this); totalSource += sFileList.length;
			sortList(sFileList);
			if (Testing ) showList(sBasePath, sFileList);
		}
		if (tFile != null) {
			tBasePath = tFile.getAbsolutePath();
			if (!tBasePath.endsWith(File.separator) ) tBasePath = tFile.getAbsolutePath()+File.separator;
			tFileList = listOrEmpty(tFile, this); totalTarget += tFileList.length;
			sortList(tFileList);
			if (Testing ) showList(tBasePath, tFileList);
		}

		if (Testing ) System.out.println("Comparing: Source dir:"+sBasePath
			+"  Target dir: "+tBasePath);

		while (true) {
			if (stopCompare ) return;

			// When the target list is null or done, the loop ends, and the remaining source files
			// are printed after it.
			if (tFileList == null || t >= tFileList.length ) {		// break to next section
				break;
			} else if (sFileList == null || s >= sFileList.length) {
				/** source done, write out rest of targets as target only */
				if (tFileList == null || SourceOnly.getState()
					|| omDiffDates.getState() ) break;
				for (int i = t; i < tFileList.length; i++) {
					if (stopCompare) return;

					File fToHandle = new ListFiles(tBasePath+tFileList[i]);
					Date fileDt = new Date(fToHandle.lastModified());	
					if (dateWanted(fileDt) ) {
						outArea.append("T-Only>"
							+LAdj(getFN(fToHandle), FN_WIDTH)
							+Y2KDate(fileDt) 
							+"\n");
					}
					// Counted even when the date filter hides the line.
					totalDiffs++; extraTarget++;
				}
				break;
			}

			// Equal names are the same file on both sides; only the modification times are
			// compared, not size or content.
			if ((compareRes=sFileList[s].compareTo(tFileList[t])) == 0 ) {
				File sToHandle = new File(sBasePath+sFileList[s]);
				File tToHandle = new ListFiles(tBasePath+tFileList[t]);

				if (sToHandle.lastModified() != tToHandle.lastModified() ) { 
					if (Testing ) System.out.println("Date mismatch for: "+sFileList[s]
						+" "+sToHandle.lastModified()
						+" "+tToHandle.lastModified());
					sDate = new Date(sToHandle.lastModified());
					tDate = new Date(tToHandle.lastModified());

					// Date differences are printed even when Show different Dates only is on; each
					// side's line needs its own side shown and its own date to pass.
					if ((Both.getState() || SourceOnly.getState())
						&& dateWanted(sDate) ) {
						outArea.append("S-mod >"
							+LAdj(getFN(sToHandle), FN_WIDTH)
							+Y2KDate(sDate)
							+"\n");
					}
					if ((Both.getState() || TargetOnly.getState())
						&& dateWanted(tDate) ) {
						outArea.append("T-mod >"
							+LAdj(getFN(tToHandle), FN_WIDTH)
							+Y2KDate(tDate)
							+"\n");
					}
					totalDiffs++; diffDates++;
				} else {
					totalMatches++;
					if (Testing ) System.out.println("Files match: "+sFileList[s]
						+" "+sToHandle.lastModified());
				}
				s++; t++;
			} else if (compareRes < 0) {
				if (Testing ) System.out.println("S= "+sFileList[s]
					+" <  T= "+tFileList[t]);

				File fToHandle = new File(sBasePath+sFileList[s]);
				Date fileDt = new Date(fToHandle.lastModified());
				if (( Both.getState() || SourceOnly.getState())
						&& !omDiffDates.getState() && dateWanted(fileDt) ) {
					outArea.append("S-only>"
						+LAdj(getFN(fToHandle), FN_WIDTH)
						+Y2KDate(fileDt) 
						+"\n");
				}
				totalDiffs++; extraSource++;
				s++;
			} else {
				if (Testing ) System.out.println("S= "+sFileList[s]
					+" >  T= "+tFileList[t]);
				File fToHandle = new ListFiles(tBasePath+tFileList[t]);

				Date fileDt = new Date(fToHandle.lastModified());

				if ((Both.getState() || TargetOnly.getState())
					&& !omDiffDates.getState()  && dateWanted(fileDt) ) {
					outArea.append("T-only>"
						+LAdj(getFN(fToHandle), FN_WIDTH)
						+Y2KDate(fileDt) 
						+"\n");
				}
				totalDiffs++; extraTarget++;
				t++;
			}

		}

		// write out rest of source, if user selected it
		if (sFile != null && !TargetOnly.getState()
				&& !omDiffDates.getState() ) {
			for (int i = s; i < sFileList.length; i++) {
				if (stopCompare ) return;

				File fToHandle = new File(sBasePath+sFileList[i]);
				Date fileDt = new Date(fToHandle.lastModified());
				if (dateWanted(fileDt) ) {
					outArea.append("S-Only>"
						+LAdj(getFN(fToHandle), FN_WIDTH)
						+Y2KDate(fileDt) 
						+"\n");
				}
				totalDiffs++; extraSource++;
			}
		}

		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e+"\n  s="+s+" of "+(sFileList!=null?sFileList.length:0)
				+" t="+t+" of "+(tFileList!=null?tFileList.length:0));
		}

		// check for both directories and if yes, call ourself for subdirectories
		if (tFile != null && sFile != null ) {
			// With Include SubDirectory off, the recursion ends at this folder.
			if (omSubDir.getState() ) {
				FilenameFilter dirOnly = new GetDirOnly();
		
				if (sFile != null) {
					sFileList = listOrEmpty(sFile, dirOnly); sortList(sFileList);
				}
		
				if (tFile != null) {
					tFileList = listOrEmpty(tFile, dirOnly); sortList(tFileList);
				}
				if (Testing ) {
					System.out.println("got directories: "+sFile+" "+sFileList.length
						+" "+tFile+" "+tFileList.length);
					showList(sBasePath, sFileList);
					showList(tBasePath, tFileList);
				}
			} else {
				return;
			}
		} else {
			/** if sFile and tFile are both null we won't be here */
			if (Testing ) System.out.println("Exiting - only one dir. Src: "+sBasePath
				+"  Trgt: "+tBasePath );
			if (omSubDir.getState() ) {
				if (sFile != null) {
					sFileList = listOrEmpty(sFile, new GetDirOnly()); sortList(sFileList);
					for (int i = 0; i < sFileList.length; i++) {
						if (stopCompare) return;
						doCompare (new File(sBasePath+sFileList[i]), null);
					}
					return;
				} else {
					tFileList = listOrEmpty(tFile, new GetDirOnly()); sortList(tFileList);
					for (int i = 0; i < tFileList.length; i++) {
						if (stopCompare) return;
						doCompare (null, new ListFiles(tBasePath+tFileList[i]));
					}
					return;
				}
			} else {
				return;
			}
		}

		// The indexes are reused for the subfolder lists, which are merged in the same order as
		// the files.
		s = 0; t = 0;

    /** write out directories as needed */
		while (true) {
			if (stopCompare ) return;

			if (s >= sFileList.length || t >= tFileList.length) break;

			if ((compareRes=sFileList[s].compareTo(tFileList[t])) == 0 ) {
				if (Testing ) System.out.println("SubDir call for: "+sFileList[s]);

				if (omShowNesting.getState()) {
					outArea.append(" >>> Going to subdirectory: "+sBasePath+sFileList[s]
						+" <<<\n");
				}
				// Matching subfolders recurse with both sides, so the recursion is as deep as the
				// deepest common folder.
				doCompare(new File(sBasePath+sFileList[s]), new ListFiles(tBasePath+tFileList[t]));
				s++; t++;
			} else if (compareRes < 0) {
				if (Testing ) System.out.println("Source directory only: "+sBasePath+" "+sFileList[s] + " vs "+tBasePath+" "+tFileList[t]);
				doCompare(new File(sBasePath+sFileList[s]), null);
				s++;
			} else if (compareRes > 0) {
				if (Testing ) System.out.println("Target directory only: "+tBasePath+tFileList[t]
					+" vs "+sBasePath+sFileList[s]);
				doCompare(null, new ListFiles(tBasePath+tFileList[t]));
				t++;
			} else {
				System.err.println("Unknown compare results: "+compareRes);
			}
		}

		// The source subfolders left after the merge are walked with no target.
		while (s < sFileList.length ) {
			if (stopCompare) return;

			if (omShowNesting.getState()) {
				outArea.append(" >>> Going to subdirectory: "+sBasePath+sFileList[s]
					+" <<<\n");
			}
			doCompare(new File(sBasePath+sFileList[s]), null);
			s++;
		}

		// The target subfolders left over are walked with no source.
		while (t < tFileList.length ) {
			if (stopCompare) return;

			if (omShowNesting.getState()) {
				outArea.append(" >>> Going to subdirectory: "+tBasePath+tFileList[t]
					+" <<<\n");
			}
			doCompare(null, new ListFiles(tBasePath+tFileList[t]));
			t++;
		}
	}

	/** listFiles - recursively write the files of a directory tree to theList
	*/
	void listFiles (File t) throws IOException {
		// Writes one line per accepted file, then recurses into subfolders when Include
		// SubDirectory is on; the name form follows the current display option through getFN.
		String[] fileList = null; String sBasePath = "";
		if (stopCompare) return;

		sBasePath = t.getAbsolutePath();
		if (!sBasePath.endsWith(File.separator) ) sBasePath = t.getAbsolutePath()+File.separator;
		// totalSource sums over the whole tree, and createList reports it when the list is done.
		fileList = listOrEmpty(t, this); totalSource += fileList.length;
		sortList(fileList);
		if (Testing ) showList(sBasePath, fileList);

		for (int i = 0; i < fileList.length; i++) {
			File file2Handle = new File(sBasePath+fileList[i]);
			Date fileDt = new Date(file2Handle.lastModified());

			// last field is the raw modification time
			theList.write(LAdj(getFN(file2Handle), FN_WIDTH)
				+Y2KDate(fileDt)+TAB_C
				+file2Handle.lastModified() 
				+"\n");
		}

		if (omSubDir.getState() ) {
			fileList = listOrEmpty(t, new GetDirOnly()); sortList(fileList);
			for (int i = 0; i < fileList.length; i++) {
				if (stopCompare ) return;

				listFiles(new File(sBasePath+fileList[i]) );
			}
		}
	}

	public void textValueChanged(TextEvent te) {
		// Fired by the three path fields and by the output area; only the first three mark the
		// properties as changed, and every change re-checks the Copy item and the Compare button.
		Object src = te.getSource();
		if (src==filterTF || src==sFileTF || src==tFileTF ) {
			propsChanged = true;
		}
		if (src == filterTF) filters = filterTF.getText();

		enableCopyMI();
		enableCompareBtn();
	}

	/** openProps() - load the properties and optionally set the fields from them */

	private void openProps(boolean setFields) {
		// A missing file is not an error: propsChanged is set so that the file is written on exit.
		try {
			FileInputStream propsFIS = new FileInputStream(propFN);
			ourProps.load(propsFIS);
			propsFIS.close();
		} catch (FileNotFoundException fnf) {
			System.err.println("Property file NOT found: "+propFN
					+" It will be created on Exit.");
			propsChanged = true;
		} catch (Exception ioe) {
			System.err.println("Error getting properties "+ioe);
		}

		// Each default is the current field value, so a missing key keeps what the program already
		// holds.
		sFileInDir = ourProps.getProperty(SourceDirNM, sFileInDir);
		tFileInDir = ourProps.getProperty(TargetDirNM, tFileInDir);
		filters = ourProps.getProperty(FiltersNM, filters);
		copyToDir = ourProps.getProperty(CopyToNM, copyToDir);
		afterDate = ourProps.getProperty(AfterDateNM, afterDate);
		displayWhich = ourProps.getProperty(DisplayWhichNM, displayWhich);

		// Any value other than "true", including a missing key, leaves the date filter off.
		omAfterDate.setState("true".equals(ourProps.getProperty(UseAfterDateNM)));

		// A saved afterDate is expected as "mon/day/year", where a field may be empty, as in
		// "12//2020". Eight or more characters are required before it is split at its two '/'.
		if (afterDate.length() >= 8) {
			int slash1 = afterDate.indexOf('/'), slash2 = afterDate.indexOf('/', slash1+1);
			monTF.setText(afterDate.substring(0, slash1));
			dayTF.setText(afterDate.substring(slash1+1, slash2));
			yearTF.setText(afterDate.substring(slash2+1));
		}
		// Needs the date fields filled above first; an invalid saved date turns the filter off.
		setSelDate();

		if (setFields) {
			sFileTF.setText(sFileInDir);
			tFileTF.setText(tFileInDir);
			filterTF.setText(filters);

			boolean found = false;
			// Steps through the pairs of displayCBs and checks the box whose stored string
			// matches; the CheckboxGroup clears the other two.
			for (int i = 0; i < displayCBs.length; i += dspEntryLen ) {
				if (displayCBs[i + dspStrIdx].equals(displayWhich) ) {
					((Checkbox)displayCBs[i + dspCBIdx]).setState(true);
					found = true;
					break;
				}
			}
			if (!found) System.out.println("Unknown Display value: "+displayWhich );
		}

		if (Testing) ourProps.list(System.out);
	}

	/** saveProps() save the properties file
	*/
	void saveProps() {
		// The flag is cleared before writing, so a failed write is not retried by a later call.
		if (!propsChanged) return;
		propsChanged = false;
		ourProps.put(SourceDirNM, sFileInDir);
		ourProps.put(TargetDirNM, tFileInDir);
		ourProps.put(FiltersNM, filters);
		ourProps.put(CopyToNM, copyToDir);
		ourProps.put(UseAfterDateNM, omAfterDate.getState()+"");
		// Stores the string paired with the first checked display box.
		for (int i = 0; i < displayCBs.length; i += dspEntryLen) {
			if (((Checkbox)displayCBs[i + dspCBIdx]).getState() ) {
				ourProps.put(DisplayWhichNM, displayCBs[i + dspStrIdx]);
				break;
			}
		}
		// An empty month keeps the previously stored date string rather than clearing it.
		if (!monTF.getText().equals("")) {
			ourProps.put(AfterDateNM, monTF.getText()+"/"+dayTF.getText()
				+"/"+yearTF.getText());
		}

		try {
			FileOutputStream propsFOS = new FileOutputStream(propFN);
			ourProps.save(propsFOS, "Compare Folder contents");
			propsFOS.close();
		} catch (Exception ioe) {
			
			System.err.println("Error saving props "+ioe);
		}
		if (Testing) ourProps.list(System.out);
	}

}
