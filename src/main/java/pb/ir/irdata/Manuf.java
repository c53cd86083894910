/*
 * One manufacturer entry with its signal parameters, an optional module name and devices keyed by
 * name. Its lookups pass through to a device and return null when that device is missing.
 */
package pb.ir.irdata;

import java.util.Enumeration;

import pb.util.OrdList;

public class Manuf
	{
	String name;
	/**
	 * Created together with the Manuf, so the parser can set its fields in place.
	 */
	SignalParams signal = new SignalParams();

	private OrdList devList = new OrdList();

	String module = null;					// name of the IR module

	public Enumeration getDeviceList () { return (devList.values()); }

    public Enumeration getFuncList (String deviceName)
		{
		IRDevice d = (IRDevice) devList.get (deviceName);
		if (d == null)
			return null;
		return (d.getFuncList());
		}

    public IRFunction getFunc (String deviceName, String funcName)
		{
		IRDevice d = (IRDevice) devList.get (deviceName);
		if (d == null)
			return (null);
		return (d.getFunc (funcName));
		}

	public void build () {}

    /**
     * Adds an empty device only when the name is unused, whereas the IRDevice overload puts its
     * device under that name without checking.
     */
    public void addDevice (String dName)
		{
		if (devList.get (dName) == null)
			{
			devList.put (dName, new IRDevice (dName));
			}
		}

    public void addDevice (IRDevice dev)
		{
		devList.put (dev.getName(), dev);
		}

    public IRDevice getDevice (String dName)
		{
        return (IRDevice) devList.get (dName);
		}

    /**
     * Returns the first device, in enumeration order, that has a function with this code, or null
     * if none has one.
     */
    public IRDevice getDevice (long code)
		{
		for (Enumeration it = getDeviceList(); it.hasMoreElements();)
			{
			IRDevice d = (IRDevice) it.nextElement();
            IRFunction f = d.getFunction (code);
			if (f != null)
				{
				return d;
				}
			}
        return null;
		}

	public String getName () { return (name); }
	}
