/*
 * Shows a modal dialog that asks for a device name and a function name. show loads the device
 * names of a Manuf and then blocks until OK, Cancel or closing the window disposes it. Picking a
 * device refills the function list from that Manuf. OK sets okFlag; Cancel and closing clear it.
 * isValid accepts only an OK with both names non-empty, and getDevice and getFunction read the
 * choices afterwards.
 */
package pb.ir.ui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pb.ir.irdata.IRDevice;
import pb.ir.irdata.IRFunction;
import pb.ir.irdata.Manuf;

public class DialogDevFunc {
    private JDialog dialog;

    JComboBox cbDev;
    JComboBox cbFunc;
    Manuf m;
    boolean okFlag = false;

    public DialogDevFunc() {
	// A null owner and a modal flag of true make show block the caller until the dialog is
	// disposed.
	dialog = new JDialog((Frame)null,"Code Details",true);

	JPanel entry = new JPanel();
	// Zero rows with two columns lets the grid grow by rows, so each label sits beside its combo
	// box.
	entry.setLayout(new GridLayout(0,2));
        entry.add(new JLabel("Device"));
        entry.add(cbDev = new JComboBox());
        entry.add(new JLabel("Function"));
        entry.add(cbFunc = new JComboBox());

        cbDev.addActionListener(new DeviceSelectListener());
        // Both boxes are editable, so a user can type a device or function name that is not in the
        // lists.
        cbDev.setEditable(true);
        cbFunc.setEditable(true);

        JPanel action = new JPanel();
        JButton okBtn = new JButton("OK");
        action.add(okBtn);
        okBtn.addActionListener(new OkListener());
        JButton cancelBtn = new JButton("Cancel");
        action.add(cancelBtn);
        cancelBtn.addActionListener(new CancelListener());

        dialog.addWindowListener(new DialogCloseAdapter(this));

        dialog.getContentPane().add(entry,"Center");
        dialog.getContentPane().add(action,"South");
        dialog.pack();
    }

    class DeviceSelectListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // get the selected device
            String dName = (String) cbDev.getSelectedItem();
            // The leading blank device entry lands here and empties the function list.
            if (dName == null || dName.equals("")) {
                if (cbFunc != null) {
                    cbFunc.removeAllItems();
                }
            }
            else {
                // fill function combo box
                cbFunc.removeAllItems();
                // A blank first entry means no real function is selected until the user picks or
                // types one.
                cbFunc.addItem("");
                // m is set by setList and may be null. A null enumeration leaves only the blank
                // entry.
                Enumeration it = (m != null) ? m.getFuncList(dName) : null;
                if (it != null) {
                    while (it.hasMoreElements()) {
                        IRFunction f = (IRFunction)it.nextElement();
                        cbFunc.addItem(f.name);
                    }
                }
            }
        }
    }

    class OkListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            okFlag = true;
            dispose();
        }
    }

    class CancelListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            okFlag = false;
            dispose();
        }
    }

    static class DialogCloseAdapter extends WindowAdapter {
        final DialogDevFunc owner;
        public void windowClosing(WindowEvent we) {
            owner.okFlag = false;
            owner.dispose();
        }

        DialogCloseAdapter(DialogDevFunc owner) {
            this.owner = owner;
        }
    }

    private void setList(Manuf manuf) {
        // m is stored before the lists are refilled, so any device selection event fired during
        // refilling looks up functions in the new Manuf.
        m = manuf;
        cbDev.removeAllItems();
        cbFunc.removeAllItems();
        cbDev.addItem("");
        if (manuf != null) {
            Enumeration it = manuf.getDeviceList();
            while (it.hasMoreElements()) {
                IRDevice dev = (IRDevice) it.nextElement();
                cbDev.addItem(dev.getName());

            }
        }
    }

    /**
     * show dialog.
     */
    public void show(Manuf manuf) {
        setList(manuf);
        // Resetting okFlag stops an OK from an earlier showing counting for this one.
        okFlag = false;
        dialog.show();
    }

    /**
     * close dialog.
     */
    public void dispose() {
        dialog.dispose();
    }

    /**
     * @return
     *   true if data entered is valid and OK button pressed
     */
    public boolean isValid() {

        // For example, Cancel returns false even if both names are filled, and OK with a blank
        // function also returns false.
        if (!okFlag) {
            return false;
        }
        String dName = getDevice();
        if (dName == null || dName.length() == 0) {
            return false;
        }
        String fName = getFunction();
        if (fName == null || fName.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * @return
     *   selected device name
     */
    public String getDevice() {
        return (String)cbDev.getSelectedItem();
    }

    /**
     * @return
     *   selected function name
     */
    public String getFunction() {
        return (String)cbFunc.getSelectedItem();
    }


    public static void main(String[] args) {
        DialogDevFunc dialog = new DialogDevFunc();
        // With a null Manuf the lists hold only the blank entry, so names must be typed.
        dialog.show(null);

    }
}
