/*
 * Mutable bundle of text layout settings; the no-argument constructor fills in defaults and
 * non-null insets and offset.
 */
package velrania.sprite_engine;

public class TextStyle {
    public String fontName;
    public int fontSize;
    public boolean bold;
    public boolean italic;
    public boolean kerning;
    public int maxWidth;
    public boolean wrap;
    public int lineSpacing;
    public Insets insets;
    public Offset offset;

    public int align;

    public String name;

    // defaults

    public TextStyle() {
        fontSize = 12;
        kerning = true;
        maxWidth = 100;
        wrap = true;
        lineSpacing = 2;
        insets = new Insets();
        offset = new Offset();
        align = 0;
    }

    /**
     * Chains to the defaults first, so only name and fontSize differ, e.g. ("title", 24) keeps
     * wrap on and maxWidth 100.
     */
    public TextStyle(String name, int fontSize) {
        this();
        this.name = name;
        this.fontSize = fontSize;
    }

}
