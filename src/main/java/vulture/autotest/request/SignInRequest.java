/*
 * Holds the address, username and password parsed from key=value tokens for sign-in; any key that
 * is not given stays null.
 */
package vulture.autotest.request;

public class SignInRequest extends Request
{
    private String username;
    private String password;
    private String address;

    public SignInRequest(String[] paraseCmds)
    {
        // Element 0 is skipped, keys are matched exactly and case-sensitively, unknown keys are
        // ignored, and a repeated key keeps its last value.
        for(int i = 1; i<paraseCmds.length; i++)
        {
            //attention:need check out-of-index
            String[] spec = paraseCmds[i].split("=");

            // Only spec[1] is used, so "password=a=b" yields "a".
            if(spec[0].equals("address"))
            {
                this.setAddress(spec[1]);
            }
            else if(spec[0].equals("username"))
            {
                this.setUsername(spec[1]);
            }
            else if(spec[0].equals("password"))
            {
                this.setPassword(spec[1]);
            }

        }
    }

    public String getUsername() {
        return username; }

    public String getPassword() {
        return password; }

    public String getAddress() {
        return address; }

    public void setUsername(String name) {
        username = name; }

    public void setPassword(String pwd) {
        password = pwd; }

    public void setAddress(String addr) {
        address = addr; }

}
