/*
 * Loads an HTML license file into a JTextPane, shows it in a frame, and wraps that pane as the
 * only page source of a J2Printer14. A modal SimplePrintDialog then edits the printer's settings
 * in place, and the document is printed only when the dialog returns PRINT. The process then
 * exits. The static printPrinterAttributes helper dumps the printer's request attributes, its
 * supported categories and its copies, page range and media values to standard output.
 */
import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TextPrinter;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

class J2Printer14SimplePrintDialog {
    
    static J2Printer14 printer;
    static JList list;
    static JCheckBox checkbox;
    
    public static void main (String args[]) {
        // Just read a license file to show in the printer window
        StringBuffer licenseBuffer = new StringBuffer();
        try {
            // The relative path is resolved against the working directory. If the file is missing
            // or unreadable, the IOException is swallowed and the pane shows whatever text was
            // read, possibly none.
            BufferedReader licenseReader = new BufferedReader(new FileReader("J2PrinterWorksFreeTrialLicense.html"));
            String line;
            while ((line = licenseReader.readLine()) != null) {
                licenseBuffer.append(line);
                // readLine strips line terminators, so a newline is re-appended to keep the
                // original line breaks in the HTML source.
                licenseBuffer.append('\n');
            }
            licenseReader.close();
        }
        catch (IOException ioEx) {
            // Eat it and use what we can
        }
        String licenseText = licenseBuffer.toString();
        
        // Show an HTML JTextPane window containing the license text
        JTextPane tp = new JTextPane();
        // The content type must be set before setText, or the markup would be shown as plain text
        // instead of being parsed as HTML.
        tp.setContentType("text/html");
        tp.setText(licenseText);
        JFrame llw = new JFrame("J2Printer14 test");
        llw.getContentPane().setLayout(new BorderLayout());
        llw.getContentPane().add(new JScrollPane(tp), "Center");
        llw.setSize(576,720);
        llw.setVisible(true);
        
        // Create a printer with that JTextPane window as the source
        printer = new J2Printer14();
        printer.setSeparatePrintThread(false);
        // The pageable has to be added before the dialog is built, because SimplePrintDialog reads
        // printer.getPageable().getNumberOfPages() to form its full page range.
        printer.addPageable(new J2TextPrinter(tp));
        // Copies, collation, page range and printer choice are gathered by the SimplePrintDialog
        // below, which writes them straight into this printer object.
        printer.setPrintDialogUsed(false);
        
        // Show the printer UI, and print if the user says so
        SimplePrintDialog spd = new SimplePrintDialog(llw, printer);
        // showDialog blocks because the dialog is modal. It returns PRINT only after the Print
        // button; Cancel or closing the window restores the printer's earlier settings and yields
        // CANCEL.
        if (spd.showDialog() == SimplePrintDialog.PRINT) {
            printer.print();
        }
        // The visible frame would otherwise keep the Swing event thread, and with it the JVM,
        // alive.
        System.exit(0);
    }
    
    // Utility method to print info about various attributes
    static void printPrinterAttributes (J2Printer14 printer) {
        
        // Each lookup of a category absent from the request set returns null. The following
        // dereference then throws, and the catch prints the "not specified" line in its place.
        System.out.println("PrintRequestAttributeSet: ");
        PrintRequestAttributeSet pras = printer.getPrintRequestAttributeSet();
        Attribute attributes[] = pras.toArray();
        for (int i = 0; i < attributes.length; i++) {
            System.out.println(attributes[i].getName());
        }
        System.out.println();
        
        System.out.println("Default printer: " + printer.getDefaultPrinterName());
        System.out.println("Current printer: " + printer.getPrinter());
        
        System.out.println("Supported attribute categories:");
        PrintService ps = printer.getPrinterJob().getPrintService();
        Class categories[] = ps.getSupportedAttributeCategories();
        for (int i = 0; i < categories.length; i++) {
            System.out.println(categories[i].getName());
        }
        
        // How many copies can you handle? How many do I want?
        CopiesSupported cs = (CopiesSupported) ps.getSupportedAttributeValues(Copies.class, null, null);
        // For the Copies category a print service returns a CopiesSupported range, which prints as
        // e.g. "1-999", or null if the category is unsupported.
        System.out.println("CopiesSupported: " + cs);
        System.out.println("getDefaultAttributeValue for PageRanges: " + ps.getDefaultAttributeValue(PageRanges.class));
        System.out.println("PrinterJob.getCopies(): " + printer.getPrinterJob().getCopies());
        try {
            Copies aCopies = (Copies) pras.get(Copies.class);
            System.out.println("Attribute Copies: " + aCopies.getValue());
        }
        catch (Exception ex) {
            System.out.println("Copies not specified");
        }
        try {
            PageRanges aPageRanges = (PageRanges) pras.get(PageRanges.class);
            System.out.println("Attribute PageRanges: " + aPageRanges.toString());
        }
        catch (Exception ex) {
            System.out.println("PageRanges not specified");
        }
        try {
            Media media = (Media) pras.get(Media.class);
            System.out.println("Attribute Media: " + media.toString());
        }
        catch (Exception ex) {
            System.out.println("Media not specified");
        }
    
        // What media (paper) sizes does the printer recognize?
        ResourceBundle res;
        try {
            // This bundle name is internal to the JDK and, since Java 9, out of the class path's
            // reach; if it is missing, that is said, and the guarded media loop below skips it.
            res = ResourceBundle.getBundle("sun.print.resources.serviceui");
        } 
        catch (MissingResourceException e) {
            // With res left null, each res.getString call below throws, and the inner catch
            // swallows it.
            System.out.println("Resource for ServiceUI not specified");
            res = null;
        }
        try {
            // The whole media walk sits in one catch, so a null array from a service without Media
            // support ends the loop quietly.
            Media[] mediaSupported = (Media[]) ps.getSupportedAttributeValues(Media.class, null, null);
            for (int i = 0; i < mediaSupported.length; ++i) {
                Media m = mediaSupported[i];
                if (m instanceof MediaSizeName) {
                    try {
                        // Turns a media name into a resource key: spaces become hyphens and '#'
                        // becomes 'n', so a name such as "x #10" becomes "x-n10". A lookup that
                        // fails, including the NullPointerException when res is null, is caught
                        // per item so the loop goes on.
                        String key = m.toString().replace(' ','-').replace('#', 'n');
                        res.getString(key);
                    }
                    catch (Exception ex) {
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        System.out.println();

        return ;
    }
}
