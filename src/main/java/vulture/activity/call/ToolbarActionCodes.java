/*
 * Action codes paired with a callback that receives them. Codes 1 to 18 and 101 to 105 are passed
 * to sendAction by the click, touch and gesture handlers in this package, with ACTION_NONE as 0.
 */
package vulture.activity.call;

import android.os.Bundle;

public interface ToolbarActionCodes {
    public static final int ACTION_CAMERA_OFF_A = 102;
    public static final int ACTION_CAMERA_OFF_B = 103;
    public static final int ACTION_CAMERA_OFF_C = 104;
    public static final int ACTION_CAMERA_ON = 101;
    public static final int ACTION_ELEVEN = 11;
    public static final int ACTION_EIGHT = 8;
    public static final int ACTION_EIGHTEEN = 18;
    public static final int ACTION_FIFTEEN = 15;
    public static final int ACTION_FIVE = 5;
    public static final int ACTION_FOUR = 4;
    public static final int ACTION_FOURTEEN = 14;
    public static final int ACTION_NINE = 9;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_SEVEN = 7;
    public static final int ACTION_SEVENTEEN = 17;
    public static final int ACTION_SHARE = 105;
    public static final int ACTION_SIX = 6;
    public static final int ACTION_SIXTEEN = 16;
    public static final int ACTION_TEN = 10;
    public static final int ACTION_THIRTEEN = 13;
    public static final int ACTION_THREE = 3;
    public static final int ACTION_TWELVE = 12;
    public static final int ACTION_TWO = 2;

    /**
     * Takes an action code and an optional Bundle; the calls shown here all pass null.
     */
    void sendAction(int i, Bundle bundle);
}
