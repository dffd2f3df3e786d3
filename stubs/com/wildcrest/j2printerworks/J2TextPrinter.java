// Stand-in for the outside printing library's J2TextPrinter, which no registry serves: only the
// members that the demo calls, doing their work through java.awt.print.
package com.wildcrest.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.JTextPane;

/**
 * Pages of what a text pane shows, on a default PageFormat, scaled to the page's imageable width.
 */
public class J2TextPrinter implements Pageable {

    private JTextPane pane;
    private PageFormat pageFormat = new PageFormat();

    public J2TextPrinter(JTextPane pane) {
        this.pane = pane;
    }

    /**
     * Pane pixels per printed point; a pane not shown yet is laid out at the imageable width.
     */
    private double paneUnitsPerPoint() {
        if (pane.getWidth() == 0) {
            pane.setSize((int) pageFormat.getImageableWidth(), Short.MAX_VALUE);
        }
        return pane.getWidth() / pageFormat.getImageableWidth();
    }

    public int getNumberOfPages() {
        double pageHeight = pageFormat.getImageableHeight() * paneUnitsPerPoint();
        return Math.max(1, (int) Math.ceil(pane.getPreferredSize().height / pageHeight));
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) {
        return new Printable() {
            public int print(Graphics g, PageFormat format, int index) {
                double scale = 1 / paneUnitsPerPoint();
                double pageHeight = format.getImageableHeight() / scale;
                Graphics2D g2 = (Graphics2D) g;
                g2.translate(format.getImageableX(), format.getImageableY());
                g2.scale(scale, scale);
                g2.translate(0, -pageIndex * pageHeight);
                g2.clipRect(0, (int) (pageIndex * pageHeight), pane.getWidth(), (int) pageHeight);
                pane.print(g2);
                return PAGE_EXISTS;
            }
        };
    }
}
