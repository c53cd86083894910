/*
 * Checked exception that openConnection throws, carrying the failure message.
 */
package pb.comm;

public class SerialConnectionException extends Exception
{
public SerialConnectionException(String s)
{
	super(s);
}
public SerialConnectionException()
{
	super();
}

}
