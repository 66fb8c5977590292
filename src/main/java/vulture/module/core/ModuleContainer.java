package vulture.module.core;

import android.os.Message;

/**
 * Holds the service's modules and carries messages between them.
 */
public interface ModuleContainer {

    Module getModule(ModuleId moduleId);

    /** Delivers msg to the module registered under to; dropped when there is none. */
    void sendMessage(ModuleId from, ModuleId to, Message msg);

    /** Delivers a copy of msg to every registered module. */
    void broadcastMessage(ModuleId from, Message msg);

    /** Without a destination the message goes to every module. */
    default void sendMessage(ModuleId from, Message msg) {
        broadcastMessage(from, msg);
    }

    default void send(ModuleId from, ModuleId to, Message msg) {
        sendMessage(from, to, msg);
    }
}
