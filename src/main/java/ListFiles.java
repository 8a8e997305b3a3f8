import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

//-------------------------------------------------------------------------------
// Overloads a File to treat a .cfl file like a directory for CmprFolders
//
// For compare list it reads entire file into memory
//-------------------------------------------------------------------------------

class ListFiles extends File {
  public static final String COMMENT_CHR = "#"; // Character denoting a comment line in input
  String fn = ""; // id of File
  int fileIdx = 0; // When using a .CFL file, index into files for this file (used by lastModified)
   static boolean isCmprFoldersList = false;
   static String rootDir; // Root directory read from compare list file
   static String filter; // filter read from a "Filter=" comment line of the compare list
   static FileSpecs [] files; // The contents of the compare list

public static String getFilter() { return filter; }
public static String getRoot() { return rootDir;}
public static void setRoot(String r) {rootDir = r;}

/**
 * When a compare list is loaded, the name is looked up in the shared list so lastModified can
 * report its recorded date.
 */
public ListFiles (String fn) { 
    super(fn);  
    if (isCmprFoldersList) {
      this.fn = fn;
      fileIdx = 0;
      while (fileIdx < files.length) {  // look for the name in the list
        if (files[fileIdx].fn.equals(this.fn))
           break;
        fileIdx++;
      } // while
      // A name with no exact entry is taken as a directory; fileIdx is reset to 0 so lastModified
      // returns the first entry's date rather than failing.
      if (fileIdx >= files.length) {  // not found, treat as a directory by appending a separator
        fileIdx = 0;
        if (CmprFolders.Testing) System.err.println("File not found: " + this.fn);
        // The trailing separator makes list() strip "dir" plus the separator as the prefix, so
        // start points at that separator.
        if (!(this.fn.endsWith (File.separator))) {
           this.fn += File.separator;
        } // if no separator    
        return;
      } // if not found
      if (CmprFolders.Testing) System.out.println("fileIdx=" + fileIdx + " for " + this.fn);
    } // if Compare List
}
 
/**
 * With a compare list, builds the listing from the in-memory names instead of the disk, in two
 * passes: count, then fill an array of exactly that size.
 */
public String [] list(FilenameFilter fFilter) {
int cnt = 0, i = -99, start;
String d;
boolean dirOnly;
String [] ret;

  if (!isCmprFoldersList) return super.list(fFilter);
  // if doing a compare list
  dirOnly = fFilter instanceof CmprFolders.GetDirOnly;
  // Every prefix match is assumed to be followed by a separator at index start, so
  // substring(start+1) skips it; a name equal to fn throws and lands in the catch.
  start = fn.length();
  d = ""; // record last saved directory entry
  try {
    // first pass thru to count the files
    for (i=0; i< files.length; i++)
      if (files[i].fn.startsWith (fn)) {
        // found matching file, see if of interest, first check for regular files
        if ( (!dirOnly) &&
             (files[i].fn.substring(start+1).indexOf (File.separator) < 0)) {
           // accept this name (no separator found)
           cnt++;
        } else {
          // If is a directory check for *unique* sub directory 
          if (dirOnly) {
            // Duplicate subdirectories are only skipped when they are adjacent, so the list must
            // be sorted with each directory's files kept together.
            int tmp = files[i].fn.substring(start+1).indexOf (File.separator);
            // if is sub directory, and not already reported
            if ( (tmp >= 0) &&
                 (!files[i].fn.substring(0,start+1+tmp).equals (d))) {
              cnt ++; // Add unique subdirectory
              d = files[i].fn.substring(0,start+1+tmp);// save full sub-directory
            }
          } // if directory only
        } // if a directory
      } // for each entry in list

    // now actually add entries
    if (cnt > 0) {
      // The second pass must apply the same tests as the first, or pos will overrun or underfill
      // ret.
      int pos=0;
      d = "";
      ret = new String [cnt];
      for (i=0; i< files.length; i++) {
        if (files[i].fn.startsWith (fn)) { // found a match
          // found matching file, see if of interest
          if ( (!dirOnly) &&
               (files[i].fn.substring(start+1).indexOf (File.separator) < 0)) {
              //accept this name (is a file)
            int tmp = files[i].fn.lastIndexOf (File.separator); 
            ret[pos++] = files[i].fn.substring(tmp+1);// only return the simple name
          } else { // if looking for directories (and this is a directory)
            // check for unique sub directory 
            if (dirOnly) {
              int tmp = files[i].fn.substring(start+1).indexOf (File.separator);
              // if is sub directory, and not already reported
              if ( (tmp >= 0) &&
                   (!files[i].fn.substring(start,start+1+tmp).equals(d))) {
                // have detected a unique sub directory, add it
                ret[pos++] = files[i].fn.substring(start,start+1+tmp);// save sub-directory
                // Directory names here keep their leading separator, for example "\sub", unlike
                // the first pass, which compares full paths.
                d = files[i].fn.substring(start,start+1+tmp);// save sub-directory
                if (d.startsWith (File.separator)) System.out.println("Starts with: " + d + " " + start + ">" + fn +"<");
              }
            } // if only directories
          } // else is a directory
        } // if found match

      } // for each entry
      return ret;
    } else { // no files found in this directory
      return new String [0];
    } // no files
  } catch (Exception ex) {
      // Any failure, such as a short name in substring, gives an empty listing instead of an
      // exception.
      System.err.println("list() ex: " + " fileIdx=" + fileIdx 
                         + " files.length=" + files.length
                         + " cnt=" + cnt + " i=" + i);
      ex.printStackTrace();
    return new String [0];
  }
} // list

/**
 * In compare-list mode the date comes from the list entry, never from the file system.
 */
public long lastModified() {
  // return last modified date for actual file or date from file list
  if (!isCmprFoldersList) {
    return super.lastModified();
  } else
    return files[fileIdx].lastMod; // return date of file in list
}

// Clear the file list entry
public static void clear() { 
   files = null; 
   isCmprFoldersList = false;
}
// Creates the file list when using a compare list or a jar file
public static void createListFiles(String fileName) throws Exception {
BufferedReader in = null;
String inline;
Vector v=null;
int i, j; 

  // Only .cfl and .jar are accepted; any other extension throws after printing a message.
  if (!fileName.toLowerCase().endsWith (CmprFolders.CMPRFoldersListExt)) { // acceptable is a cfl or jar
      if (fileName.toLowerCase().endsWith (CmprFolders.JARext)) {
        isCmprFoldersList = true;
        try {
          ZipFile zf = new ZipFile (fileName);
          Enumeration en = zf.entries();
          // find number of files
          j = 0;
          while (en.hasMoreElements()) {
             ZipEntry ze = (ZipEntry) en.nextElement();
             // only counts the files, not the directories
             if ( !ze.isDirectory())  j++;
          } // while counting entries
          files = new FileSpecs [j];
          // now really get the information
          j = 0; // number of actual files recorded
          en = zf.entries();
          while (en.hasMoreElements()) {
             ZipEntry ze = (ZipEntry) en.nextElement();
             // only saves the files, not the directories
             if (!ze.isDirectory()) {
                 // Jar names use '/' and are converted to the platform separator and put under
                 // rootDir, so rootDir must be set before this call.
                 files[j++] = new FileSpecs(rootDir + ze.getName().replace('/',File.separatorChar), 
                                            ze.getTime());
                 if (CmprFolders.Testing) System.out.println("Added (fm jar): " + (j-1) + " " + files[j-1].fn);
             } else {
               if (CmprFolders.Testing) System.out.println("JAR has directory: " + ze.getName());
             } // if directory okay; is not
          } // while
        
          zf.close();
        } catch (Exception e) {
          System.err.println("Zipfile error for "+ fileName );
          throw e;
        } // try
      } else { // invalid file extension found
          System.err.println("Not a cfl: " + fileName);
          throw new Exception ("Invalid file extension: " + fileName);
      } // if not a .jar either
      // Otherwise is a .cfl file, find its root dir and init 
  } else { // reading a compare list
    isCmprFoldersList = true; // Indicate using a compare list of files
    try {
      // first line holds the root dir after an '='
      // each following record is <filename>, <field>, <date> separated by \u00A0
      // lines starting with the comment character may hold a "Filter=" setting
      in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName) ));
      // The root line must contain '='; if it has none, indexOf gives -1 and the whole line
      // becomes the root.
      inline =in.readLine();
      // parse rootdir
      i = inline.indexOf ('=');
      rootDir = inline.substring(i+1).trim(); // remove trailing \n  and any spaces
      if (CmprFolders.Testing) System.out.println(".cfl root= " + rootDir);
      // now read in final file names
      v = new Vector (50); // arbitrary initial size
      // Comment lines are not stored as records; a later "Filter=" line replaces an earlier one.
      while ((inline = in.readLine()) != null) 
          if (inline.startsWith (COMMENT_CHR)) {
            // check for "special commands
            i = inline.indexOf ("Filter=");
            if (i >= 0) {// found an optional filter    
              filter = inline.substring (i+"Filter=".length ());
            } // if filter
          } else // else is not a comment, save as a record
              v.addElement (inline);
      in.close();
        
