package vulture.module.core;

import android.os.Message;

/**
 * A part of the background service that the container registers under its tag and hands
 * messages from the other modules.
 */
public interface Module {

    ModuleId getModuleTag();

    /** Called once when the module is registered, before any message. */
    void setContainer(ModuleContainer container);

    void onMessage(ModuleId from, Message msg);

    void destroy();
}
