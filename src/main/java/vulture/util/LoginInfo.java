package vulture.util;

/**
 * The login state kept across starts by LoginInfoUtil: the security key of the last login.
 */
public class LoginInfo {

    private String securityKey;

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }
}
