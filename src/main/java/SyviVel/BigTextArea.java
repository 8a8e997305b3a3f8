package SyviVel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

//-------------------------------------------------------------------------
// BigTextArea:  A handler for  a TextArea that may contain more text than  
//               the TextArea conventially can hold.  This class saves the
//               overflow sections in memory, letting the user move
//               between them.
//-------------------------------------------------------------------------
public class BigTextArea extends TextArea  implements ActionListener {

  /**
   * Text is kept as sections. Saved sections 0..lastSectionSaved are in savedSections, and the
   * last section, lastSectionSaved+1, is either shown in the TextArea or held in svText.
   */
  private final boolean debug=false;
  private Vector savedSections=new Vector(); // contains all of the previous sections (strings) for one text area, 
                   // in order, starting with section 0
  private final int NONE_SAVED=-1;
  /**
   * This counts the length of the last section, whether it is shown or held in svText.
   */
  private int szCurrSection = 0; // size of text for the current section
  private int currSection = 0;
  private int maxSectionSz = 30000;
  private int lastSectionSaved = NONE_SAVED;
  /**
   * This is empty whenever the last section is the one shown.
   */
  private StringBuffer svText; // holds the text of the last section while an earlier one is shown
  private boolean doingSuperAppend=false; // true when calling a supers append method 
  private MenuItem upMI, // Map these as ways the user can traverse
           downMI; // the sections
  private Button upB, downB;
  private BigTextAreaListener btaL = null;
  private String svUpLbl="",  // labels to place on buttons, if any
          svDownLbl="";
  private final char nlChar='\n';

  public void addBigTextAreaListener(BigTextAreaListener l) { btaL = l; }



  public Dimension getPreferredSizeXXX() {
      System.out.println ("getPreferredSize: " + super.getPreferredSize() + " parent= " + getParent());
      return super.getPreferredSize(); }
    

  // Show the first section
  public synchronized void goToTop() {
   if (lastSectionSaved == NONE_SAVED) return; // a single section is the top, and is shown
   saveBottom();
   currSection = 0;
   super.setText((String)savedSections.elementAt(currSection));
   enableControls ();
 }


 /**
  * Splits the text at newlines into pieces of at most sz characters plus the newline; text after
  * the last fitting newline, or any text with none, becomes a single last piece.
  */
 private Vector breakUpStr(String strToBreak, int sz) {
  int i, 
      lastNL;
  Vector ret = new Vector ();

  i=0;
  while (i < strToBreak.length()) { // for a long string, break into substrings of near max size with complete lines of text
    lastNL = findMaxNL(strToBreak, i, sz);
    if (lastNL >=0) {
          ret.addElement(strToBreak.substring(i,lastNL+1));
          i = lastNL + 1;
          sz = maxSectionSz;
    } else {  // simply add to end of what we have
       if (i < strToBreak.length())
          ret.addElement(strToBreak.substring (i));
       break; } // whole string end of buffer
  } 
  return ret;
  } // breakUpStr


 // Move ahead through this section.
  public synchronized void goDown()
  {
      if (currSection > lastSectionSaved) // can't go down one more
         return;
      currSection++;
      enableControls();
      if (currSection > lastSectionSaved){
        super.setText(svText.toString());
        szCurrSection = svText.length();
        svText.setLength(0);  
      } else  {
          super.setText((String)savedSections.elementAt(currSection));
      }
  }
  // First find what section selection starts in, show that section
  // (or the last one if not in a saved section), then select relative to it
  public synchronized void select(int selstart , int selend)
{
  int k;

  // Selection offsets are measured over the whole text. With saved sections of 100 and 50 chars,
  // selstart 120 goes to section 1 at offset 20.
  int szcum, szcurr;
    if (lastSectionSaved != NONE_SAVED) { // if have multiple buffers
      szcum = 0;
      boolean done=false;  
      for (k=0; k<savedSections.size(); k++) {
       szcurr = ((String)savedSections.elementAt(k)).length();
      if (selstart >= szcum && selstart < szcum + szcurr) {
             goToSection(k);
             done=true; break;
          }
      szcum += szcurr;
      } // for each section
      // When it falls past the saved sections, szcum equals the total saved length, so the offsets
      // become relative to the last section.
      if (!done) goToBottom(); // not in a saved section, show the last one
        super.select(selstart-szcum, selend-szcum);
    } else {
      super.select(selstart, selend);
    }

      return;
  }
  
  private void finishInit()
  {
   svText = new StringBuffer(2 * maxSectionSz); 
  }

