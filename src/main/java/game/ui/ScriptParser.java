/*
 * Turns newline-separated text of comma-separated records into one formatted string in parsed.
 * Each record's type picks a prefix and a label from Node.logLabels, the amount gets thousands
 * formatting, and each result line ends in a newline. The other fields are plain data that this
 * class does not touch.
 */
package game.ui;

public final class ScriptParser {
   public String label = "";
   public int width;
   public int height;
   public int rank;
   public int slot;
   public int count;
   public int cost;
   public int speed;
   public int power;
   public String itemName = "";
   public String desc = "";
   public String parsed = "";
   public String note = "";
   public int maxValue;
   public int curValue;
   public PreloadRequest[] entries;

   public ScriptParser() {
      new SynchronizedVector();
   }

   // each line: name,type,amount,suffix
   public final void parseLines(String text) {
      String[] lines = NetUtils.splitString(text, "\n");
      // parsed is cleared first, so each call replaces earlier results rather than appending to
      // them.
      this.parsed = "";

      try {
         for(int i = 0; i < lines.length; ++i) {
            String line;
            if(!(line = lines[i].trim()).equals("")) {
               // A line with fewer than four fields or a non-numeric type throws inside this try
               // and is dropped on its own, leaving the other lines intact.
               try {
                  String[] fields = NetUtils.splitString(line, ",");
                  String entry = fields[0];
                  int type;
                  // Type 0 uses c0, types 1, 3 and 4 use c1, and types 2 and 5 use c2; types 0 and
                  // 4 join the label with no space. For example, "Sword,1,1500,x" gives "c1Sword",
                  // logLabels[2], the formatted 1500, logLabels[0] and "x", separated by spaces.
                  if((type = Integer.parseInt(fields[1])) == 0) {
                     entry = "c0" + entry;
                     entry = entry + Node.logLabels[1] + " " + NetUtils.formatThousands(fields[2]) + " " + Node.logLabels[0] + " " + fields[3];
                  } else if(type == 1) {
                     entry = "c1" + entry;
                     entry = entry + " " + Node.logLabels[2] + " " + NetUtils.formatThousands(fields[2]) + " " + Node.logLabels[0] + " " + fields[3];
                  } else if(type == 2) {
                     entry = "c2" + entry;
                     entry = entry + " " + Node.logLabels[3] + " " + NetUtils.formatThousands(fields[2]) + " " + Node.logLabels[0] + " " + fields[3];
                  } else if(type == 3) {
                     entry = "c1" + entry;
                     entry = entry + " " + Node.logLabels[4] + " " + NetUtils.formatThousands(fields[2]) + " " + Node.logLabels[0] + " " + fields[3];
                  } else if(type == 4) {
                     entry = "c1" + entry;
                     entry = entry + Node.logLabels[5] + " " + NetUtils.formatThousands(fields[2]) + " " + Node.logLabels[0] + " " + fields[3];
                  } else if(type == 5) {
                     entry = "c2" + entry;
                     entry = entry + " " + Node.logLabels[6] + " " + NetUtils.formatThousands(fields[2]) + " " + Node.logLabels[0] + " " + fields[3];
                  }

                  // A type outside 0 to 5 keeps the bare name, with no prefix or amount.
                  this.parsed = this.parsed + entry + "\n";
               } catch (Exception ignored) {
                  ;
               }
            }
         }

      } catch (Exception ignored) {
      }
   }
}
