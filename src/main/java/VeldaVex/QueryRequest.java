/*
 * Carries a command, a fixed type, an optional parameter table, an id and an alias. The id is
 * either given by the caller or taken from a counter that all instances share under one lock.
 */
package VeldaVex;

import java.util.Hashtable;

public class QueryRequest
{
	private CommandContext query;
	private final int    type;
	private Hashtable<String, Object> params;

	/**
	 * Static, so every request in the process draws from one sequence; it is read and changed only
	 * inside sequenceLock.
	 */
	private static int sequence = 0;
	private static Object sequenceLock = new Object();
	private String id = "";
	private String alias = "";

	// ********************************************************************************************
	// * CONSTRUCTORS
	// ********************************************************************************************

	public QueryRequest(CommandContext query, int type)
	{
		this.query = query;
		this.type  = type;

		id = nextId();
	}

	public QueryRequest(CommandContext query, int type, String id)
	{
		this.query = query;
		this.type  = type;

		// A null or empty id draws the next number from the shared counter instead.
		if ((id != null) && (id.length() > 0)) this.id = id;
		else this.id = nextId();
	}

	public QueryRequest(CommandContext query, int type, String id, String alias)
	{
		this.query = query;
		this.type  = type;
		// Only this constructor sets alias; the others leave it at "".
		this.alias = alias;

		if ((id != null) && (id.length() > 0)) this.id = id;
		else this.id = nextId();
	}

	// ********************************************************************************************
	// * METHODS
	// ********************************************************************************************

	public CommandContext getQuery()
	{
		return query;
	}

	public void setQuery(CommandContext query)
	{
		this.query = query;
	}

	public int getType()
	{
		return type;
	}

	public void setParams(Hashtable<String, Object> params)
	{
		this.params = params;
	}

	public Hashtable<String, Object> getParams()
	{
		return params;
	}

	public String getId()
	{
		return id;
	}

	public String getAlias()
	{
		return alias;
	}

	private String nextId()
	{
		String id;

		synchronized(sequenceLock)
		{
			int current = sequence;

			// Returns the old value and then increments. At 32767 it hands out "32767" and
			// restarts at 1, so "0" is issued only on the very first call.
			if (sequence >= 32767) // limit size
			{
				sequence = 0;
			}

			sequence++;
			id = current + "";
		}

		return id;
	}
	
}
