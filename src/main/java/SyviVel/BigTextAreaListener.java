/*
 * Receives the index of each section a text area has just saved.
 */
package SyviVel;

public interface BigTextAreaListener {
   public void addedSection(int newSection);
}
