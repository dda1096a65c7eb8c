/*
 * Holds text and number fields for a record. Only parseLines does work here: it turns
 * newline-separated comma records into display lines in parsedOutput, each led by a c0, c1 or c2
 * prefix and labelled from Strings.recordLabels.
 */
package unnamed;

public final class RecordParser {
   public String nameText = "";
   public String descText = "";
   public String parsedOutput = "";
   public String extraText = "";
   public ItemSlot[] options;
   public int level;
   public int hp;
   public int mp;
   public int alignX;
   public int alignY;
   public int rarity;
   public int maxUses;
   public int maxCount;
   public int duration;
   public int cost;
   public String text = "";

   // each line is "name,type,amount,extra"; the type picks colour and label
   public final void parseLines(String data) {
      String[] lines = Util.splitString(data, "\n");
      // parsedOutput is rebuilt from empty on every call.
      this.parsedOutput = "";

      try {
         for(int i = 0; i < lines.length; ++i) {
            String line;
            if(!(line = lines[i].trim()).equals("")) {
               // The inner catch drops only the faulty line: a non-numeric type, or a type from 0
               // to 5 with fewer than four fields, skips that line and parsing goes on.
               try {
                  String[] fields;
                  String entry = (fields = Util.splitString(line, ","))[0];
                  int type;
                  // Worked case: Sword,1,1500,3 gives c1Sword, recordLabels[2], the amount passed
                  // through formatThousands, recordLabels[0] and 3, all joined by spaces. Types 0
                  // and 4 join their label to the name with no space.
                  if((type = Integer.parseInt(fields[1])) == 0) {
                     String colored = "c0" + entry;
                     entry = colored + Strings.recordLabels[1] + " " + Util.formatThousands(fields[2]) + " " + Strings.recordLabels[0] + " " + fields[3];
                  } else if(type == 1) {
                     String colored = "c1" + entry;
                     entry = colored + " " + Strings.recordLabels[2] + " " + Util.formatThousands(fields[2]) + " " + Strings.recordLabels[0] + " " + fields[3];
                  } else if(type == 2) {
                     String colored = "c2" + entry;
                     entry = colored + " " + Strings.recordLabels[3] + " " + Util.formatThousands(fields[2]) + " " + Strings.recordLabels[0] + " " + fields[3];
                  } else if(type == 3) {
                     String colored = "c1" + entry;
                     entry = colored + " " + Strings.recordLabels[4] + " " + Util.formatThousands(fields[2]) + " " + Strings.recordLabels[0] + " " + fields[3];
                  } else if(type == 4) {
                     String colored = "c1" + entry;
                     entry = colored + Strings.recordLabels[5] + " " + Util.formatThousands(fields[2]) + " " + Strings.recordLabels[0] + " " + fields[3];
                  } else if(type == 5) {
                     String colored = "c2" + entry;
                     entry = colored + " " + Strings.recordLabels[6] + " " + Util.formatThousands(fields[2]) + " " + Strings.recordLabels[0] + " " + fields[3];
                  }

                  // A type outside 0 to 5 still reaches here with entry as the bare first field,
                  // with no prefix and no labels.
                  this.parsedOutput = this.parsedOutput + entry + "\n";
               } catch (Exception e) {
               }
            }
         }
      } catch (Exception e) {
      }

   }

   public RecordParser() {
   }
}
