/*
 * Holds one Font per script language for the help viewer and maps character encoding names to
 * those languages, so a page's encoding can pick its display font. A single shared instance is
 * created on first use. It is filled from the viewer's settings file through ViewerProperties when
 * that file exists and is not empty. saveToProperties and loadFontSetting turn the table into and
 * out of a FontSettings DOM element. A language with no stored font falls back to Dialog, plain,
 * 12. Editors such as the font dialog work on getCopy and commit with setDataFrom.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Externalize all font based information (what language to font mapping, what font size options, what font)
 * This will allow me to be able to abstract this from UI
 */

public class FontManager implements Cloneable
{

    //languages
    private static String latin1Lang = Res._LangLatin1;
    private static String latin2Lang = Res._LangLatin2;
    private static String japaneseLang = Res._LangJapanese;
    private static String traditionalChineseLang = Res._LangChineseTraditiona;
    private static String simplifiedChineseLang = Res._LangChineseSimplified;
    private static String koreanLang = Res._LangKorean;

    /**
     * language table  translates ISO 8859 code like  ISO-8859-1 to a language like 'Latin-1'
     * which can then be used to set the font
     */
    private static Hashtable languageByEncoding = new Hashtable();

    /**
     * Element names shared by saveToProperties and loadFontSetting. NAME is used both for the
     * language and, one level lower, for the font family.
     */
    public static final String FONT_LANGUAGE = "Script";
    public static final String FONT = "Font";
    public static final String NAME = "Name";
    public static final String STYLE = "Style";
    public static final String SIZE = "Size";

    /**
     * Runs after the language fields above in textual order, so each value put here is already set
     * from Res. Several encodings share a language: Shift_JIS, EUC_JP and JISAutoDetect all map to
     * the Japanese name.
     */
    static
    {
        languageByEncoding.put("ISO-8859-1", latin1Lang);
        languageByEncoding.put("ISO-8859-2", latin2Lang);
        languageByEncoding.put("windows-1250", latin2Lang);
        languageByEncoding.put("JISAutoDetect", japaneseLang);
        languageByEncoding.put("Shift_JIS", japaneseLang);
        languageByEncoding.put("EUC_JP", japaneseLang);
        languageByEncoding.put("Big5", traditionalChineseLang);
        languageByEncoding.put("GB2312", simplifiedChineseLang);
        languageByEncoding.put("KSC_5601", koreanLang);
        languageByEncoding.put("EUC-KR", koreanLang);
    }

    /**
     * This order is the order of the font dialog's language list, whose first entry is selected
     * when no language was remembered.
     */
    private static String[] languages = { latin1Lang, latin2Lang, japaneseLang, traditionalChineseLang, simplifiedChineseLang, koreanLang };
    private static String defaultFontPrefix = "DefaultFont.";
    /**
     * Sizes are kept as strings so they can go straight into a combo, and the dialog turns the
     * chosen one back into an int.
     */
    private static String[] fontSizes = {"4", "6", "8", "10", "12", "14", "16", "18", "20", "24", "28", "36", "44", "60"};
    /**
     * fonts keyed by language name
     */
    private Hashtable fonts = new Hashtable();
    /**
     * the shared instance
     */
    private static FontManager instance;

    private ViewerProperties properties = ViewerProperties.getProperties();

    /**
     * Hands this instance to ViewerProperties to fill only when the settings file exists and is
     * non-empty. Otherwise the table starts empty and every lookup uses the defaults.
     */
    private FontManager()
    {
        ViewerProperties properties = ViewerProperties.getProperties();
        if (properties.getSettingFile().exists() && properties.getSettingFile().length() > 0)
        {
            ViewerProperties.getProperties().loadFontSettings(this);
        }
    }

    //write out as dom tree elements of doc
    public Element saveToProperties(Document doc)
    {
        // Produces FontSettings holding one Script per language. Each Script has a Name with the
        // language and a Font with Name, Style and Size as text. The order of the Script elements
        // follows Hashtable enumeration and is not fixed.
        Element root = doc.createElement("FontSettings");
        Enumeration keys = fonts.keys();
        Element font_language;
        for (int i = 1; keys.hasMoreElements(); i++)
        {
            String key = (String) keys.nextElement();
            font_language = doc.createElement(FONT_LANGUAGE);

            Element name = doc.createElement(NAME);
            name.appendChild(doc.createTextNode(key));
            font_language.appendChild(name);

            //for each key, store the font setting
            Font font = (Font) fonts.get(key);
            Element font_properties = doc.createElement(FONT);
            Element fontName = doc.createElement(NAME);
            fontName.appendChild(doc.createTextNode(font.getFamily()));
            font_properties.appendChild(fontName);
            Element style = doc.createElement(STYLE);
            style.appendChild(doc.createTextNode("" + font.getStyle()));
            font_properties.appendChild(style);
            Element size = doc.createElement(SIZE);
            size.appendChild(doc.createTextNode("" + font.getSize()));
            font_properties.appendChild(size);

            font_language.appendChild(font_properties);
            root.appendChild(font_language);
        }

        return root;
    }

