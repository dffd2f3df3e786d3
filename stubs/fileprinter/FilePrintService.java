// Stand-in for a real printer, which these machines lack: its job hands the document on to the
// JDK's PostScript stream print service, which writes it to a file named after the printer in the
// working directory.
package fileprinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * A printer that takes pageables and printables, copies, page ranges and collation.
 */
public class FilePrintService implements PrintService {

    private static final DocFlavor FLAVORS[] = {
        DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE
    };
    private static final Class<?> CATEGORIES[] = { Copies.class, PageRanges.class, SheetCollate.class };

    private String name;
    private CopiesSupported copiesSupported;

    FilePrintService(String name, CopiesSupported copiesSupported) {
        this.name = name;
        this.copiesSupported = copiesSupported;
    }

    public String getName() {
        return name;
    }

    public DocPrintJob createPrintJob() {
        return new DocPrintJob() {
            public PrintService getPrintService() {
                return FilePrintService.this;
            }
            public PrintJobAttributeSet getAttributes() {
                return null;
            }
            public void addPrintJobListener(PrintJobListener listener) {
            }
            public void removePrintJobListener(PrintJobListener listener) {
            }
            public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
            }
            public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
            }
            // The JDK's PostScript stream service does the real work: page ranges, copies, collation.
            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                StreamPrintServiceFactory factories[] = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(doc.getDocFlavor(), "application/postscript");
                if (factories.length == 0) {
                    throw new PrintException("No PostScript output for " + doc.getDocFlavor());
                }
                File file = new File(name.replace(' ', '-') + ".ps").getAbsoluteFile();
                try (OutputStream out = new FileOutputStream(file)) {
                    factories[0].getPrintService(out).createPrintJob().print(doc, attributes);
                }
                catch (IOException ioEx) {
                    throw new PrintException(ioEx);
                }
                System.out.println("Printed to " + file);
            }
        };
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return CATEGORIES.clone();
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return Arrays.asList(CATEGORIES).contains(category);
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        if (category == Copies.class) {
            return new Copies(1);
        } else if (category == PageRanges.class) {
            return new PageRanges(1, Integer.MAX_VALUE);
        } else if (category == SheetCollate.class) {
            return SheetCollate.UNCOLLATED;
        }
        return null;
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
        // Only Copies gets its supported values; PageRanges and SheetCollate give null in this
        // stub though listed as supported categories, where a real PrintService gives their
        // supported values.
        return category == Copies.class ? copiesSupported : null;
    }

    /**
     * Any value in a supported category is accepted here, so Copies of 5 passes even on "Single
     * Copy Printer"; a real PrintService checks the value itself, such as against CopiesSupported.
     */
    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
        return isAttributeCategorySupported(attribute.getCategory());
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    public PrintServiceAttributeSet getAttributes() {
        return new HashPrintServiceAttributeSet();
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return null;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public String toString() {
        return name;
    }
}
