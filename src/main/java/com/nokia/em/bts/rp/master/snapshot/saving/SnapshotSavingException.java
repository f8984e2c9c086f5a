package com.nokia.em.bts.rp.master.snapshot.saving;

/**
 * Internal exception thrown by snapshot saver components when their saving fails
 * and saver needs to halt operation.
 */
public class SnapshotSavingException
	extends Exception
{
	/**
	 * Fixed serialization id. Changing it makes instances serialized with the current value
	 * unreadable.
	 */
	private static final long serialVersionUID = -6717316844996634809L;
	
	/**
	 * Constructs snapshot saver exception.
	 * 
	 * @param message Optional message from throw site.
	 * @param throwable Caught throwable or cause that needs to be forwarded.
	 */
	public SnapshotSavingException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	/**
	 * Constructs saving exception.
	 * 
	 * @param message Optional message from the throw site.
	 */
	public SnapshotSavingException(String message)
	{
		super(message);
	}
}
