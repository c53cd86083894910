/*
 * Stand-in for javax.comm's CommPortOwnershipListener.
 */
package javax.comm;

public interface CommPortOwnershipListener
	{
	public void ownershipChange(int type);
	}
