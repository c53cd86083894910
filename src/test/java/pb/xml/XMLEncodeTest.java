/*
 * Checks that xmlEncode replaces <, >, &, and both quote characters with their XML entity
 * references.
 */
package pb.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLEncodeTest {

	@Test
	public void escapesTheFiveSpecialCharacters() {
		assertEquals("a&lt;b&gt;c&amp;d&quot;e&apos;f", XMLEncode.xmlEncode("a<b>c&d\"e'f"));
	}
}
