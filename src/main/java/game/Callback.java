/*
 * Receives a titled message and a dismissal notice.
 */
package game;

public interface Callback {
   void onMessage(String title, String text);

   void onDismiss();
}
