package pb.ir.irdata;

/**
 * The code is stored as a long and written in hex in the XML.
 */
public class IRFunction
    {
    public String name;     				// function name
    public long code;				    // function code (written in hex in the XML)

    }
