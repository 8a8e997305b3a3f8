// holds a file name and its last saved date for ListFiles class
class FileSpecs {
  String fn; // full file name
  long lastMod;
  FileSpecs(String f, long l) {
    fn = f; lastMod = l;
  }
  public boolean sameFile(String s)
  {  return fn.equals(s);}
}
