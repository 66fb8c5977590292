/*
 * Contract through which an app reports its device type and codec type.
 */
package com.valvirex.shared;

public interface DragoonAppInterface {

	public com.valvirex.shared.DeviceType getDeviceType();

	public CodecType getCodecType();
}
