/*
 * Holds one shared set of page settings for the help viewer's printing: margins, scale,
 * orientation, header and footer choices and the chosen printer name. The single instance is built
 * on the first call to getPrintGlobalSetting. Its constructor picks inch or millimetre units from
 * the default locale, records the default printer name and then loads saved values through
 * ViewerProperties. Margins are kept in the chosen unit but stored and read as points, so loading
 * and saving convert through convertFromPoint and convertToPoint. At print time the margins are
 * rotated for the orientation and subtracted from the paper size to form a MediaPrintableArea.
 * That area feeds both the Java Print Service attribute set and the AWT PageFormat built from the
 * matching PrinterJob.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A container for print settings.
 */
public class PrintGlobalSetting implements Cloneable {

    /**
     * Indexes into HEADERSANDFOOTERS; the header and footer fields below hold one of these values,
     * so each constant must match the position of its label in that array.
     */
    public static final int TITLE = 0;
    public static final int SIMPLEPAGENO = 1;
    public static final int PAGENO = 2;
    public static final int URL = 3;
    public static final int DATETIME = 4;
    public static final int BLANK = 5;

    /**
     * Labels for each header and footer choice, ordered to match TITLE through BLANK;
     * getHeaderValue maps a label back to its index.
     */
    public static String[] HEADERSANDFOOTERS = {
        Res._HeaderFooterTitle,
        Res._HeaderFooterSimplePageNo,
        Res._HeaderFooterPageNo,
        Res._HeaderFooterURL,
        Res._HeaderFooterDateTime,
        Res._HeaderFooterBlank
    };

    /**
     * Element and property names shared by the Properties loader, the XML saver and the XML
     * loader; the MIDDLE keys carry topHeader and bottomFooter.
     */
    private static final String SCALE_KEY = "Scale";
    private static final String ORIENTATION_KEY = "Orientation";
    private static final String MARGIN_LEFT_KEY = "MarginLeft";
    private static final String MARGIN_RIGHT_KEY = "MarginRight";
    private static final String MARGIN_TOP_KEY = "MarginTop";
    private static final String MARGIN_BOTTOM_KEY = "MarginBottom";
    private static final String HEADER_LEFT_KEY = "HeaderLeft";
    private static final String HEADER_MIDDLE_KEY = "HeaderMiddle";
    private static final String HEADER_RIGHT_KEY = "HeaderRight";
    private static final String FOOTER_LEFT_KEY = "FooterLeft";
    private static final String FOOTER_MIDDLE_KEY = "FooterMiddle";
    private static final String FOOTER_RIGHT_KEY = "FooterRight";
    private static final String PRINTER_NAME_KEY = "PrinterName";

    private OrientationRequested orientation = OrientationRequested.PORTRAIT;
    private int scale = 100;
    /**
     * Margin defaults; the constructor overwrites all four to match the unit it picks.
     */
    private double left = 0.5; // 1/2 inch
    private double top = 0.5; // 1/2 inch
    private double right = 0.5; // 1/2 inch
    private double bottom = 0.5; // 1/2 inch
    /**
     * Header and footer choices as HEADERSANDFOOTERS indexes: by default the left and middle
     * headers are BLANK (5), the right header URL (3), the left footer PAGENO (2), the middle
     * footer BLANK and the right footer DATETIME (4).
     */
    private int leftHeader = 5;
    private int topHeader = 5;
    private int rightHeader = 3;
    private int leftFooter = 2;
    private int bottomFooter = 5;
    private int rightFooter = 4;
    /**
     * Micrometres per margin unit, the scale MediaSize and MediaPrintableArea use: 25400 makes
     * margins inches, 1000 makes them millimetres.
     */
    private int unit;
    /**
     * Gap values exposed through getXgap and getYgap; nothing in this class changes them.
     */
    private int xgap = 5;
    private int ygap = 5;
    /**
     * Name of the chosen printer, matched against the installed services by getPrintService and
     * getPrinterJob; null when no default printer was found and none was loaded.
     */
    private String serviceName;
    /**
     * Shared request attributes. getPrintRequestAttributeSet adds orientation and printable area
     * here, each add replacing the earlier value of the same category, and createPrintableArea
     * reads any Media already present.
     */
    HashPrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();