      // now parse final file names & dates (saved in Vector)
      files = new FileSpecs [v.size()];
      for (i=0; i<v.size(); i++) {
        // Fields are separated by the no-break space U+00A0, and a record must hold exactly three
        // fields.
        StringTokenizer st = new StringTokenizer ((String) v.elementAt(i), CmprFolders.TAB_C); 
        if (st.countTokens() !=3) {
           System.err.println("Invalid cfl file record: " + i +
                             " nbr tokens= " + st.countTokens() + "\n" +
                             v.elementAt(i));
           // A malformed record keeps its slot so indexes still line up with record numbers; its
           // name will match no real path.
           files[i] = new FileSpecs("Placeholder for bad record", 99999999L);       
        } else {                        
            String fname = st.nextToken().trim();
            st.nextToken(); // skip the middle field
            // A date that is not a number throws NumberFormatException, which is passed on below,
            // so that no partly filled list is used.
            long l = (new Long (st.nextToken().trim())).longValue();
            // make full list of files and directories
            files[i] = new FileSpecs(fname,l);       
        } //        
      } // for i
      v = null;
    } catch (Exception e) {
       e.printStackTrace();
       System.err.println("createListFiles: "+ v);
       if (in != null) in.close();
       throw e;
    } //try

  } // reading compare list
}
} // ListFiles
