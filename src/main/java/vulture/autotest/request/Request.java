/*
 * Empty base type; handlers cast it to the concrete request they need.
 */
package vulture.autotest.request;

public class Request
{

    public Request()
    {

    }
}
