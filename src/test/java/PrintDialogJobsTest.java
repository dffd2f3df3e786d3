/*
 * Drives a print dialog through its Swing controls on the event thread and checks the settings it
 * leaves in a J2Printer14 and the PostScript file that the File Printer writes. setUp builds a
 * 150-paragraph HTML pane for a printer that prints on the calling thread with no dialog of its
 * own, records its page count and builds the dialog on the event thread. tearDown disposes every
 * window and deletes the printout, so each test starts with no file on disk. Controls are found by
 * type and button text through a depth-first search. showAnd opens the modal dialog on a worker
 * thread and acts once it shows, and runMain runs the program's main with System.exit turned into
 * a SecurityException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TextPrinter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of ../shared/JOBS.md, driven through the controls as a user would, on the event thread.
 */
public class PrintDialogJobsTest {

    /**
     * The print service names its output after the printer, with spaces turned to dashes and ".ps"
     * added, in the working directory, so "File Printer" writes here.
     */
    static final File PRINTOUT = new File("File-Printer.ps");

    J2Printer14 printer;
    SimplePrintDialog dialog;
    /**
     * Page count of the pane at setup, used to build the expected initial range text "1-" + pages.
     */
    int pages;

    @Before
    public void setUp() throws Exception {
        // Deleted first so that a file left by an earlier run cannot satisfy or break the checks
        // on whether a printout exists.
        PRINTOUT.delete();
        StringBuilder text = new StringBuilder("<html><body>");
        for (int i = 0; i < 150; i++) {
            text.append("<p>Line ").append(i).append("</p>");
        }
        JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        pane.setText(text.toString());
        printer = new J2Printer14();
        // Printing on the calling thread makes printer.print() finish writing the file before the
        // test reads it.
        printer.setSeparatePrintThread(false);
        printer.addPageable(new J2TextPrinter(pane));
        printer.setPrintDialogUsed(false);
        pages = printer.getPageable().getNumberOfPages();
        // invokeAndWait blocks until the dialog is built and assigned, so every test sees a
        // non-null dialog.
        SwingUtilities.invokeAndWait(() -> dialog = new SimplePrintDialog(null, printer));
    }

    @After
    public void tearDown() {
        // Also disposes dialogs opened by main, so a later runMain search finds only the dialog it
        // started.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        PRINTOUT.delete();
    }

    static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Depth-first over child components, returning the first match in component order; a null text
     * matches any component of the type. With a text given, the match is cast to AbstractButton,
     * so text may only be passed for button types.
     */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    <T extends Component> T find(Class<T> type, String text) {
        return find(dialog, type, text);
    }

    /**
     * The first JSpinner found is taken as the copies spinner.
     */
    SpinnerNumberModel copies() {
        return (SpinnerNumberModel) find(JSpinner.class, null).getModel();
    }

    /** Types a range and presses Enter; call it on the event thread. */
    void typeRange(String range) {
        JTextField field = find(JTextField.class, null);
        field.setText(range);
        // postActionEvent fires the field's action listeners as Enter would, so the dialog reads
        // the text at once.
        field.postActionEvent();
    }

