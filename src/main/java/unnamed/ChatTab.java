/*
 * Keeps one chat channel's display lines, each a string led by a code such as c0 or c3. A message
 * adds a sender line and then body lines wrapped at width 160. If the chat is shown on this tab
 * and scrolled to its last line, the view follows to the new end, and the history is then cut back
 * to 50 lines.
 */
package unnamed;

public final class ChatTab {
   public SyncVector lines = new SyncVector();
   public long timestamp = 0L;
   public int kind;
   public String name;

   public ChatTab(String name, int kind) {
      this.name = name;
      this.kind = kind;
   }

   public final void addMessage(String sender, String text) {
      boolean atEnd = false;
      // Checked before any lines are added, because the comparison is against the old last index.
      if(Assets.chatVisible && ChatTabs.getInstance().getSelectedTab() == this && Assets.chatScrollLine == this.lines.size() - 1) {
         atEnd = true;
      }

      this.lines.addElement("c3@" + sender);
      SyncVector wrapped = Fonts.chatFont.wrapLines(text, 160);

      for(int i = 0; i < wrapped.size(); ++i) {
         this.lines.addElement("c0" + wrapped.elementAt(i));
      }

      if(atEnd) {
         Assets.getInstance().scrollChatToEnd();
      }

      this.trimHistory();
   }

   // keeps at most 50 lines, always leaving the first one in place
   private void trimHistory() {
      while(this.lines.size() > 50) {
         this.lines.removeElementAt(1);
      }

   }

   public final void addLine(String text) {
      boolean atEnd = false;
      if(Assets.chatVisible && ChatTabs.getInstance().getSelectedTab() == this && Assets.chatScrollLine == this.lines.size() - 1) {
         atEnd = true;
      }

      SyncVector wrapped = Fonts.chatFont.wrapLines(text, 160);

      for(int i = 0; i < wrapped.size(); ++i) {
         this.lines.addElement(wrapped.elementAt(i));
      }

      if(atEnd) {
         Assets.getInstance().scrollChatToEnd();
      }

      this.trimHistory();
   }
}
