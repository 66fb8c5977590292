/*
 * Holds the device ID parsed from key=value tokens. Tag and label are plain fields that the
 * constructor does not fill.
 */
package vulture.autotest.request;

public class DeviceIdRequest extends Request
{
    private String deviceId;
    private String tag;
    private String label;

    public DeviceIdRequest(String[] paraseCmds)
    {
        // Element 0 is skipped. For the tokens "x" and "deviceid=42", the ID becomes "42"; a
        // repeated key keeps its last value, and with no match the ID stays null.
        for(int i=1;i<paraseCmds.length;i++)
        {
            //attention:need check out-of-index
            String[] spec = paraseCmds[i].split("=");

            if(spec[0].equals("deviceid"))
            {
                this.setDeviceId(spec[1]);
            }
        }
    }

    public void setDeviceId(String id) {
        deviceId = id;}

    public String getDeviceId() {
        return deviceId; }

    public String getTag() {
        return tag; }

    public void setTag(String t) {
        tag = t; }

    public String getLabel() {
        return label; }

    public void setLabel(String l) {
        label = l; }

}
