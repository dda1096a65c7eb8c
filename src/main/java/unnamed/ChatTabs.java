/*
 * Holds the chat tabs and a list of names behind a lazily created shared instance. The constructor
 * builds four fixed tabs of kinds 0, 1, 3 and 4 and seeds each with starting lines. addMessage
 * routes text by tab name and creates a kind 2 tab when no name matches. selected indexes tabs for
 * getSelectedTab, so it has to stay within the list. resetInstance, resetAll and clearStatics drop
 * the instance, so the next getInstance builds a fresh set of tabs.
 */
package unnamed;

public final class ChatTabs {
   public SyncVector tabs = new SyncVector();
   public int selected = 0;
   public static boolean stateFlag = false;
   public static boolean viewFlag = false;
   public static boolean alertFlag = false;
   public static boolean lockFlag = false;
   public SyncVector names = new SyncVector();
   private static ChatTabs instance;

   /**
    * Wraps around: with four tabs, index 3 goes to 0, and selectPrevious takes 0 back to 3.
    */
   public final void selectNext() {
      ++this.selected;
      if(this.selected > this.tabs.size() - 1) {
         this.selected = 0;
      }

   }

   public final void selectPrevious() {
      --this.selected;
      if(this.selected < 0) {
         this.selected = this.tabs.size() - 1;
      }

   }

   /**
    * No range check is made on index.
    */
   public final void select(int index) {
      this.selected = index;
   }

   public final void select(ChatTab tab) {
      this.selected = this.tabs.indexOf(tab);
   }

   public final void selectLast() {
      this.selected = this.tabs.size() - 1;
   }

   public static ChatTabs getInstance() {
      return instance == null?(instance = new ChatTabs()):instance;
   }

   public ChatTabs() {
      this.tabs.addElement(new ChatTab(Strings.firstTabTexts[0], 0));
      this.tabs.addElement(new ChatTab(Strings.secondTabTexts[0], 1));
      this.tabs.addElement(new ChatTab(Strings.thirdTabTexts[0], 3));
      this.tabs.addElement(new ChatTab(Strings.fourthTabTexts[0], 4));
      // The seed lines look tabs up by the names just added, so these strings must match exactly.
      ChatTab tab;
      (tab = this.findTab(Strings.thirdTabTexts[0])).addLine("c8" + Strings.thirdTabTexts[1]);
      tab.addLine("c8" + Strings.thirdTabTexts[2]);
      tab.addLine("c8" + Strings.thirdTabTexts[3]);
      this.findTab(Strings.secondTabTexts[0]).addLine("c8" + Strings.secondTabTexts[1]);
      this.findTab(Strings.fourthTabTexts[0]).addLine("c8" + Strings.fourthTabTexts[1]);
      this.findTab(Strings.firstTabTexts[0]).addLine("c8" + Strings.firstTabTexts[1]);
   }

   /**
    * Linear search on the exact name; returns the first match, or null when none matches.
    */
   public final ChatTab findTab(String name) {
      for(int i = 0; i < this.tabs.size(); ++i) {
         ChatTab tab;
         if((tab = (ChatTab)this.tabs.elementAt(i)).name.equals(name)) {
            return tab;
         }
      }

      return null;
   }

   public final void addMessage(String tabName, String sender, String text) {
      ChatTab tab;
      if((tab = this.findTab(tabName)) == null) {
         tab = this.createTab(tabName);
      }

      tab.addMessage(sender, text);
   }

   public final ChatTab getSelectedTab() {
      return (ChatTab)this.tabs.elementAt(this.selected);
   }

   /**
    * Adds the tab without checking for an existing one of the same name, which is why addMessage
    * searches first.
    */
   public final ChatTab createTab(String name) {
      ChatTab tab = new ChatTab(name, 2);
      if(!GameState.chatHintsOff) {
         tab.addLine("c2" + Strings.newTabNotice);
      }

      this.tabs.addElement(tab);
      return tab;
   }

   /**
    * Skips names already present, so a name added only through here appears once.
    */
   public final void addName(String name) {
      for(int i = 0; i < this.names.size(); ++i) {
         if(((String)this.names.elementAt(i)).equals(name)) {
            return;
         }
      }

      this.names.addElement(name);
   }

   public final boolean hasName(String name) {
      for(int i = 0; i < this.names.size(); ++i) {
         if(((String)this.names.elementAt(i)).equals(name)) {
            return true;
         }
      }

      return false;
   }

   public final void removeName(String name) {
      for(int i = 0; i < this.names.size(); ++i) {
         if(((String)this.names.elementAt(i)).equals(name)) {
            this.names.removeElementAt(i);
            return;
         }
      }

   }

   public static void resetInstance() {
      instance = null;
   }

    static {
        // Runs once when the class is loaded, before any getInstance call.
        Static.regClass(4);
        initClass();
    }
    public static void init() {

    }
    /**
     * resetAll and clearStatics have the same effect: they drop the instance and clear all four
     * flags.
     */
    public static void resetAll() {
       instance = null;
       stateFlag = false;
       viewFlag = false;
       alertFlag = false;
       lockFlag = false;
    }
    public static void clearStatics() {
       instance = null;
       stateFlag = false;
       viewFlag = false;
       alertFlag = false;
       lockFlag = false;
    }
    public static void initClass() {
       GameSettings.setLevel(53);
       init();
    }
}
