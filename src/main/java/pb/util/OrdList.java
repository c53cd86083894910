/*
 * Stores key/value pairs in insertion order: keys and values go into two parallel vectors, so
 * index i of each comes from the same put, while the hashtable gives lookup by key.
 */
package pb.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class OrdList  {
    Vector list = new Vector();
    Hashtable index = new Hashtable();
	Vector values = new Vector();
	
    public Enumeration keys() {
        return list.elements();
    }
    
    public Enumeration values() {
    	return values.elements();
    }

    public Object get(String key) {
        return index.get(key);
    }

    /**
     * A repeated key is appended again to both vectors, so size counts it twice, while get returns
     * only the latest value.
     */
    public void put(String key, Object value) {
        list.addElement(key);
		values.addElement(value);
        index.put(key, value);
    }
    
	public int size() {
		return list.size();
	}
	
    public Object getValueAt(int i) {
    	return values.elementAt(i);
    }
    
    public Iterator iterator() {
    	return list.iterator();	
    }
}
