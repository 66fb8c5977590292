/*
 * A one-row table holding a last timestamp; storing it under the fixed STATIC_ID key makes each
 * save replace the single row instead of adding one.
 */
package com.valvirex.libra.web.api.rest.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LastSocketRegTime {
	
	public static final long STATIC_ID = 1;
	
	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField
	private long wsLastTimestamp;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getWsLastTimestamp() {
		return wsLastTimestamp;
	}

	public void setWsLastTimestamp(long wsLastTimestamp) {
		this.wsLastTimestamp = wsLastTimestamp;
	}
	
}
