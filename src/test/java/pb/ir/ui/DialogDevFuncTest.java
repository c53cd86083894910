/*
 * Drives the modal DialogDevFunc from a test. A helper thread blocks in show, and the test polls
 * for the visible "Code Details" dialog. It then sets the device and function names, clicks a
 * button on the event thread and reads isValid. The dialog should be valid only after OK with both
 * names filled in, including when show gets a null manufacturer.
 */
package pb.ir.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.FileInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pb.ir.irdata.IRData;
import pb.ir.irdata.Manuf;

public class DialogDevFuncTest {

	// Shows the modal dialog on a thread of its own, as the learn reply does
	static class Shower extends Thread {
		DialogDevFunc d;
		Manuf m;

		Shower(DialogDevFunc d, Manuf m) { this.d = d; this.m = m; }

		/**
		 * A modal show blocks until the dialog closes, so it cannot run on the thread that has to
		 * click the button.
		 */
		public void run() { d.show(m); }
	}

	static JDialog showingDialog() throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, because the dialog appears
		// asynchronously on the helper thread.
		for (int t = 0; t < 100; t++) {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++)
				if (w[i] instanceof JDialog && w[i].isShowing()
					&& "Code Details".equals(((JDialog) w[i]).getTitle()))
					return (JDialog) w[i];
			Thread.sleep(50);
		}
		throw new AssertionError("dialog not shown");
	}

	/**
	 * Searches the component tree depth-first for the first button whose text matches exactly, and
	 * returns null if none does.
	 */
	static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof java.awt.Container) {
			Component[] cs = ((java.awt.Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) {
				AbstractButton b = button(cs[i], text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	static boolean answer(DialogDevFunc d, Manuf m, String dev, String func, String btn)
		throws Exception {
		Shower s = new Shower(d, m);
		s.start();
		JDialog dialog = showingDialog();
		d.cbDev.setSelectedItem(dev);
		d.cbFunc.setSelectedItem(func);
		AbstractButton b = button(dialog, btn);
		SwingUtilities.invokeAndWait(new Clicker(b));
		s.join(5000);
		return d.isValid();
	}

	static class Clicker implements Runnable {
		AbstractButton b;

		Clicker(AbstractButton b) { this.b = b; }

		public void run() { b.doClick(); }
	}

	@Test
	public void validOnlyAfterOkWithBothNames() throws Exception {
		IRData data = new IRData();
		data.load(new FileInputStream("irdata.xml"));
		Manuf nec = data.getManuf("NEC");
		DialogDevFunc d = new DialogDevFunc();
		assertTrue(answer(d, nec, "Amp", "Input", "OK"));
		assertFalse(answer(d, nec, "Amp", "", "OK"));
		assertFalse(answer(d, nec, "Amp", "Input", "Cancel"));
		assertTrue(answer(d, null, "TV", "Power", "OK"));
	}
}