    /** Opens the dialog as main does, off the event thread, does the action once it shows, and returns what showDialog returned. */
    static int showAnd(SimplePrintDialog shown, Runnable action) throws Exception {
        // showDialog blocks while the modal dialog is up, so it runs on its own thread and the
        // FutureTask carries its return value back.
        FutureTask<Integer> result = new FutureTask<>(shown::showDialog);
        new Thread(result).start();
        // Polls every 20 ms until the dialog is on screen, so the action works on realised
        // controls.
        while (!shown.isShowing()) {
            Thread.sleep(20);
        }
        onEdt(action);
        // Waits at most 20 seconds; if the action did not close the dialog, the TimeoutException
        // fails the test.
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void choosingAPrinterSetsItAndTheCopiesLimit() throws Exception {
        JComboBox<?> choices = find(JComboBox.class, null);
        assertEquals(2, choices.getItemCount());
        assertEquals("File Printer", choices.getSelectedItem());
        // Three copies first, so switching to the single-copy printer must bring both the spinner
        // and the printer down to 1.
        onEdt(() -> copies().setValue(3));
        onEdt(() -> choices.setSelectedItem("Single Copy Printer"));
        assertEquals("Single Copy Printer", printer.getPrinter());
        assertEquals(1, copies().getMaximum());
        assertEquals(1, printer.getCopies());
        assertFalse(find(JCheckBox.class, null).isEnabled());
        onEdt(() -> choices.setSelectedItem("File Printer"));
        assertEquals(999, copies().getMaximum());
    }

    @Test
    public void pageRangesAreSetAndMalformedOnesRefused() throws Exception {
        JTextField field = find(JTextField.class, null);
        // Before Pages is chosen the field shows the full range, for example "1-5" for five pages,
        // and is disabled.
        assertEquals("1-" + pages, field.getText());
        assertFalse(field.isEnabled());
        onEdt(() -> find(AbstractButton.class, "Pages: ").doClick());
        onEdt(() -> typeRange("1-2"));
        assertEquals("1-2", printer.getPageRanges());
        assertTrue(field.isEnabled());
        // Neither "abc" nor an empty string is a page range, so each must be refused.
        for (String bad : new String[] { "abc", "" }) {
            onEdt(() -> typeRange(bad));
            // The field shows the range that the printer keeps.
            assertEquals("1-2", field.getText());
            assertEquals("1-2", printer.getPageRanges());
        }
        onEdt(() -> find(AbstractButton.class, "All").doClick());
        // With All chosen the printer holds no range, which getPageRanges reports as "".
        assertEquals("", printer.getPageRanges());
        assertFalse(field.isEnabled());
    }

    @Test
    public void collateGoesWithMoreThanOneCopy() throws Exception {
        JCheckBox collate = find(JCheckBox.class, null);
        onEdt(() -> copies().setValue(3));
        assertEquals(3, printer.getCopies());
        assertTrue(collate.isEnabled());
        onEdt(() -> collate.doClick());
        assertTrue(printer.getCollate());
        // Dropping to one copy must both disable the box and clear collation in the printer.
        onEdt(() -> copies().setValue(1));
        assertFalse(collate.isEnabled());
        assertFalse(printer.getCollate());
        // Back to more copies, the unchecked box must not print collated.
        onEdt(() -> copies().setValue(2));
        assertFalse(printer.getCollate());
    }

    @Test
    public void printKeepsTheSettingsAndPrintsTheRange() throws Exception {
        // All edits happen in one event-thread action while the dialog is modal; pressing Print
        // closes it so showDialog returns.
        int answer = showAnd(dialog, () -> {
            copies().setValue(2);
            find(AbstractButton.class, "Pages: ").doClick();
            typeRange("2-3");
            find(AbstractButton.class, "Print").doClick();
        });
        assertEquals(SimplePrintDialog.PRINT, answer);
        assertEquals(2, printer.getCopies());
        assertEquals("2-3", printer.getPageRanges());
        // With no dialog and no separate thread, print writes File-Printer.ps before returning.
        printer.print();
        List<String> printed = new ArrayList<>();
        for (String line : Files.readAllLines(PRINTOUT.toPath())) {
            if (line.startsWith("%%Page:")) {
                printed.add(line);
            }
        }
        // Only pages 2 and 3 may appear, in that order.
        assertEquals(List.of("%%Page: 2 2", "%%Page: 3 3"), printed);
        assertTrue(Files.readString(PRINTOUT.toPath()).contains("/NumCopies 2"));
    }

    @Test
    public void cancelAndClosingRestoreTheSettings() throws Exception {
        // The same edits before each way out: copies, the Pages choice and a different printer;
        // both exits must undo all of them.
        Runnable edit = () -> {
            copies().setValue(5);
            find(AbstractButton.class, "Pages: ").doClick();
            find(JComboBox.class, null).setSelectedItem("Single Copy Printer");
        };
        int answer = showAnd(dialog, () -> {
            edit.run();
            find(AbstractButton.class, "Cancel").doClick();
        });
        assertEquals(SimplePrintDialog.CANCEL, answer);
        assertEquals("File Printer", printer.getPrinter());
        assertEquals(1, printer.getCopies());
        assertEquals("", printer.getPageRanges());
        answer = showAnd(dialog, () -> {
            edit.run();
            // WINDOW_CLOSING is the event a title-bar close sends; closing must answer CANCEL as
            // the Cancel button does.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals(SimplePrintDialog.CANCEL, answer);
        assertEquals("File Printer", printer.getPrinter());
        assertEquals("", printer.getPageRanges());
        // Neither way out may have printed.
        assertFalse(PRINTOUT.exists());
    }

    /** Runs main as the program runs it, with its System.exit turned into an exception. */
    static void runMain(String button) throws Exception {
        // Every permission is allowed except exit, so main's System.exit throws in its own thread
        // instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread start = new Thread(() -> {
                try {
                    J2Printer14SimplePrintDialog.main(new String[0]);
                }
                catch (SecurityException exit) {
                }
            });
            start.start();
            SimplePrintDialog shown = null;
            // setUp's dialog is never shown here, so only the dialog that main opens can match.
            while (shown == null) {
                Thread.sleep(20);
                for (Window window : Window.getWindows()) {
                    if (window instanceof SimplePrintDialog && window.isShowing()) {
                        shown = (SimplePrintDialog) window;
                    }
                }
            }
            // Copied into an effectively final variable so the lambda below can use it.
            SimplePrintDialog opened = shown;
            onEdt(() -> find(opened, AbstractButton.class, button).doClick());
            // Gives main 20 seconds to finish after the click; a thread still alive means it never
            // exited.
            start.join(20000);
            assertFalse(start.isAlive());
        }
        finally {
            // Restores the default in finally, so a failed wait cannot leave exit blocked for
            // other tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startPrintsTheLicenceOnPrintAndNothingOnCancel() throws Exception {
        // Runs before any printout exists, since setUp deleted it, so a file here could only come
        // from Cancel.
        runMain("Cancel");
        assertFalse(PRINTOUT.exists());
        runMain("Print");
        assertTrue(Files.readString(PRINTOUT.toPath()).contains("%%Page: 1 1"));
    }

    @Test
    public void printerAttributesAreDumpedWhole() throws Exception {
        // Non-default values, so the dump must show them and not the defaults.
        printer.setCopies(2);
        printer.setPageRanges("1-2");
        PrintStream stdout = System.out;
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        // Captures stdout with autoflush, restoring it in finally even if the dump throws.
        System.setOut(new PrintStream(dump, true));
        try {
            J2Printer14SimplePrintDialog.printPrinterAttributes(printer);
        }
        finally {
            System.setOut(stdout);
        }
        String text = dump.toString();
        assertTrue(text, text.contains("Current printer: File Printer"));
        // The copies range comes from the File Printer's CopiesSupported of 1 to 999.
        assertTrue(text, text.contains("CopiesSupported: 1-999"));
        assertTrue(text, text.contains("Attribute Copies: 2"));
        assertTrue(text, text.contains("Attribute PageRanges: 1-2"));
        // The print service gives no ServiceUIFactory, which the dump must report.
        assertTrue(text, text.contains("Resource for ServiceUI not specified"));
    }
}
