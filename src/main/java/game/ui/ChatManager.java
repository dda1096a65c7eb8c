/*
 * Keeps the chat tabs and an ignore list behind a singleton that is built lazily. The constructor
 * makes four fixed channel tabs with welcome lines, and private tabs are added by name on demand.
 * selected indexes the tab being shown, and resetAll or clearStatics clear the static flags along
 * with the instance.
 */
package game.ui;

public final class ChatManager {
   public SynchronizedVector tabs = new SynchronizedVector();
   private static ChatManager instance;
   public int selected = 0;
   public static boolean chatOpen;
   public static boolean muted;
   public static boolean hidden;
   public static boolean locked;
   public SynchronizedVector ignoreList = new SynchronizedVector();

   static {
      Config.setMode(4);
      initStatics();
   }

   /**
    * Wraps from the last tab back to 0; prevTab wraps the other way.
    */
   public final void nextTab() {
      ++this.selected;
      if(this.selected > this.tabs.size() - 1) {
         this.selected = 0;
      }

   }

   public final void prevTab() {
      --this.selected;
      if(this.selected < 0) {
         this.selected = this.tabs.size() - 1;
      }

   }

   /**
    * Callers must pass a valid tab index, since getSelectedTab reads it without a check.
    */
   public final void setSelected(int index) {
      this.selected = index;
   }

   public final void selectTab(MessageLog tab) {
      this.selected = this.tabs.indexOf(tab);
   }

   public final void selectLast() {
      this.selected = this.tabs.size() - 1;
   }

   /**
    * Built lazily on first call. resetInstance, resetAll and clearStatics drop it, so the next call
    * rebuilds the default tabs.
    */
   public static ChatManager getInstance() {
      return instance == null?(instance = new ChatManager()):instance;
   }

   public ChatManager() {
      // instance is set before any lines are added because addLines may call getInstance to
      // compare the selected tab; otherwise getInstance would start building another manager from
      // inside this one.
      instance = this;
      // The fixed tabs get priorities 0, 1, 3 and 4, while private tabs from createTab get 2.
      this.tabs.addElement(new MessageLog(Node.generalChannelTexts[0], 0));
      this.tabs.addElement(new MessageLog(Node.teamChannelTexts[0], 1));
      this.tabs.addElement(new MessageLog(Node.systemChannelTexts[0], 3));
      this.tabs.addElement(new MessageLog(Node.clanChannelTexts[0], 4));
      // Each welcome line goes through addLines with a "c8" prefix: three for the system tab and
      // one for each of the others.
      MessageLog systemTab;
      (systemTab = this.findTab(Node.systemChannelTexts[0])).addLines("c8" + Node.systemChannelTexts[1]);
      systemTab.addLines("c8" + Node.systemChannelTexts[2]);
      systemTab.addLines("c8" + Node.systemChannelTexts[3]);
      this.findTab(Node.teamChannelTexts[0]).addLines("c8" + Node.teamChannelTexts[1]);
      this.findTab(Node.clanChannelTexts[0]).addLines("c8" + Node.clanChannelTexts[1]);
      this.findTab(Node.generalChannelTexts[0]).addLines("c8" + Node.generalChannelTexts[1]);
   }

   /**
    * Linear search by exact name; returns the first match, or null if none matches.
    */
   public final MessageLog findTab(String name) {
      for(int i = 0; i < this.tabs.size(); ++i) {
         MessageLog tab;
         if((tab = (MessageLog)this.tabs.elementAt(i)).name.equals(name)) {
            return tab;
         }
      }

      return null;
   }

   public final void addMessageTo(String tabName, String sender, String text) {
      MessageLog tab;
      // An unknown tab name opens a new private tab, so the first message under a new name creates
      // its tab.
      if((tab = this.findTab(tabName)) == null) {
         tab = this.createTab(tabName);
      }

      tab.addMessage(sender, text);
   }

   public final MessageLog getSelectedTab() {
      return (MessageLog)this.tabs.elementAt(this.selected);
   }

   public final MessageLog createTab(String name) {
      MessageLog tab = new MessageLog(name, 2);
      // The private-chat notice is added only while GameCanvas.privateNoticeHidden is false.
      if(!GameCanvas.privateNoticeHidden) {
         tab.addLines("c2" + Node.privateChatNotice);
      }

      this.tabs.addElement(tab);
      return tab;
   }

   public final void addIgnore(String name) {
      // Duplicates are skipped, so each name appears at most once and removeIgnore's single
      // removal fully clears it.
      for(int i = 0; i < this.ignoreList.size(); ++i) {
         if(((String)this.ignoreList.elementAt(i)).equals(name)) {
            return;
         }
      }

      this.ignoreList.addElement(name);
   }

   public final boolean isIgnored(String name) {
      for(int i = 0; i < this.ignoreList.size(); ++i) {
         if(((String)this.ignoreList.elementAt(i)).equals(name)) {
            return true;
         }
      }

      return false;
   }

   public final void removeIgnore(String name) {
      for(int i = 0; i < this.ignoreList.size(); ++i) {
         if(((String)this.ignoreList.elementAt(i)).equals(name)) {
            this.ignoreList.removeElementAt(i);
            return;
         }
      }

   }

   public static void resetInstance() {
      instance = null;
   }

   public static void noopInit() {
   }

   /**
    * Does the same as clearStatics: drops the instance and clears all four flags.
    */
   public static void resetAll() {
      instance = null;
      chatOpen = false;
      muted = false;
      hidden = false;
      locked = false;
   }

   public static void initStatics() {
      Config.setMode(53);
      noopInit();
   }

   public static void clearStatics() {
      instance = null;
      chatOpen = false;
      muted = false;
      hidden = false;
      locked = false;
   }
}