  public void actionPerformed(ActionEvent ae) {
  String type = ((Button)ae.getSource()).getLabel();
  if (type.startsWith(svUpLbl))
    goUp();
  else if (type.startsWith(svDownLbl))
    goDown();
  else System.err.println("Unknown ae " + ae + " src=" +ae.getSource()) ;
}




 private void tellListener()
 { if (btaL != null) btaL.addedSection(lastSectionSaved);}

  
  public synchronized void goToBottom()
  { // nothing to do if the last section is already shown
    if (currSection == lastSectionSaved + 1 )
      return;  
    currSection = lastSectionSaved + 1;
    super.setText(svText.toString());
    szCurrSection = svText.length();
    svText.setLength(0);
    enableControls();
  }

  public synchronized void flush ()
  {
          if (svText.length() > 0) {
            savedSections.addElement(svText.toString());
            svText.setLength(0);
            szCurrSection = 0;
            lastSectionSaved++;
            tellListener();
            enableControls();
            System.out.println("Flushed section " + lastSectionSaved);
          } else { 
            if (szCurrSection > 0) {
             savedSections.addElement(super.getText());
             szCurrSection = 0;
             lastSectionSaved++;
             tellListener();
             enableControls();}
          }  
  }

  public String getSelectedText() {
    String smallstr;
    // The selection offsets are local to the shown section, so they index that section's own text.
    if (lastSectionSaved == NONE_SAVED || currSection == 0) // if single buffer or first block; simple -- return block
      return super.getSelectedText();

    if (currSection <= lastSectionSaved)
       smallstr = ((String)savedSections.elementAt(currSection)).substring(getSelectionStart(),getSelectionEnd());
      else
         smallstr = super.getText().substring(getSelectionStart(),getSelectionEnd());
      return smallstr;
    }
  // Not implemented; always returns true
  public boolean findStr(String what)
  {
    return true;
  }

  /**
   * Moves the shown last section into svText before a saved section replaces it on screen.
   */
  private void saveBottom()
  { String s;
   if (currSection > lastSectionSaved)
    {
      s = super.getText();
      svText.setLength(0); // erase any previous contents
      svText.append(s);
      szCurrSection=s.length();
    }
  }
      

   // Returns the position of the last newline within sizeAllow chars of start, or -1
   private int findMaxNL (String searchstr, int start, int sizeAllow)
   {
   int nextNlPos;
   int initstart;
   int lastnlPos=-1;
   
    initstart = start;
    nextNlPos = start;
    // The distance is measured from the original start, so the returned newline lies no more than
    // sizeAllow chars past it.
    while (true) {
      nextNlPos = searchstr.indexOf(nlChar, start);
      if ((nextNlPos >= 0)  && ((nextNlPos - initstart) <=sizeAllow)) {
          lastnlPos = nextNlPos;
          if (debug) System.out.println("Found nl at " + nextNlPos);
       } else {
           return lastnlPos;
       }
       start = nextNlPos + 1;
    } // while true
    } // findMaxNL

   private void enableControls () {

     if (upMI != null) upMI.setEnabled(currSection > 0);
     if (upB != null) upB.setEnabled(currSection > 0);
     if (downMI != null) downMI.setEnabled(currSection<=lastSectionSaved);
     if (downB != null) downB.setEnabled(currSection<=lastSectionSaved);
     changeButtons();
   }
   
    public BigTextArea () {
      super();
      finishInit();
    }
    
    public BigTextArea(String text) {
      super (text);
      finishInit(); }
  
    public  BigTextArea(int nl) {
      super();
      maxSectionSz=nl;
      finishInit(); }  
  
    public  BigTextArea(String text, int nl) {
      super(text);
      maxSectionSz=nl;
      finishInit(); }  
  
    public BigTextArea(int r, int c, int nl) {
      super(r,c);
      maxSectionSz=nl;
      finishInit(); }  

    public BigTextArea(String str, int r, int c, int nl) {
      super(str,r,c);
      maxSectionSz=nl;
      finishInit(); }  

  public void setMenuItems (MenuItem up, MenuItem down) {
     upMI = up;
     downMI = down;
  }
  public void setButtons (Button up, Button down, boolean addItself) {
    upB = up;
    svUpLbl = up.getLabel();
    downB = down;
    svDownLbl = down.getLabel();
    if (addItself) {
      upB.addActionListener (this);
      downB.addActionListener (this);
      upB.setBackground (Color.yellow);
      downB.setBackground (Color.yellow);
    }
  }

  public void setMaxSectionSize(int val) { 
    maxSectionSz = val; 
    svText.ensureCapacity (maxSectionSz);}

  public int getMaxSectionSize() { return maxSectionSz; }
  
