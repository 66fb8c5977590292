/*
 * Enumerates the two codec types, SVC and OMAP.
 */
package com.valvirex.shared;

public enum CodecType {
	SVC, OMAP
}
