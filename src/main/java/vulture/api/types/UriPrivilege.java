package vulture.api.types;

/**
 * Builds the privilege mask of a device-list query from single privilege bits.
 */
public class UriPrivilege {

    private UriPrivilege() {
    }

    /**
     * The bits or-ed together: getPrivilege(4, 8, 2) is 14.
     */
    public static int getPrivilege(int... privileges) {
        int mask = 0;
        for (int p : privileges) {
            mask |= p;
        }
        return mask;
    }
}