 private void changeButtons()
 {
  if (btaL == null || upB==null) return; // do nothing to button labels, if none exists
      
      // Labels show "n/total", where total is the saved sections plus the last one.
      upB.setLabel(svUpLbl + " " + (currSection+1)+ ((lastSectionSaved >= 0) ? "/"+ (lastSectionSaved+2) : ""));
          upB.invalidate();
      if (upB.getParent() != null) upB.getParent().validate();
      downB.setLabel(svDownLbl + " "+ (currSection+1) + ((lastSectionSaved >= 0) ? "/"+ (lastSectionSaved+2) : ""));
      downB.invalidate();
      if (downB.getParent() != null) {
        if (downB.getParent().getParent() != null) downB.getParent().getParent().validate();
        downB.getParent().validate();
    }

  }


 // Show requested section, first checking that requested section exists
 public synchronized void goToSection (int sectionToShow)
 {
   if (sectionToShow < 0 ||  
        sectionToShow > lastSectionSaved+1 || currSection == sectionToShow) return;

   if (sectionToShow == lastSectionSaved+1) { // the last section is not in savedSections
     goToBottom();
     return;
   }
   saveBottom(); // always save this section, then go to prev section
   currSection = sectionToShow;
   super.setText((String)savedSections.elementAt(currSection));
   enableControls();
 }

  // Not implemented; always returns true
  public boolean findNextStr () {
    return true;
  }

  // Add text, moving the current text into a saved section when it exceeds the limit

  public synchronized void append(String str) {
    // Appending while an earlier section is shown goes into svText, so the displayed text is not
    // changed.
    if (currSection > lastSectionSaved) // must be the current section which handles this
    {
        // The flag makes the overridden getText return only the TextArea's own text while
        // super.append runs.
        doingSuperAppend=true;
        super.append(str);
        doingSuperAppend=false;
        szCurrSection+=str.length();
       // A section is closed once it passes the limit, so sections can exceed maxSectionSz by up
       // to one appended string.
       if (szCurrSection > maxSectionSz) { // this makes current one read only
          savedSections.addElement(super.getText()); // store old one
          super.setText("");
          szCurrSection =0;
          currSection++;
          lastSectionSaved++;
          tellListener();
          enableControls();
        }
    } else {
          svText.append(str);
          szCurrSection+=str.length();
          if (szCurrSection > maxSectionSz) {// store the hidden last section as a saved section
              savedSections.addElement(svText.toString());
              svText.setLength(0);
              szCurrSection =0;
              lastSectionSaved++;
              tellListener();
              enableControls();}
    }
  }

 // Move upward toward this section.
  public synchronized void goUp()
 {
      if (currSection==0) // can't go up one more
         return;
      saveBottom(); // save whatever currently held in the text area
      currSection--;
      super.setText((String)savedSections.elementAt(currSection));
      enableControls();
  }

  // Returns the text of all sections
  public synchronized String getText() {
    String tmp;
    if (lastSectionSaved != NONE_SAVED && !doingSuperAppend) {
      // The buffer size is only a capacity estimate; sections may be longer than maxSectionSz.
      StringBuffer sTmp = new StringBuffer ((lastSectionSaved+2) * maxSectionSz);
      for (int i=0; i<= lastSectionSaved; i++)
          sTmp.append ((String)savedSections.elementAt(i));
       // also return what is in the last section
      if (currSection > lastSectionSaved) 
        sTmp.append(super.getText());
      else { // need the string saved in unshown section
        sTmp.append(svText.toString());
      }
      
      tmp = sTmp.toString();
    } else
        tmp = super.getText ();

    return tmp;
  }
 // A new set of sections become the contents of this text area. If they exceed our
 // limit store them as sections.
  public synchronized void setText(String str){
    // Any setText throws away all saved sections; text of maxSectionSz characters or more is split
    // and its last piece is shown.
    if (str.length() < maxSectionSz) { // less than max, put all into buffer of interest
       super.setText(str);
       svText.setLength(0);
       currSection=0;
       szCurrSection = str.length();
       savedSections.removeAllElements();
       lastSectionSaved = NONE_SAVED;
       enableControls();
    } else { // breakup anyway
        Vector subs = breakUpStr(str,maxSectionSz);
        savedSections.removeAllElements();
        // will only store all but the last section
        for (int i=0; i< subs.size()-1; i++)
           savedSections.addElement(subs.elementAt(i));
        super.setText((String)subs.lastElement());
        szCurrSection = ((String)subs.lastElement()).length();
        lastSectionSaved = subs.size()-2;
        currSection = lastSectionSaved+1;
        svText.setLength(0);
        tellListener();
        enableControls();
    } // else more than one section
  } // setText
  
}
