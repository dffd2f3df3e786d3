// Stand-in for the outside printing library's J2Printer14, which no registry serves: only the
// members that the demo calls, doing their work through java.awt.print and javax.print.
package com.wildcrest.j2printerworks;

import java.awt.print.Book;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;

/**
 * A printer: a PrinterJob, the request attributes it prints with, and the pageables to print.
 */
public class J2Printer14 {

    private PrinterJob printerJob = PrinterJob.getPrinterJob();
    private PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
    private List<Pageable> pageables = new ArrayList<Pageable>();
    private boolean printDialogUsed = true;
    private boolean separatePrintThread = true;

    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    public PrintRequestAttributeSet getPrintRequestAttributeSet() {
        return attributeSet;
    }

    /**
     * Takes over a copy of the given settings, so later edits leave the caller's set alone.
     */
    public void setPrintRequestAttributeSet(PrintRequestAttributeSet set) {
        attributeSet = new HashPrintRequestAttributeSet(set);
    }

    public int getCopies() {
        Copies copies = (Copies) attributeSet.get(Copies.class);
        return copies == null ? 1 : copies.getValue();
    }

    public void setCopies(int copies) {
        attributeSet.add(new Copies(copies));
    }

    public boolean getCollate() {
        return SheetCollate.COLLATED.equals(attributeSet.get(SheetCollate.class));
    }

    public void setCollate(boolean collate) {
        attributeSet.add(collate ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
    }

    /**
     * The ranges as text such as "1-3,6", or "" when all pages print.
     */
    public String getPageRanges() {
        PageRanges ranges = (PageRanges) attributeSet.get(PageRanges.class);
        return ranges == null ? "" : ranges.toString();
    }

    /**
     * null means all pages; a malformed range throws IllegalArgumentException and changes nothing.
     */
    public void setPageRanges(String ranges) {
        if (ranges == null) {
            attributeSet.remove(PageRanges.class);
        } else {
            attributeSet.add(new PageRanges(ranges));
        }
    }

    public String[] getAllPrinterNames() {
        PrintService services[] = PrinterJob.lookupPrintServices();
        String names[] = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        return names;
    }

    public String getDefaultPrinterName() {
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        return service == null ? null : service.getName();
    }

    public String getPrinter() {
        PrintService service = printerJob.getPrintService();
        return service == null ? null : service.getName();
    }

    public void setPrinter(String name) {
        PrintService services[] = PrinterJob.lookupPrintServices();
        for (int i = 0; i < services.length; i++) {
            if (services[i].getName().equals(name)) {
                try {
                    printerJob.setPrintService(services[i]);
                }
                catch (PrinterException pex) {
                    System.err.println(pex);
                }
                return;
            }
        }
    }

    public void addPageable(Pageable pageable) {
        pageables.add(pageable);
    }

    /**
     * All pages of the added pageables, in order.
     */
    public Pageable getPageable() {
        Book book = new Book();
        for (Pageable pageable : pageables) {
            for (int i = 0; i < pageable.getNumberOfPages(); i++) {
                book.append(pageable.getPrintable(i), pageable.getPageFormat(i));
            }
        }
        return book;
    }

    public void setPrintDialogUsed(boolean used) {
        printDialogUsed = used;
    }

    public void setSeparatePrintThread(boolean separate) {
        separatePrintThread = separate;
    }

    /**
     * Prints all pages with the request attributes, after the PrinterJob's own dialog if that is
     * used, and on a thread of its own if that is asked for.
     */
    public void print() {
        if (printDialogUsed && !printerJob.printDialog(attributeSet)) {
            return;
        }
        Runnable printing = new Runnable() {
            public void run() {
                try {
                    printerJob.setPageable(getPageable());
                    printerJob.print(attributeSet);
                }
                catch (PrinterException pex) {
                    System.err.println(pex);
                }
            }
        };
        if (separatePrintThread) {
            new Thread(printing).start();
        } else {
            printing.run();
        }
    }
}
