/*
 * Enumerates the nine device kinds a DeviceType value can take.
 */
package com.valvirex.shared;

public enum DeviceType {
	SOFT, HARD, BROWSER, NEMONO, CONFNO, H323, BRUCE, TVBOX, DESK
}