    //read the font settings from the dom tree elements
    public void loadFontSetting(Element element)
    {
        // Reads the layout that saveToProperties writes. An entry whose style or size does not
        // parse as an int is skipped silently, and a later entry for the same language replaces an
        // earlier one.
        Node[] fontLanguages = Util.getNodesFor(element, FONT_LANGUAGE);

        for (int i = 0; i < fontLanguages.length; i++)
        {
            //first get language name
            String language = Util.getFirstValueFor(fontLanguages[i], NAME);
            Node fontNode = Util.getNodeFor(fontLanguages[i], FONT);
            String fontStyle = Util.getFirstValueFor(fontNode, STYLE);
            String fontName = Util.getFirstValueFor(fontNode, NAME);
            String fontSize = Util.getFirstValueFor(fontNode, SIZE);
            try
            {
                Font font = new Font(fontName, Integer.parseInt(fontStyle), Integer.parseInt(fontSize));
                fonts.put(language, font);
            }
            catch (NumberFormatException e)
            {
            }
        }
    }

    /**
     * Creates the shared instance on the first call, which is when the settings file is read.
     * Later calls return the same object.
     */
    public static FontManager getFontManager()
    {
        if (instance == null)
        {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * Returns the static array itself, so a caller that changes an element changes the list for
     * every caller.
     */
    public String[] getLanguages()
    {
        return languages;
    }

    /**
     * Returns the live static encoding-to-language table, not a copy.
     */
    public Hashtable getLanguageTable()
    {
        return languageByEncoding;
    }

    public String[] getSizes()
    {
        return fontSizes;
    }

    public Font getFontFor(String language)
    {
        Font font = (Font) fonts.get(language);
        if (font == null)
        {
            return new Font("Dialog", Font.PLAIN, 12);// if nothing defined go to sensible default
        }
        return font;
    }

    public String getFontNameFor(String language)
    {
        Font font = (Font) fonts.get(language);
        if (font == null)
        {
            return "Dialog";
        }
        return font.getFamily();
    }

    /**
     * Setters rebuild the Font from getFontFor, so a language with no entry starts from Dialog,
     * plain, 12. For example, setting the name Serif on such a language stores Serif, plain, 12.
     */
    public void setFontNameFor(String language, String name)
    {
        Font font = getFontFor(language);
        font = new Font(name, font.getStyle(), font.getSize());
        fonts.put(language, font);
    }

    public int getFontStyleFor(String language)
    {
        Font font = (Font) fonts.get(language);
        if (font == null)
        {
            return Font.PLAIN;
        }
        return font.getStyle();
    }

    public void setFontStyleFor(String language, int style)
    {
        Font font = getFontFor(language);
        font = new Font(font.getFamily(), style, font.getSize());
        fonts.put(language, font);
    }

    public int getFontSizeFor(String language)
    {
        Font font = (Font) fonts.get(language);
        if (font == null)
        {
            return 12;
        }
        return font.getSize();
    }

    /**
     * Example: a language holding Serif, bold, 12 given size 16 now holds Serif, bold, 16, with
     * the old Font object replaced, not changed.
     */
    public void setFontSizeFor(String language, int size)
    {
        Font font = getFontFor(language);
        font = new Font(font.getFamily(), font.getStyle(), size);
        fonts.put(language, font);
    }

    /**
     * accounting method for the dialog operations
     */
    public FontManager getCopy()
    {
        try
        {
            // clone copies only the fields, so the next line gives the copy its own Hashtable.
            // Setters put new Font objects instead of changing old ones, so edits in the copy
            // never reach this instance.
            FontManager copy = (FontManager) clone();
            copy.fonts = (Hashtable) fonts.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            return null; // will never throw as I'm cloneable
        }
    }

    public void setDataFrom(FontManager fm)
    {
        // Takes over fm's table by reference, so the two managers share one fonts table
        // afterwards.
        this.fonts = fm.fonts;
    }

    /**
     * convenience method for client classes to get font for a particular encoding string
     */
    public Font getFontForEncoding(String encoding)
    {
        // The name is first passed through HelpMenu.aliasToCanonical. A null result, or a
        // canonical name not in languageByEncoding such as UTF-8, gets the Latin-1 font, while
        // Big5 gets the traditional Chinese font.
        encoding = HelpMenu.aliasToCanonical(encoding);
        String lang = null;
        if (encoding != null)
        {
            lang = (String) languageByEncoding.get(encoding);
        }
        if (lang == null)
        {
            lang = latin1Lang; // fall back to Latin-1
        }
        return getFontFor(lang);
    }

}
