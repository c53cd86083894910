package pb.ir.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

import pb.comm.CommPort;
import pb.comm.LineReceiver;
import pb.comm.SerialConnectionException;
import pb.ir.analysis.SignalAnalysis;
import pb.ir.analysis.SignalAnalysisBasic;
import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.IRData;
import pb.ir.irdata.IRDevice;
import pb.ir.irdata.IRFunction;
import pb.ir.irdata.Manuf;
import pb.ir.irdata.SignalParams;

/**
 * Main panel for learning IR signals and editing device codes
 *
 */ public class IRUI extends JPanel {

    JToolBar cmdPanel;
    JButton learnBtn;
    JButton sendBtn;
    JFileChooser fc = new JFileChooser();
    DialogDevFunc dDevFunc = new DialogDevFunc();

    File currentFile = null;
    CommPort port;  // comms port to IR device
    PortHandler pHandler = new PortHandler(); // handler for comms

    IRMainUI mainUI; // main UI

    /**
     * Scales compensated duration counts into bitstream values. For example, a low level of 40
     * counts gives (40 + 15) * 9.2 = 506.
     */
    static final double picScale = 9.2; // tune timing of measured signals

    /**
     * Duration correction in counts, applied before scaling: low levels are lengthened and high
     * levels shortened by the same amount.
     */
    static final double zeroComp = 15.0; // added to zero signals
    static final double oneComp = -15.0; // added to one signals


    /**
     * Comms port handler
     *
     */
    class PortHandler implements  LineReceiver {

        /**
         * Length of the level currently being measured. It is kept across lineReceive calls, so a
         * level may continue into the next line.
         */
        int lastSig = 0;
        /**
         * Starts with bit 7 set, so the first byte with bit 7 clear counts as a level change.
         */
        int prevSig = 128;

        IRBitstream bits;


        /**
         * Initialise handler
         */
        public void initHandler() {
            // clear bitstream
            lastSig = 0;
            bits = new IRBitstream();
        }

        /**
         * receive line of data from port and add it to the bitstream
         *
         *@param line
         *   0x80 marks the end of a signal
         *   bit 7 of other bytes = signal level
         *   bits 0-6 are the duration of that level
         */
        public void lineReceive(String line) {

            for (int inx=0; inx < line.length(); inx++) {
                // Bytes arrive as chars. Bit 7 is the level and bits 0-6 the count.
                int sig = line.charAt(inx);

                // The end marker analyses the capture and shows it whether or not analysis
                // succeeds. prevSig then holds 0x80, so the next byte is compared against a high
                // level.
                if (line.charAt(inx) == 0x80) {

                    // analyze signal
                    if (analyse(bits)) {

                        // set timing diagram to analyzed waveform
                        mainUI.setBitstream(bits);
                    }
                    else {

                        // display what we have for error diagnosis
                        mainUI.setBitstream(bits);
                    }
                }
                else if ((sig & 0x80) == (prevSig & 0x80)) {
                    // add to current bit duration
                    lastSig += (sig & 0x7F);
                }
                else {
                    // signal change
                    // add prev bit to stream
                    if (inx != 0 || lastSig != 0) {

                        // The level bit of prevSig tells which level just ended.
                        if ((prevSig & 0x80) == 0) {
                            // correct length for zero signal
                            lastSig += zeroComp;
                        }
                        else {
                            // correct length for one signal
                            lastSig += oneComp;
                        }
                        // lastSig is an int, so the compensation above was truncated into it. For
                        // example, a high level of 40 counts gives round((40 - 15) * 9.2) = 230.
                        bits.addBitstream((int) Math.round(lastSig * picScale));
                    }
                    // The new level starts with this byte's count.
                    lastSig =  (sig & 0x7F);
                }
                // Kept across calls, so the level comparison continues correctly into the next
                // line.
                prevSig = sig;

            }
        }
    }



    /**
     * Layout with north, center and south components
     */
    class MainLayout implements LayoutManager {

        Component northComp;
        JPanel centerComp;
        JPanel southComp;

        /**
         * Constructor
         *
         *@param northComp
         *   north panel
         *@param centerComp
         *   center panel
         *@param southComp
         *   south panel
         */
        public MainLayout(Component northComp,
        JPanel centerComp,
        JPanel southComp) {

            this.northComp = northComp;
            this.centerComp = centerComp;
            this.southComp = southComp;
        }

        /**
         * do nothing
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * do nothing
         */
        public void removeLayoutComponent(Component comp) {
        }

        /**
         * @return
         *    preferred layout size
         */
        public Dimension preferredLayoutSize(Container parent) {

            return new Dimension(parent.getBounds().width,parent.getBounds().height);
        }

        /**
         * @return
         *    minimum layout size
         */
        public Dimension minimumLayoutSize(Container parent) {

            return new Dimension(parent.getBounds().width,parent.getBounds().height);
        }

        /**
         * Layout the panel
         */
        public void layoutContainer(Container parent) {


            Rectangle parentSize = parent.getBounds();

            Dimension d1 = northComp.getPreferredSize();
            Dimension d3 = southComp.getPreferredSize();
            int y = 0;
            int h = parentSize.height;
            northComp.setBounds(0,y,parentSize.width,d1.height);
            y += d1.height;
            h = h - d1.height;

            southComp.setBounds(0,parentSize.height-d3.height,parentSize.width,d3.height);
            h -= d3.height;

            centerComp.setBounds(0,y,parentSize.width,h);
        }

    }

    /**
     * constructor
     * setup user interface
     */
    public IRUI(JFrame frame) {

        // setup comms port
        port = new CommPort();
        // If the port fails to open, only a message is printed and the UI is built anyway.
        try {
            port.openConnection();
            System.out.println("port opened");
            // From here on, lines from the port go to pHandler.
            port.registerReceiver(pHandler);
        }
        catch (SerialConnectionException e) {
            System.out.println("Error:"+e);
        }

        // layout panel
        setLayout(new BorderLayout());

        // create standard actions
        Action learnAction = new LearnAction(this,"Learn",new ImageIcon("learn.gif"));

        // create menus
        JMenuBar menu = new JMenuBar();
        frame.setJMenuBar(menu);  // menu is main menu bar for frame

        // create file menu
        JMenuItem fileMenu = new JMenu();
        fileMenu.setText("File");
        fileMenu.setActionCommand("File");
        menu.add(fileMenu);

        // setup file menu
        JMenuItem fileNewItem = new JMenuItem("New");
        fileMenu.add(fileNewItem);
        fileNewItem.addActionListener(new NewListener());

        JMenuItem fileOpenItem = new JMenuItem("Open...");
        fileMenu.add(fileOpenItem);
        fileOpenItem.addActionListener(new OpenListener());

        JMenuItem fileSaveItem = new JMenuItem("Save");
        fileMenu.add(fileSaveItem);
        fileSaveItem.addActionListener(new SaveListener());

        JMenuItem fileSaveAsItem = new JMenuItem("Save As...");
        fileMenu.add(fileSaveAsItem);
        fileSaveAsItem.addActionListener(new SaveAsListener());

        JMenuItem fileExitItem = new JMenuItem("Exit");
        fileMenu.add(fileExitItem);
        fileExitItem.addActionListener(new ExitListener());

        // create comms menu
        JMenu commsMenu = new JMenu();
        commsMenu.setText("Comms");
        commsMenu.setActionCommand("Comms");
        menu.add(commsMenu);

        // setup comms menu
        JMenuItem commsLearnItem = commsMenu.add(learnAction);
        // The menu item shows text only. The toolbar button below shows only the icon.
        commsLearnItem.setIcon(null);

        JMenuItem commsSendItem = new JMenuItem("Send");
        commsMenu.add(commsSendItem);

        JMenuItem commsSettingsItem = new JMenuItem("Settings...");
        commsMenu.add(commsSettingsItem);

        // main command toolbar
        cmdPanel = new JToolBar();
        add(cmdPanel,"North");
        cmdPanel.setFloatable(false);
        JButton learnBtn = cmdPanel.add(learnAction);
        learnBtn.setText("");
        learnBtn.setToolTipText("Read new IR signal from PIC");
        cmdPanel.add(new JButton(new ImageIcon("send.gif")));

        // main interface
        mainUI = new IRMainUI(frame);
        add(mainUI,"Center");

        // setup file chooser
        fc.setFileFilter(new XmlFileFilter());
    }

    /**
     * learn new signal from PIC
     */
    static class LearnAction extends AbstractAction {

        final IRUI owner;

        /**
         * The handler is cleared before "R" is sent, so the reply starts a fresh bitstream.
         */
        public void actionPerformed(ActionEvent e) {

            // clear input buffer
            owner.pHandler.initHandler();

            // request new signal
            owner.port.sendString("R");
        }

        LearnAction(IRUI owner,String text, ImageIcon icon) {
            super(text,icon);
            this.owner = owner;
        }
    }



    /**
     * create new device description
     */
    class NewListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            mainUI.clear();
            // so that Save asks for a file rather than overwriting the one opened before
            currentFile = null;
        }
    }

    /**
     * load device description
     */
    class OpenListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            //Handle open button action.
            int returnVal = fc.showOpenDialog(IRUI.this);
            // The open dialog is shown filtered to directories and .xml files, as set up in the
            // constructor.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                currentFile = fc.getSelectedFile();
                try {
                    FileInputStream is = new FileInputStream(currentFile);
                    mainUI.load(is);
                }
                catch (Exception ex) {
                    JOptionPane.showMessageDialog(IRUI.this,"Error:"+ex,"File Open Error",JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * save device description to existing file
     */
    class SaveListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // With no file yet, ask for one as Save As does
            if (currentFile == null) {
                new SaveAsListener().actionPerformed(e);
                return;
            }
            try {
                FileOutputStream os = new FileOutputStream(currentFile);
                try {
                    mainUI.getIRData().save(os);
                }
                finally {
                    os.close();
                }
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(IRUI.this,"Error:"+ex,"File Write Error",JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }
        }
    }

    /**
     * save device description to new file
     */
    class SaveAsListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            int returnVal = fc.showSaveDialog(IRUI.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                currentFile = fc.getSelectedFile();
                try {
                    FileOutputStream os = new FileOutputStream(currentFile);
                    try {
                        mainUI.getIRData().save(os);
                    }
                    finally {
                        os.close();
                    }
                }
                catch (Exception ex) {
                    JOptionPane.showMessageDialog(IRUI.this,"Error:"+ex,"File Write Error",JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * close and exit program
     */
    class ExitListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            closeWindow(e); // shutdown
        }
    }

    /**
     * file filter for directories and xml files
     */
    static class XmlFileFilter extends FileFilter {
        //Accept all directories and xml files.
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            return f.getName().endsWith(".xml");
        }

        //The description of this filter
        public String getDescription() {
            return "XML Files";
        }
    }


    /**
     * close and exit program
     */
    private void closeWindow(ActionEvent event) {

        // Close this window
        setVisible(false);

        // Terminate the program
        System.exit(0);
    }

    /**
     * main program entry point
     *
     *@param args
     *  command line arguments
     */
    public static void main(String[] args) {

        // Create an application frame
        JFrame frame = new JFrame();
        frame.setSize(800,600);
        frame.setTitle("IRalyze v1.0");
        frame.setSize(800,600);

        // Set up the frame icon
        Toolkit tk = frame.getToolkit();
        Image img = tk.createImage("pcir.gif");
        frame.setIconImage(img);

        // setup main UI
        IRUI irUI = new IRUI(frame);
        frame.getContentPane().add(irUI,"Center");

        // setup window closing operation
        frame.addWindowListener(new WindowCloser());

        // show the application frame
        frame.show();
    }

    /**
     * closes application when window is closed
     */
    static class WindowCloser extends WindowAdapter {

        public void windowClosing(WindowEvent e) {
            System.exit(0);
        }
    }


   /**
    * analyze new signal from PIC
    *
    *@param bits
    *  bitstream representing sampled signal
    *
    *@return
    *   true if signal succesfully analyzed
    */
    public boolean analyse(IRBitstream bits) {

        // setup analyser
        String mName = mainUI.getManuf();
        IRData irData = mainUI.getIRData();
        // Without a manufacturer nothing is analysed and false is returned.
        if (mName == null || mName.length() <= 0) {

            System.out.println("No manuf");
        }
        else {

            Manuf m = irData.getManuf(mName);

            // Uses the manufacturer's own analyser if there is one, else the basic one.
            SignalAnalysis analysis = mainUI.getAnalyser(mName);
            if (analysis == null) {
                // use default analyser
                analysis = new SignalAnalysisBasic();
            }

            // Analysis uses the manufacturer's signal parameters.
            analysis.analyzeSignal(irData.getSignal(mName),bits);

            if (analysis.isValid()) {
                // setup new device/function in main UI
                long code = analysis.getCode();
                mainUI.setCode(code);
                // A code that already belongs to a device selects that device and function. An
                // unknown code asks the user for names.
                IRDevice dev = m.getDevice(code);
                if (dev == null) {

                    // Blocks until the dialog is closed.
                    dDevFunc.show(m);
                    // On Cancel, or with a blank name, nothing is added, but true is still
                    // returned because the signal itself was valid.
                    if (dDevFunc.isValid()) {
                        String dName = dDevFunc.getDevice();
                        String fName = dDevFunc.getFunction();
                        System.out.println("dev="+dDevFunc.getDevice()+
                            ", func="+dDevFunc.getFunction());
                        // An existing device with the typed name is reused. Otherwise a new device
                        // is created and the manufacturer view refreshed.
                        dev = m.getDevice(dName);
                        if (dev == null) {
                            dev = new IRDevice(dName);
                            m.addDevice(dev);
                            mainUI.refreshManuf();
                            mainUI.setDevice(dName);
                        }
                        mainUI.setDevice(dev.getName());
                        // The function is looked up by code. If none matches, a new function with
                        // the typed name is added.
                        IRFunction func = dev.getFunction(code);
                        if (func == null) {
                            func = new IRFunction();
                            func.name = fName;
                            dev.addFunction(func);
                            mainUI.refreshDevice();
                            mainUI.setFunction(fName,false);
                        }
                        // The code is stored on the function whether it was found or newly
                        // created.
                        func.code = code;
                        mainUI.setCode(code);
                    }
                } else {
                    mainUI.setDevice(dev.getName());
                    IRFunction func = dev.getFunction(code);

                    mainUI.setFunction(func.name,false);
                }


                // True whenever the analysis was valid, whatever the user chose in the dialog.
                return true;

            }
            else if (!analysis.isValid()) {

                System.out.println("Got error "+analysis.getError());

                // display what we could get
                analysis = new SignalAnalysisBasic();
                analysis.analyzeSignal(new SignalParams(), bits);
            }

        }

        return false;
    }



}
