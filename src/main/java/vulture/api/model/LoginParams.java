/*
 * Carries a login's account, password and CPU and device details between Android components as a
 * Parcelable, and turns them into the JSON body of a login request. writeToParcel and the Parcel
 * constructor must handle the seven values in the same order, because the parcel holds no field
 * names. LoginParamsCreator rebuilds instances through that constructor. toLoginJson copies the
 * fields into a LoginRequest and serializes it with JsonUtil.
 */
package vulture.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.utils.JsonUtil;
import android.utils.SystemProperties;

import com.valvirex.libra.web.api.rest.data.LoginRequest;

public class LoginParams implements Parcelable{
	
    public final static int VALUE_ONE = 1;
    public final static int VALUE_TWO = 2;
    public final static int VALUE_THREE = 3;
    
    private String identity;
    private String password;
    private int cpuFreq;
    private int cpuCoreCount;
    private String cpuName;
    private String deviceSn;
    private int deviceType = 1;

    private boolean automatic;
    
    public final static Parcelable.Creator<LoginParams> CREATOR = new LoginParamsCreator();
    
    public LoginParams(String indentity, String password, int cpuFreq, int cpuCoreCount, String cpuName, String deviceSn, int deviceType) {
		super();
		this.identity = indentity;
		this.password = password;
		this.cpuFreq = cpuFreq;
		this.cpuCoreCount = cpuCoreCount;
		this.cpuName = cpuName;
		this.deviceSn = deviceSn;
		this.deviceType = deviceType;
	}
    
    /**
     * Reads back in exactly writeToParcel's order: identity, password, cpuFreq, cpuCoreCount,
     * cpuName, deviceSn, deviceType. Adding or moving a field means changing both methods, or
     * values land in the wrong fields.
     */
    public LoginParams(Parcel in) {
    	this(
    			in.readString(), 
    			in.readString(),
    			in.readInt(),
    			in.readInt(),
    			in.readString(),
    			in.readString(),
    			in.readInt()
    			);
    }

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String indentity) {
		this.identity = indentity;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getCpuFreq() {
		return cpuFreq;
	}

	public void setCpuFreq(int cpuFreq) {
		this.cpuFreq = cpuFreq;
	}

	public int getCpuCoreCount() {
		return cpuCoreCount;
	}

	public void setCpuCoreCount(int cpuCoreCount) {
		this.cpuCoreCount = cpuCoreCount;
	}

	public String getCpuName() {
		return cpuName;
	}

	public void setCpuName(String cpuName) {
		this.cpuName = cpuName;
	}
	
	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * Whether the app started this login by itself; the logins here all come from a screen.
	 */
	public boolean isAutomatic() {
		return automatic;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is not used; the same seven values are written in every case.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(identity);
		dest.writeString(password);
		dest.writeInt(cpuFreq);
		dest.writeInt(cpuCoreCount);
		dest.writeString(cpuName);
		dest.writeString(deviceSn);
		dest.writeInt(deviceType);
	}

	@Override
	public String toString() {
		return "LoginParams [indentity=" + identity + ", password="
				+ password + ", cpuFreq=" + cpuFreq + ", cpuCoreCount="
				+ cpuCoreCount + ", cpuName=" + cpuName + ", deviceSn="
				+ deviceSn + ", deviceType=" + deviceType + "]";
	}

	/**
	 * Reads the device model property once and sends it as both the display name and the model, so
	 * the two request fields always carry the same text. Every other field comes from this
	 * object's getters.
	 */
	public String toLoginJson(){
		
		LoginRequest loginRequest = new LoginRequest();
		
		String deviceModel = SystemProperties.get("ro.product.model");
		
		loginRequest.setAccount(getIdentity());
		loginRequest.setPassword(getPassword());
		loginRequest.setDeviceSn(getDeviceSn());
		loginRequest.setFreq(getCpuFreq());
		loginRequest.setCores(getCpuCoreCount());
		loginRequest.setCpu(getCpuName());
		loginRequest.setDeviceDisplayName(deviceModel);
		loginRequest.setDeviceType(getDeviceType());
		loginRequest.setModel(deviceModel);

		return JsonUtil.toJson(loginRequest);
	}
	
}
