/*
 * A modal Swing dialog that lets the user pick a printer, a page range, a copy count and collation
 * for a J2Printer14. Each control's listener writes its value straight into the printer and then
 * calls validateUI. validateUI reads the printer and service state back and forces the controls to
 * agree with it, so the widgets always show what the printer actually accepted. The constructor
 * snapshots the printer's request attributes and printer name so that cancel can undo every live
 * edit. showDialog blocks until print or cancel hides the dialog and returns PRINT or CANCEL
 * accordingly.
 */
import com.wildcrest.j2printerworks.ImagePanel;
import com.wildcrest.j2printerworks.J2Printer14;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PageRanges;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimplePrintDialog extends JDialog {
    
    public static final int CANCEL = 0;
    public static final int PRINT = 1;
    
    private J2Printer14 printer;
    private PrintRequestAttributeSet attributeSet;
    private String printerName;
    
    private JComboBox printerChoices;
    private String currentPrinter;
    
    /**
     * Stays at its default 0 (CANCEL) unless print() runs. Every close path goes through cancel,
     * so any exit other than Print reports CANCEL.
     */
    private int retVal;
    
    private JTextField pageRangesField;
    private JRadioButton allButton;
    private JRadioButton rangeButton;
    private SpinnerNumberModel copiesSpinnerModel;
    private String fullPageRange;
    /**
     * Boxed bounds for the copies spinner. SpinnerNumberModel compares bounds with equals and
     * fires a change only when they differ.
     */
    private Integer oneCopy = new Integer(1);
    private Integer maxCopies = new Integer(999);
    private JCheckBox collateCheckBox;
    private ImagePanel collatedImagePanel;
    private Image isCollatedImage;
    private Image notCollatedImage;
    

    /**
     * Controls are initialised from the printer's current state before their listeners matter. The
     * single validateUI call near the end then brings every control into agreement before the
     * dialog is packed and centred.
     */
    SimplePrintDialog (Frame parent, J2Printer14 p) {
        super(parent, "Print", true);
        
        printer = p;
        setResizable(false);
        
        // A copy of the request attributes, taken before any edit, that cancel restores. Edits
        // made through the controls go to the printer, not to this copy.
        attributeSet = new HashPrintRequestAttributeSet(printer.getPrintRequestAttributeSet());
        printerName = printer.getPrinter();
        
        // Layout for the dialog
        setLayout(new BorderLayout());

        // Printer selection at the top in a panel
        JPanel selectPrinterPanel = new JPanel();
        selectPrinterPanel.setBorder( new TitledBorder("Select Printer"));
        selectPrinterPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        printerChoices = new JComboBox( p.getAllPrinterNames() );
        printerChoices.setEditable(false);
        currentPrinter = p.getPrinter();
        printerChoices.setSelectedItem(currentPrinter);

        // Set up the panel with the label and the chooser
        JPanel printerPanel = new JPanel();
        printerPanel.add(new JLabel("Name: "));
        printerPanel.add(printerChoices);
        selectPrinterPanel.add(printerPanel);
        add(selectPrinterPanel, "North");
        // The listener is added after setSelectedItem, so choosing the initial printer does not
        // trigger printerChanged.
        printerChoices.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    printerChanged();
                }
            }
        );

        JPanel pageRangePanel = new JPanel();
        pageRangePanel.setBorder(new TitledBorder("Page Range"));
        pageRangePanel.setLayout(new BorderLayout());
        
        allButton = new JRadioButton("All");
        rangeButton = new JRadioButton("Pages: ");
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(allButton);
        radioGroup.add(rangeButton);
        
        JPanel radioPanel1 = new JPanel();
        radioPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        radioPanel1.add(allButton);
        
        JPanel radioPanel2 = new JPanel();
        radioPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
        radioPanel2.add(rangeButton);
            
        pageRangesField= new JTextField(6);
        radioPanel2.add(pageRangesField);
        
        JLabel pageRangeExample = new JLabel("e.g. 1-3,6,9-12");
        pageRangeExample.setBackground(getContentPane().getBackground());
        pageRangeExample.setFont(new Font("SanSerif", Font.PLAIN, 11));
        radioPanel2.add(pageRangeExample);

        // initialize from the printer's current page ranges
        fullPageRange = "1-" + printer.getPageable().getNumberOfPages();
        String pageRanges = printer.getPageRanges();
        // An empty range string from the printer means all pages, the same test validateUI uses to
        // select the All button.
        if (pageRanges.length() == 0) {
            pageRangesField.setText(fullPageRange);
        } else {
            pageRangesField.setText(pageRanges);
        }
           
        pageRangePanel.add(radioPanel1, "North");
        pageRangePanel.add(radioPanel2, "South");
        
        allButton.addActionListener(
            new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        pageRangesChanged();
                    }
            }
        );
        rangeButton.addActionListener(
            new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        pageRangesChanged();
                    }
            }
        );

        // Range text is committed both on Enter and when the field loses focus, so typing and then
        // clicking Print still applies it.
        pageRangesField.addActionListener(
            new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        pageRangesChanged();
                    }
            }
        );

        pageRangesField.addFocusListener(
            new FocusListener() {
                public void focusLost(FocusEvent e) {
                    pageRangesChanged();
                }
                public void focusGained(FocusEvent e) {
                    // do nothing
                }
            }
        );
        
        JPanel copiesPanel = new JPanel();
        copiesPanel.setBorder( new TitledBorder("Copies"));
        copiesPanel.setLayout(new BorderLayout());
        
        JPanel panel1 = new JPanel();
        panel1.add(new JLabel("Number of copies: "));
        // SpinnerNumberModel throws IllegalArgumentException if the printer's current copy count
        // lies outside 1..999.
        copiesSpinnerModel = new SpinnerNumberModel(p.getCopies(), 1, 999, 1);
        JSpinner spinner = new JSpinner(copiesSpinnerModel);
        panel1.add(spinner);
        
        copiesPanel.add(panel1, "North");
        
        // Listening on the model means programmatic setValue calls in validateUI also reach
        // copiesChanged. That reentry stops because the model fires only when the value actually
        // changes.
        copiesSpinnerModel.addChangeListener(
            new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    copiesChanged();
                }
            }
        );
        
        collateCheckBox = new JCheckBox("Collate ");
        
        JPanel panel2 = new JPanel();
        panel2.add(collateCheckBox);
        
        // ImageIcon loads from the working directory and does not throw on a missing file; the
        // panel then simply has no visible picture.
        isCollatedImage = (new ImageIcon("isCollated.png")).getImage();
        notCollatedImage = (new ImageIcon("notCollated.png")).getImage();
        collatedImagePanel = new ImagePanel();
        collatedImagePanel.setBackground(getContentPane().getBackground());
        panel2.add(collatedImagePanel);
        
        copiesPanel.add(panel2, "South");
        
        collateCheckBox.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    collateChanged();
                }
            }
        );
        
        // setSelected does not fire an ActionEvent, so collateChanged is called by hand to push
        // the initial state into the printer and pick the matching image.
        collateCheckBox.setSelected(p.getCollate());
        collateChanged();
        
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayout());
        centerPanel.add(pageRangePanel);
        centerPanel.add(copiesPanel);
        add(centerPanel, "Center");
        
        JPanel buttonPanel = new JPanel();
        JButton printButton = new JButton("Print");
        JButton cancelButton = new JButton("Cancel");
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(printButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, "South");
        
        printButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    print();
                }
            }
        );
        
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    cancel();
                }
            }
        );
        
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    cancel();
                }
            }
        );
        
        validateUI();
        
        // size and position the dialog on screen
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle frameSize = getBounds();
        // Centres the packed dialog: e.g. a 1920x1080 screen and a 400x300 dialog give a location
        // of (760, 390).
        setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
    }
    
    /**
     * Reconciles every control with the printer. It is called after each change, so it must stay
     * safe to re-enter through the spinner's change listener.
     */
    void validateUI () {
        // Validate the copies control
        Object aCopies = printer.getPrinterJob().getPrintService().getSupportedAttributeValues(Copies.class, null, null);
        // A service that supports only a single copy reports a supported set that prints as "1". A
        // null result means the service lists no Copies support, and the normal 999 limit applies.
        if (aCopies != null && aCopies.toString().equals("1")) {
            // Set to 1 copy, maximum and collation off
            copiesSpinnerModel.setValue(oneCopy);
            // The value is lowered before the maximum; setting a maximum of 1 while the value was
            // higher would leave the model's value outside its bounds.
            copiesSpinnerModel.setMaximum(oneCopy);
            printer.setCopies(1);
            collateCheckBox.setSelected(false);
        } else {
            copiesSpinnerModel.setMaximum(maxCopies);
        }
        // If not set to 1 copy, enable collation option
        int copies = printer.getCopies();
        // Collation only matters with several copies, so the box is disabled and cleared at one
        // copy, e.g. copies 3 enables it, copies 1 clears it.
        collateCheckBox.setEnabled(copies > 1);
        if (copies == 1) {
            collateCheckBox.setSelected(false);
        }
        // The box may have been cleared above, so the printer's collation follows it.
        printer.setCollate(collateCheckBox.isSelected());
    
        // Adjust the collation image
        if (collateCheckBox.isSelected()) {
            collatedImagePanel.setImage(isCollatedImage);
        } else {
            collatedImagePanel.setImage(notCollatedImage);
        }
    
        // Adjust the page ranges
        try {
            // Make sure there's a decent page range in the field
            PageRanges pr = new PageRanges(pageRangesField.getText());
        }
        catch (Exception iaex) {
            // Badly formed textfield entry - put the printer's range back in, the full one for all
            String pageRanges = printer.getPageRanges();
            // PageRanges rejects text it cannot parse, e.g. "3-x", with IllegalArgumentException.
            // The field then gets the printer's own range, or the full "1-N" range when the
            // printer's range is empty.
            pageRangesField.setText(pageRanges.length() == 0 ? fullPageRange : pageRanges);
        }
        // The radio buttons follow the printer's stored range rather than the last click, so they
        // always show what the printer accepted.
        boolean isAll = (printer.getPageRanges().length() == 0);
        pageRangesField.setEnabled(!isAll);
        rangeButton.setSelected(!isAll);
        allButton.setSelected(isAll);
        
        // Finally, repaint everything now that it's all configured right
        repaint();
    }
    
    void printerChanged () {
        // The combo box is not editable, so the selected item is always one of the names from
        // getAllPrinterNames.
        printer.setPrinter((String) printerChoices.getSelectedItem());
        validateUI();
    }
    
    void copiesChanged () {
        printer.setCopies(copiesSpinnerModel.getNumber().intValue());
        validateUI();
    }         

    void collateChanged () {
            printer.setCollate(collateCheckBox.isSelected());
        validateUI();
    }
    
    /**
     * All clears the printer's range, and Pages sends the field text. After either, validateUI
     * decides which button stays selected from printer.getPageRanges().
     */
    void pageRangesChanged () {
        if (allButton.isSelected()) {
            printer.setPageRanges((String) null);
        } else {
            try {
                // A rejected range string is swallowed here, leaving the printer's previous range
                // in place. validateUI then resets the field if the text does not parse.
                printer.setPageRanges(pageRangesField.getText());
            }
            catch (Exception anyEx) {}
        }
        validateUI();
    }
    
    public int showDialog() {
        // For a modal dialog setVisible(true) returns only after print or cancel hides it, so
        // retVal is already set when read.
        setVisible(true);
        return retVal;
    }

    public void print () {
        retVal = PRINT;
        setVisible(false);
    }

    public void cancel () {
        // Restore the printer back to what it was
        printer.setPrintRequestAttributeSet(attributeSet);
        printer.setPrinter(printerName);
        retVal = CANCEL;
        setVisible(false);
    }
}
