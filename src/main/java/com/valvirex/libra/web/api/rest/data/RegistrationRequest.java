package com.valvirex.libra.web.api.rest.data;

/**
 * Body of POST register: the login identifier (the phone), the password, the code the server
 * sent, and the new user's record.
 */
public class RegistrationRequest {

    private String loginIdentifier;

    private String password;

    private String verificationCode;

    private RegistrationRequestUser user;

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

    public RegistrationRequestUser getUser() {
        return user;
    }

    public void setUser(RegistrationRequestUser user) {
        this.user = user;
    }
}
