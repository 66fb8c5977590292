/*
 * Serializable data object that exposes a long id.
 */
package com.valvirex.libra.web.api.rest.data;

import java.io.Serializable;

public interface Resource extends Serializable {
	
	public static final String ID_FIELD = "id";
	
	public long getId();

}