    /**
     * Returns the print settings currently in place.
     * @return The print settings for the current printer.
     */
    public static PrintGlobalSetting getPrintGlobalSetting() {
        // Created lazily on first request, which runs the locale, printer and saved-settings setup
        // in the constructor.
        if (printGlobalSetting == null) {
            printGlobalSetting = new PrintGlobalSetting();
        }

        return printGlobalSetting;
    }

    private PrintGlobalSetting() {
        // Only the country part of the default locale decides the unit: a US or Canadian locale
        // gets half-inch margins, any other gets 12 mm.
        String country = Locale.getDefault().getCountry();

        if (Locale.US.getCountry().equals(country) ||
                Locale.CANADA.getCountry().equals(country)) {
            unit = 25400;
            left = 0.5;
            top = 0.5;
            right = 0.5;
            bottom = 0.5;
        } else {
            unit = 1000;
            left = 12;
            top = 12;
            right = 12;
            bottom = 12;
        }

        PrinterJob.getPrinterJob();

        try {
            PrintService service = PrintServiceLookup.
                    lookupDefaultPrintService();
            // With no default printer the lookup gives null, and the resulting exception is
            // swallowed, leaving serviceName null.
            serviceName = service.getName();
        }
        catch (Exception e) {}
        // Saved settings load after unit is set, because stored margins are in points and are
        // converted into the unit chosen above.
        ViewerProperties.getProperties().loadPrintSettings(this);
    }

    /**
     * Converts points to the given unit through micrometres: 36 pt is 36 * 25400 / 72 = 12700 um,
     * which is 0.5 with unit 25400 or 12.7 with unit 1000.
     */
    public static double convertFromPoint(double a, int unit) {
        a = a * 25400 / 72;
        return a / unit;
    }

