/*
 * Maps a Message to a new CommandHandler by comparing msg.what with each AutoTestCommand
 * constant's hashCode(). Senders must therefore set what from that same call in the same process.
 * Each call returns a fresh handler instance, and the caller then runs execute on it.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Message;

import vulture.autotest.AutoTestCommand;

public class CmdHandlerFactory {
    private static final String TAG = "AutoTestStub";

    /**
     * Returns null when no branch matches. REG_SIP has no branch, so it ends up here too, and
     * callers must check for null before calling execute.
     */
    public static CommandHandler create(Message msg) {
        CommandHandler handler = null;
        // An enum's hashCode() is identity-based, not the ordinal shown in AutoTestCommand's
        // comments, so what values are not stable across runs.
        if (msg.what == AutoTestCommand.PLACE_CALL.hashCode()) {
                handler = new PlaceCallHandler();
        } else if (msg.what == AutoTestCommand.HANGUP.hashCode()) {
                handler = new HangupHandler();
        } else if (msg.what == AutoTestCommand.UPGRADE.hashCode()) {
                handler = new UpgradeHandler();

        } else if (msg.what == AutoTestCommand.STARTRECORD.hashCode()) {
                handler = new StartRecordHandler();
        } else if (msg.what == AutoTestCommand.STOPRECORD.hashCode()) {
                handler = new StopRecordHandler();
        } else if (msg.what == AutoTestCommand.CHECKSTATE.hashCode()) {
                handler = new CheckStateHandler();

        } else if (msg.what == AutoTestCommand.SIGNIN.hashCode()) {
                handler = new SigninHandler();
        } else if (msg.what == AutoTestCommand.SIGNOUT.hashCode()) {
                handler = new SignoutHandler();
        } else if (msg.what == AutoTestCommand.AUTO_ANS.hashCode()) {
                handler = new AutoAnswerHandler();
        } else if (msg.what == AutoTestCommand.CLEARLOG.hashCode()) {
                handler = new ClearLogHandler();
        } else if (msg.what == AutoTestCommand.UPLOADLOG.hashCode()) {
                handler = new UploadLogHandler();
        } else if (msg.what == AutoTestCommand.GETERRORS.hashCode()) {
            handler = new GetErrorsHandler();
        } else if (msg.what == AutoTestCommand.GETALARMS.hashCode()) {
                handler = new GetAlarmsHandler();
        } else if (msg.what == AutoTestCommand.GET_STATISTICS.hashCode()) {
                handler = new GetStatisticsHandler();
        } else {
            LogWriter.error(TAG, "<CmdHandlerFactory>unknown msg what.");
        }
        return handler;
    }
}
