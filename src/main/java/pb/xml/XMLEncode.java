/*
 * Escapes the five XML special characters in a string by replacing each in place with its entity
 * reference.
 */
package pb.xml;

public class XMLEncode {
	public static String xmlEncode(String s) {
		StringBuffer value = new StringBuffer(s);
		
		int size = value.length();
		for (int i = 0; i < size; i++) {
			char c = value.charAt(i);
			String repl = null;
			switch(c){
			case( '<' ):
				repl = "&lt;";
				break;
			case( '>' ):
				repl = "&gt;";
				break;
			case( '&' ):
				repl = "&amp;";
				break;
			case( '"' ):
				repl = "&quot;";
				break;
			case( '\'' ):
				repl = "&apos;";
				break;
			}
			
			if(repl != null){
				value.replace(i, i + 1, repl);
				// Skipping past the inserted entity stops its '&' from being escaped again; for
				// example, '<' at index 0 becomes "&lt;", and the loop resumes at index 4 while
				// size grows by 3.
				i += (repl.length() - 1);
				size += (repl.length() - 1);
			}
		}
		return value.toString();
	}
}
