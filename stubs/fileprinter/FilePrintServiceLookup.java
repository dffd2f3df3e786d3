// Stand-in for installed printers, which these machines lack: registered in
// META-INF/services/javax.print.PrintServiceLookup, so javax.print and PrinterJob find its printers
// as they find real ones.
package fileprinter;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.standard.CopiesSupported;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves two printers that write PostScript files: "File Printer", the default, and
 * "Single Copy Printer", which takes one copy only.
 */
public class FilePrintServiceLookup extends PrintServiceLookup {

    private static final PrintService PRINTERS[] = {
        new FilePrintService("File Printer", new CopiesSupported(1, 999)),
        new FilePrintService("Single Copy Printer", new CopiesSupported(1))
    };

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        List<PrintService> found = new ArrayList<PrintService>();
        for (int i = 0; i < PRINTERS.length; i++) {
            if (flavor == null || PRINTERS[i].isDocFlavorSupported(flavor)) {
                found.add(PRINTERS[i]);
            }
        }
        return found.toArray(new PrintService[0]);
    }

    public PrintService[] getPrintServices() {
        return PRINTERS.clone();
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor flavors[], AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return PRINTERS[0];
    }
}
