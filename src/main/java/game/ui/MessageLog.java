/*
 * Holds one chat tab's lines, capped at 50. addMessage writes a sender header followed by the
 * wrapped text, and addLines writes wrapped text as given. Both keep the view pinned to the bottom
 * when it was already there.
 */
package game.ui;

public final class MessageLog {
   public int priority;
   public String name;
   public SynchronizedVector lines = new SynchronizedVector();
   public long lastTime = 0L;

   public MessageLog(String name, int priority) {
      this.name = name;
      this.priority = priority;
   }

   public final void addMessage(String sender, String text) {
      // keep the view at the bottom if it was showing the last line
      boolean scrollToEnd = false;
      if(Assets.chatVisible) {
         ChatManager chat;
         // The check runs before appending, so it compares against the old last index.
         if((chat = ChatManager.getInstance()).getSelectedTab() == this && Assets.chatScrollLine == this.lines.size() - 1) {
            scrollToEnd = true;
         }
      }

      // The header line is "c3@" followed by the sender, and each wrapped piece of the text gets a
      // "c0" prefix; wrapping uses the chat font at width 160.
      this.lines.addElement("c3" + '@' + sender);
      SynchronizedVector wrapped = Fonts.chatFont.wrapText(text, 160);

      for(int i = 0; i < wrapped.size(); ++i) {
         this.lines.addElement("c0" + wrapped.elementAt(i));
      }

      if(scrollToEnd) {
         Assets.getInstance().scrollChatToBottom();
      }

      this.trimLines();
   }

   // drops the oldest lines but keeps the first one
   private void trimLines() {
      while(this.lines.size() > 50) {
         this.lines.removeElementAt(1);
      }

   }

   /**
    * Unlike addMessage, this adds no prefix, so a caller puts its own prefix inside the text.
    */
   public final void addLines(String text) {
      boolean scrollToEnd = false;
      if(Assets.chatVisible) {
         ChatManager chat;
         if((chat = ChatManager.getInstance()).getSelectedTab() == this && Assets.chatScrollLine == this.lines.size() - 1) {
            scrollToEnd = true;
         }
      }

      SynchronizedVector wrapped = Fonts.chatFont.wrapText(text, 160);

      for(int i = 0; i < wrapped.size(); ++i) {
         this.lines.addElement(wrapped.elementAt(i));
      }

      if(scrollToEnd) {
         Assets.getInstance().scrollChatToBottom();
      }

      this.trimLines();
   }
}
