/*
 * Holds layout settings for a text box and turns comma-separated record lines into colored display
 * text in parsedText. parseLines rebuilds parsedText from scratch on every call. The other fields
 * are only stored here.
 */
package app.combat;

public final class TextLayout {
    public String label = "";
    public int width;
    public int height;
    public int padX;
    public int padY;
    public int lineGap;
    public int indent;
    public int timer;
    public int hoverIndex;
    public String prefix = "";
    public String suffix = "";
    public String parsedText = "";
    public String rawText = "";
    public int maxLines;
    public int scrollOffset;
    public Item[] items;

    public TextLayout() {
        new SyncVector();
    }

    /**
     * Each non-blank line is split on commas into a name, a type from 0 to 5, an amount and a last
     * field. For example, "Ann,1,2500,3" becomes c1Ann, then lineLabels[2], then 2500 formatted
     * with thousands separators, then lineLabels[0], then 3, with spaces between.
     */
    public final void parseLines(String text) {
        String[] lines = Util.splitString(text, "\n");
        this.parsedText = "";
        int i = 0;

        try {
            while(i < lines.length) {
                String line;
                if(!(line = lines[i].trim()).equals("")) {
                    try {
                        String[] parts = Util.splitString(line, ",");
                        String entry = parts[0];
                        int type;
                        // Types 0 and 4 put no space before their label. A type outside 0 to 5
                        // keeps only the bare name with no color prefix. A non-numeric type, or a
                        // known type with fewer than four fields, throws, and the inner catch
                        // skips that line.
                        if((type = Integer.parseInt(parts[1])) == 0) {
                            line = "c0" + entry;
                            entry = line + Strings.lineLabels[1] + " " + Util.formatThousands(parts[2]) + " " + Strings.lineLabels[0] + " " + parts[3];
                        } else if(type == 1) {
                            line = "c1" + entry;
                            entry = line + " " + Strings.lineLabels[2] + " " + Util.formatThousands(parts[2]) + " " + Strings.lineLabels[0] + " " + parts[3];
                        } else if(type == 2) {
                            line = "c2" + entry;
                            entry = line + " " + Strings.lineLabels[3] + " " + Util.formatThousands(parts[2]) + " " + Strings.lineLabels[0] + " " + parts[3];
                        } else if(type == 3) {
                            line = "c1" + entry;
                            entry = line + " " + Strings.lineLabels[4] + " " + Util.formatThousands(parts[2]) + " " + Strings.lineLabels[0] + " " + parts[3];
                        } else if(type == 4) {
                            line = "c1" + entry;
                            entry = line + Strings.lineLabels[5] + " " + Util.formatThousands(parts[2]) + " " + Strings.lineLabels[0] + " " + parts[3];
                        } else if(type == 5) {
                            line = "c2" + entry;
                            entry = line + " " + Strings.lineLabels[6] + " " + Util.formatThousands(parts[2]) + " " + Strings.lineLabels[0] + " " + parts[3];
                        }

                        // Each entry ends with a newline, so parsedText keeps one line per record
                        // it accepts.
                        String joined = this.parsedText + entry + "\n";
                        this.parsedText = joined;
                    } catch (Exception ignored) {
                    }
                }

                ++i;
            }
        } catch (Exception ignored) {
        }
    }

}
