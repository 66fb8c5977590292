package vulture.autotest;

/**
 * A collection of discrete actions/commands to be processed by the application.
 */
public enum AutoTestCommand
{
    /**
     * The trailing numbers are the ordinal values, so inserting or reordering constants shifts
     * every later one.
     */
    PLACE_CALL,    // 0
    HANGUP,        // 1
    UPGRADE,       // 2
    STARTRECORD,   // 3
    STOPRECORD,    // 4
    CHECKSTATE,    // 5
    SIGNIN,        // 6
    SIGNOUT,       // 7
    REG_SIP,       // 8
    AUTO_ANS,      // 9
    GET_STATISTICS, // 10
    UPLOADLOG,     //11
    CLEARLOG,      //12
    GETERRORS,     //13
    GETALARMS      //14
}
