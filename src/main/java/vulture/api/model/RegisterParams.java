/*
 * Carries the fields of a user registration across Android components as a Parcelable and turns
 * them into a registration request's JSON. The fields are login identifier, password, verification
 * code, display name, phone and picture. The Parcel constructor and writeToParcel move the six
 * strings in one fixed order, and RegisterParamsCreator builds instances through that constructor.
 * toRegistrationJson splits the fields in two: the credentials and code go on the
 * RegistrationRequest, and the profile data goes on a nested RegistrationRequestUser.
 */
package vulture.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.utils.JsonUtil;

import com.valvirex.libra.web.api.rest.data.RegistrationRequest;
import com.valvirex.libra.web.api.rest.data.RegistrationRequestUser;

public class RegisterParams implements Parcelable{
	
	private String loginIdentifier;
	private String password;
	private String verificationCode;
	private String displayName;
	private String cellPhone;
	private String profilePicture;
	
	public final static Parcelable.Creator<RegisterParams> CREATOR = new RegisterParamsCreator();
    
    /**
     * Must read in writeToParcel's order. All six values are strings, so a mismatch is not caught
     * by type and silently swaps fields, for example the password landing in verificationCode.
     */
    public RegisterParams(Parcel in) {
    	this(
    			in.readString(), 
    			in.readString(),
    			in.readString(),
    			in.readString(),
    			in.readString(),
    			in.readString()
    			);
    }
    
    public RegisterParams(String loginIdentifier, String password, String verificationCode, String displayName,
			String cellPhone, String profilePicture) {
		super();
		this.loginIdentifier = loginIdentifier;
		this.password = password;
		this.verificationCode = verificationCode;
		this.displayName = displayName;
		this.cellPhone = cellPhone;
		this.profilePicture = profilePicture;
	}

	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is not used; the six strings are written the same way every time.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.loginIdentifier);
		dest.writeString(this.password);
		dest.writeString(this.verificationCode);
		dest.writeString(this.displayName);
		dest.writeString(this.cellPhone);
		dest.writeString(this.profilePicture);
	}

	public String getLoginIdentifier() {
		return loginIdentifier;
	}

	public void setLoginIdentifier(String loginIdentifier) {
		this.loginIdentifier = loginIdentifier;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	/**
	 * The user is sent with id 0 and debug false in every request, whatever this object holds.
	 * JsonUtil then serializes the request with the user nested inside it.
	 */
	public String toRegistrationJson() {

		RegistrationRequest request = new RegistrationRequest();
		RegistrationRequestUser requestUser = new RegistrationRequestUser();

		requestUser.setCellPhone(getCellPhone());
		requestUser.setDebug(false);
		requestUser.setDisplayName(getDisplayName());
		requestUser.setId(0l);
		requestUser.setProfilePicture(getProfilePicture());

		request.setVerificationCode(getVerificationCode());
		request.setLoginIdentifier(getLoginIdentifier());
		request.setPassword(getPassword());
		request.setUser(requestUser);

		return JsonUtil.toJson(request);
	}
	
	@Override
	public String toString() {
		return "RegisterParams [loginIdentifier=" + loginIdentifier
				+ ", password=" + password + ", verificationCode="
				+ verificationCode + ", displayName=" + displayName
				+ ", cellPhone=" + cellPhone + ", profilePicture="
				+ profilePicture + "]";
	}

}
