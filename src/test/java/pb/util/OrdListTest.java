/*
 * Checks that OrdList enumerates keys and values in insertion order rather than key order, and
 * looks values up by position as well as by key.
 */
package pb.util;

import static org.junit.Assert.assertEquals;

import java.util.Enumeration;

import org.junit.Test;

public class OrdListTest {

	@Test
	public void keepsPutOrder() {
		OrdList l = new OrdList();
		l.put("c", "3");
		l.put("a", "1");
		l.put("b", "2");
		String keys = "", values = "";
		for (Enumeration e = l.keys(); e.hasMoreElements();)
			keys += e.nextElement();
		for (Enumeration e = l.values(); e.hasMoreElements();)
			values += e.nextElement();
		assertEquals("cab", keys);
		assertEquals("312", values);
		assertEquals("1", l.getValueAt(1));
		assertEquals("2", l.get("b"));
	}
}