    /**
     * Inverse of convertFromPoint: 0.5 with unit 25400 gives 0.5 * 25400 * 72 / 25400 = 36 pt, and
     * 12 with unit 1000 gives about 34.02 pt.
     */
    public static double convertToPoint(double a, int unit) {
        a = a * unit * 72 / 25400;
        return a;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public int getBottomFooter() {
        return bottomFooter;
    }

    public double getLeft() {
        return left;
    }

    public int getLeftFooter() {
        return leftFooter;
    }

    public int getLeftHeader() {
        return leftHeader;
    }

    public OrientationRequested getOrieantation() {
        return orientation;
    }

    public double getRight() {
        return right;
    }

    public int getRightFooter() {
        return rightFooter;
    }

    public int getRightHeader() {
        return rightHeader;
    }

    public int getScale() {
        return scale;
    }

    public double getTop() {
        return top;
    }

    public int getTopHeader() {
        return topHeader;
    }

    public void setBottomFooter(int bottomFooter) {
        this.bottomFooter = bottomFooter;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setLeftHeader(int leftHeader) {
        this.leftHeader = leftHeader;
    }

    public void setLeftFooter(int leftFooter) {
        this.leftFooter = leftFooter;
    }

    public void setOrieantation(OrientationRequested orieantation) {
        this.orientation = orieantation;
    }

    /**
     * Replaces the shared instance returned by getPrintGlobalSetting, even though it is called on
     * an instance.
     */
    public void setPrintGlobalSetting(PrintGlobalSetting
            printGlobalSetting) {
        PrintGlobalSetting.printGlobalSetting = printGlobalSetting;
    }

    public void setRightFooter(int rightFooter) {
        this.rightFooter = rightFooter;
    }

    public void setRightHeader(int rightHeader) {
        this.rightHeader = rightHeader;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public void setTopHeader(int topHeader) {
        this.topHeader = topHeader;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Shallow copy from Object.clone, so the copy shares this instance's printRequestAttributeSet.
     */
    public Object clone() {
        try {
            Object obj = super.clone();
            return obj;
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Copies margins, header and footer choices, scale and orientation, but not unit, serviceName
     * or the attribute set. Margins are copied without conversion, so both instances should use
     * the same unit.
     */
    public void copy(PrintGlobalSetting setting) {
        setLeft(setting.getLeft());
        setTop(setting.getTop());
        setBottom(setting.getBottom());
        setRight(setting.getRight());
        setLeftFooter(setting.getLeftFooter());
        setBottomFooter(setting.getBottomFooter());
        setRightFooter(setting.getRightFooter());
        setTopHeader(setting.getTopHeader());
        setLeftHeader(setting.getLeftHeader());
        setRightHeader(setting.getRightHeader());
        setScale(setting.getScale());
        setOrieantation(setting.getOrieantation());
    }

    public void setRight(double right) {
        this.right = right;
    }

    /**
     * Refreshes orientation and printable area on every call so the set reflects the current
     * margins, and returns the shared set itself.
     */
    public PrintRequestAttributeSet getPrintRequestAttributeSet() {
        printRequestAttributeSet.add(orientation);
        printRequestAttributeSet.add(getPrintableArea());

        return printRequestAttributeSet;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Linear search of the labels; an unknown or null label yields BLANK rather than an error.
     */
    public static int getHeaderValue(String value) {
        for (int i = 0; i < HEADERSANDFOOTERS.length; i++) {
            if (HEADERSANDFOOTERS[i].equals(value)) {
                return i;
            }
        }

        return BLANK;
    }

    //
    // Build the printable area from the margins, rotated to match the
    // current orientation
    //
    private MediaPrintableArea getPrintableArea() {
        // Works on copies so the stored margins stay in portrait terms.
        double left2 = left;
        double right2 = right;
        double bottom2 = bottom;
        double top2 = top;

        // Reverse portrait turns the page half round, so opposite margins swap.
        if (orientation == OrientationRequested.REVERSE_PORTRAIT) {
            double temp = left2;
            left2 = right2;
            right2 = temp;

            temp = top2;
            top2 = bottom2;
            bottom2 = temp;

        } else if (orientation == OrientationRequested.LANDSCAPE) {
            // Landscape rotates the margins a quarter turn: with left 1, top 2, right 3, bottom 4
            // the result is left 2, top 3, right 4, bottom 1.
            double temp = left2;
            left2 = top2;
            top2 = right2;
            right2 = bottom2;
            bottom2 = temp;
        } else if (orientation == OrientationRequested.REVERSE_LANDSCAPE) {
            // Reverse landscape rotates the other way: the same margins 1, 2, 3, 4 become left 4,
            // top 1, right 2, bottom 3.
            double temp = left2;
            left2 = bottom2;
            bottom2 = right2;
            right2 = top2;
            top2 = temp;
        }

        return createPrintableArea(left2, right2, top2, bottom2);
    }

    private MediaPrintableArea createPrintableArea(double left,
            double right, double top, double bottom) {
        // The MediaPrintableArea and Media class objects are loaded once and kept in static
        // fields.
        Class attrClass = mediaPrintableAreaClass;

        if (attrClass == null) {
            attrClass = loadClass(
                    "javax.print.attribute.standard.MediaPrintableArea");
            mediaPrintableAreaClass = attrClass;
        }

        MediaPrintableArea printableArea = null;
        MediaSizeName name = null;
        MediaSize mediaSize = null;
        // getPrintService falls back to the first installed printer when the saved name does not
        // match.
        PrintService service = getPrintService();

        // With no printers installed the margins are ignored, and a fixed 100 by 100 micrometre
        // area at the origin is returned.
        if (service == null) {
            return new MediaPrintableArea(0, 0, 100, 100, 1);
        }

        Class mClass = mediaClass;

        if (mClass == null) {
            mClass = loadClass("javax.print.attribute.standard.Media");
            mediaClass = mClass;
        }

        // The paper choice comes first from the shared attribute set and otherwise from the
        // printer's default Media.
        Media media = (Media) printRequestAttributeSet.get(mClass);

        if ((media == null) || !(media instanceof MediaSizeName)) {
            Class c = mediaClass;

            if (c == null) {
                c = loadClass("javax.print.attribute.standard.Media");
                mediaClass = c;
            }

            media = (Media) service.getDefaultAttributeValue(c);
        }

        // Only a named paper size can be turned into dimensions; other Media leave mediaSize null.
        if ((media != null) && (media instanceof MediaSizeName)) {
            name = (MediaSizeName) media;
            mediaSize = MediaSize.getMediaSizeForName(name);
        }

        if (mediaSize == null) {
            // Falls back to 8.5 by 11 inches, 25400 being micrometres per inch.
            mediaSize = new MediaSize(8.5f, 11f, 25400);
        }

        if (media != null) {
            PrintRequestAttributeSet set2 =
                    new HashPrintRequestAttributeSet(printRequestAttributeSet);
            set2.add(media);

            Object attrObj = service.getSupportedAttributeValues(
                    (Class) attrClass,
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, set2);

            if (attrObj instanceof MediaPrintableArea[]) {
                MediaPrintableArea[] areas =
                        (MediaPrintableArea[]) attrObj;

                if (areas.length > 0) {
                    printableArea = areas[0];
                }
            }

        }

        if (printableArea == null) {
            printableArea = new MediaPrintableArea(0, 0,
                    (float) mediaSize.getX(unit), (float) mediaSize.getY(unit),
                    unit);
        }

        double paperHeight;
        double paperWidth;
        // Paper dimensions are read in the same unit as the margins, so the subtraction below
        // needs no conversion.
        paperWidth = mediaSize.getX(unit);
        paperHeight = mediaSize.getY(unit);

        // Printable size is paper minus margins: on 8.5 by 11 inch paper with half-inch margins
        // this gives 7.5 by 10 inches starting at (0.5, 0.5).
        double width = (double) paperWidth - (double) left -
                (double) right;
        double height = (double) paperHeight - (double) top -
                (double) bottom;

        return new MediaPrintableArea((float) left, (float) top,
                (float) width, (float) height, unit);
    }

    /**
     * Returns the current printer service that will be used for printing.
     * @return Current printer service.
     */
    public PrintService getPrintService() {
        // Returns null only when no printers are installed. Otherwise it returns the printer named
        // by serviceName, or the first printer when no name matches or the name is null.
        PrintService[] services = PrinterJob.lookupPrintServices();

        if ((services == null) || (services.length == 0)) {
            return null;
        }

        for (int i = 0; i < services.length; i++) {
            if (services[i].getName().equals(serviceName)) {
                return services[i];
            }
        }

        return services[0];
    }

    /**
     * Returns a new printer job instance.
     * @return The printer job instance.
     */
    public PrinterJob getPrinterJob() {
        // A fresh job on each call. It is pointed at the printer named by serviceName when one
        // matches and otherwise keeps the default printer it was created with; a PrinterException
        // from setPrintService is ignored.
        PrinterJob printerJob = PrinterJob.getPrinterJob();

        try {
            PrintService[] services = PrinterJob.lookupPrintServices();

            for (int i = 0; i < services.length; i++) {
                if (services[i].getName().equals(getServiceName())) {
                    printerJob.setPrintService(services[i]);
                }
            }
        } catch (PrinterException ex) {}

        return printerJob;
    }

    public PageFormat getDefaultPageFormat(OrientationRequested orient) {
        PrinterJob pj = getPrinterJob();
        PageFormat defaultPageFormat = pj.defaultPage();
        // Only LANDSCAPE maps to landscape; every other orientation, reverse landscape included,
        // gives portrait.
        defaultPageFormat.setOrientation((orient ==
                OrientationRequested.LANDSCAPE) ? PageFormat.LANDSCAPE :
                PageFormat.PORTRAIT);

        Paper paper = defaultPageFormat.getPaper();
        // The imageable area is widened to the whole sheet, then validatePage trims it to what the
        // printer can actually print.
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        defaultPageFormat.setPaper(paper);

        return pj.validatePage(defaultPageFormat);
    }

    /**
     * The margins come from the stored orientation through getPrintableArea, while orient only
     * sets the PageFormat orientation.
     */
    public PageFormat getPageFormat(OrientationRequested orient) {
        return getPageFormat(getPrintableArea(), orient);
    }

    public PageFormat getPageFormat(MediaPrintableArea mediaPrintableArea,
            OrientationRequested orient) {
        PageFormat defaultPageFormat = getDefaultPageFormat(orient);
        Paper paper = defaultPageFormat.getPaper();
        // The area is read in inches and multiplied by 72 for the points Paper uses, so a 0.5 inch
        // margin becomes 36 pt.
        float[] printableArea = mediaPrintableArea.getPrintableArea(
                MediaPrintableArea.INCH);
        paper.setImageableArea(72 * printableArea[0],
                72 * printableArea[1],
                72 * printableArea[2],
                72 * printableArea[3]);
        defaultPageFormat.setPaper(paper);
        // A second job is created for validation; it resolves to the same printer by name.
        PrinterJob job = getPrinterJob();
        return job.validatePage(defaultPageFormat);
    }

    /**
     * Each key is optional, and a missing or unparsable value leaves the current setting in place.
     * Margins are stored in points and converted into the current unit, so unit must be set first.
     */
    public void loadPrintSettings(Properties attr) {
        String scaleStr = attr.getProperty(SCALE_KEY);
        if (scaleStr != null) {
            try {
                setScale(Integer.parseInt(scaleStr));
            } catch (NumberFormatException e) {}
        }

        String value = attr.getProperty(MARGIN_LEFT_KEY);
        if (value != null) {
            try {
                setLeft(convertFromPoint(Double.parseDouble(value), unit));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(MARGIN_BOTTOM_KEY);
        if (value != null) {
            try {
                setBottom(convertFromPoint(Double.parseDouble(value), unit));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(MARGIN_RIGHT_KEY);
        if (value != null) {
            try {
                setRight(convertFromPoint(Double.parseDouble(value), unit));
            } catch (NumberFormatException e) {
            }
        }

        value = attr.getProperty(MARGIN_TOP_KEY);
        if (value != null) {
            try {
                setTop(convertFromPoint(Double.parseDouble(value), unit));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(HEADER_LEFT_KEY);
        if (value != null) {
            try {
                setLeftHeader(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(HEADER_RIGHT_KEY);
        if (value != null) {
            try {
                setRightHeader(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        // The middle header is held in topHeader, and FOOTER_MIDDLE_KEY below fills bottomFooter.
        value = attr.getProperty(HEADER_MIDDLE_KEY);
        if (value != null) {
            try {
                setTopHeader(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(FOOTER_LEFT_KEY);
        if (value != null) {
            try {
                setLeftFooter(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(FOOTER_MIDDLE_KEY);
        if (value != null) {
            try {
                setBottomFooter(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(FOOTER_RIGHT_KEY);
        if (value != null) {
            try {
                setRightFooter(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = attr.getProperty(PRINTER_NAME_KEY);
        if (value != null) {
            try {
                setServiceName(value);
            } catch (NumberFormatException e) {}
        }

        // Only a trimmed value of 1 sets landscape; any other value leaves the orientation
        // unchanged.
        value = attr.getProperty(ORIENTATION_KEY);
        if ((value != null) && ("1".equals(value.trim()))) {
            orientation = OrientationRequested.LANDSCAPE;
        }

    }

    /**
     * Save the print settings to an XML DOM.
     * @param doc The top-level XML DOM document to save to.
     * @return The PrintSetting XML element containing the settings.
     */
    public Element savePrintSettings(Document doc) {
        // Values are written as text children of a PrintSetting element, and margins go out in
        // points so they load correctly under either unit.
        Element settings = doc.createElement("PrintSetting");

        Node element = doc.createElement(SCALE_KEY);
        element.appendChild(doc.createTextNode(getScale() + ""));
        settings.appendChild(element);

        element = doc.createElement(MARGIN_LEFT_KEY);
        element.appendChild(doc.createTextNode(
                convertToPoint(getLeft(), unit) + ""));
        settings.appendChild(element);

        element = doc.createElement(MARGIN_RIGHT_KEY);
        element.appendChild(doc.createTextNode(
                convertToPoint(getRight(), unit) + ""));
        settings.appendChild(element);

        element = doc.createElement(MARGIN_TOP_KEY);
        element.appendChild(doc.createTextNode(
                convertToPoint(getTop(), unit) + ""));
        settings.appendChild(element);

        element = doc.createElement(MARGIN_BOTTOM_KEY);
        element.appendChild(doc.createTextNode(
                convertToPoint(getBottom(), unit) + ""));
        settings.appendChild(element);

        element = doc.createElement(HEADER_LEFT_KEY);
        element.appendChild(doc.createTextNode(getLeftHeader() + ""));
        settings.appendChild(element);

        element = doc.createElement(HEADER_MIDDLE_KEY);
        element.appendChild(doc.createTextNode(
                getTopHeader() + ""));
        settings.appendChild(element);

        element = doc.createElement(HEADER_RIGHT_KEY);
        element.appendChild(doc.createTextNode(getRightHeader() + ""));
        settings.appendChild(element);

        element = doc.createElement(FOOTER_LEFT_KEY);
        element.appendChild(doc.createTextNode(getLeftFooter() + ""));
        settings.appendChild(element);

        element = doc.createElement(FOOTER_RIGHT_KEY);
        element.appendChild(doc.createTextNode(getRightFooter() + ""));
        settings.appendChild(element);

        element = doc.createElement(FOOTER_MIDDLE_KEY);
        element.appendChild(doc.createTextNode(getBottomFooter() + ""));
        settings.appendChild(element);

        // The printer element is omitted when no name is known, and loading then keeps the current
        // name.
        if (getServiceName() != null) {
            element = doc.createElement(PRINTER_NAME_KEY);
            element.appendChild(doc.createTextNode(getServiceName() + ""));
            settings.appendChild(element);
        }

        // Any orientation other than PORTRAIT is written as 1, which both loaders read back as
        // LANDSCAPE.
        element = doc.createElement(ORIENTATION_KEY);
        element.appendChild(doc.createTextNode((orientation ==
                OrientationRequested.PORTRAIT ? "0" : "1")));
        settings.appendChild(element);

        return settings;
    }

    /**
     * Load print settings from an XML DOM.
     * @param settings PrintSetting XML element containing the settings.
     */
    public void loadPrintSetting(Element settings) {
        // Mirrors loadPrintSettings for an XML element, taking the first value found for each key.
        // Unparsable numbers are skipped, and margins convert from points into the current unit.
        String value = Util.getFirstValueFor(settings, SCALE_KEY);
        if (value != null) {
            try {
                setScale(Integer.parseInt(value));
            } catch (NumberFormatException e) {
            }

            value = Util.getFirstValueFor(settings, MARGIN_LEFT_KEY);
            if (value != null) {
                try {
                    setLeft(convertFromPoint(Double.parseDouble(value), unit));
                } catch (NumberFormatException e) {
                }
            }
        }

        value = Util.getFirstValueFor(settings, MARGIN_RIGHT_KEY);
        if (value != null) {
            try {
                setRight(convertFromPoint(Double.parseDouble(value), unit));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, MARGIN_TOP_KEY);
        if (value != null) {
            try {
                setTop(convertFromPoint(Double.parseDouble(value), unit));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, MARGIN_BOTTOM_KEY);
        if (value != null) {
            try {
                setBottom(convertFromPoint(Double.parseDouble(value), unit));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, HEADER_LEFT_KEY);
        if (value != null) {
            try {
                setLeftHeader(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, HEADER_RIGHT_KEY);
        if (value != null) {
            try {
                setRightHeader(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, HEADER_MIDDLE_KEY);
        if (value != null) {
            try {
                setTopHeader(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, FOOTER_LEFT_KEY);
        if (value != null) {
            try {
                setLeftFooter(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, FOOTER_RIGHT_KEY);
        if (value != null) {
            try {
                setRightFooter(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, FOOTER_MIDDLE_KEY);
        if (value != null) {
            try {
                setBottomFooter(Integer.parseInt(value));
            } catch (NumberFormatException e) {}
        }

        value = Util.getFirstValueFor(settings, PRINTER_NAME_KEY);
        if (value != null) {
            setServiceName(value);
        }

        // Here 0 gives portrait and any other value landscape, unlike the Properties loader, which
        // needs exactly 1 and otherwise keeps the current orientation.
        value = Util.getFirstValueFor(settings, ORIENTATION_KEY);
        if (value != null) {
            orientation = "0".equals(value) ? OrientationRequested.PORTRAIT :
                    OrientationRequested.LANDSCAPE;
        }
    }

    public int getXgap() {
        return xgap;
    }

    public int getYgap() {
        return ygap;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError carrying the original message.
     */
    static Class loadClass(String a) {
        try {
            return Class.forName(a);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The shared instance, created by getPrintGlobalSetting and replaceable through
     * setPrintGlobalSetting.
     */
    public static PrintGlobalSetting printGlobalSetting = null;
    /**
     * Class objects cached by createPrintableArea after their first load.
     */
    static Class mediaClass;
    static Class mediaPrintableAreaClass;
}
