/*
 * A named device that holds its functions keyed by name, with lookup by name or by code.
 */
package pb.ir.irdata;

import java.util.Enumeration;

import pb.util.OrdList;

public class IRDevice
    {
    private String name;
    private OrdList funcList;

    public IRDevice (String s)
        {
        funcList = new OrdList();
        name = s;
        }

    public void addFunction (IRFunction f)
        {
        // Functions are keyed by f.name, so the name must be set before the function is added.
        funcList.put (f.name, f);
        }

    public Enumeration getFuncList () { return (funcList.values()); }
    public IRFunction getFunc (String fName) { return (IRFunction)(funcList.get (fName)); }

    public String getName () { return (name); }

    /**
     * Scans the functions in enumeration order and returns the first whose code matches, or null
     * if none does.
     */
    public IRFunction getFunction (long code)
        {
        for (Enumeration it = getFuncList(); it.hasMoreElements();)
            {
            IRFunction f = (IRFunction) it.nextElement();
            if (f.code == code)
                {
                return f;
                }
            }
        return null;
        }

    }
