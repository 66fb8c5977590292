/*
 * Keeps the registered modules in a thread-safe map keyed by their tag and acts as the container
 * they message through. Registering a module hands it this manager, so it can look up peers with
 * getModule. sendMessage delivers to one tag and broadcastMessage to every registered module.
 */
package vulture.module;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

public class ModuleManager implements ModuleContainer {

    private static final Logger LOG = Logger.getLogger(ModuleManager.class.getName());

    private Map<ModuleId,Module> modules = new ConcurrentHashMap<ModuleId, Module>();


    public void registerModule(Module module) {
        // A null module or one with no tag is ignored; a second module with the same tag replaces
        // the first in the map.
        if(module != null && module.getModuleTag() != null){
            module.setContainer(this);
            this.modules.put(module.getModuleTag(), module);
        }
    }

    public  void destroyModules(){
    	LOG.info("Going to destroyModules");
        // Modules stay in the map after destroy, so lookups and messages still reach them.
        for(Module m: this.modules.values()){
            m.destroy();
        }
    }
    @Override
    public Module getModule(ModuleId moduleId) {
        return this.modules.get(moduleId);
    }



    @Override
    public void sendMessage(ModuleId from, ModuleId to, Message msg) {
        // A message to a tag with no module is dropped without a log entry.
        Module module = this.modules.get(to);
        if(module !=null){
        	LOG.info(String.format("send message from %s to %s, message what = %d", from, to, msg.what));
            module.onMessage(from, msg);
        }
    }


    @Override
    public void broadcastMessage(ModuleId from, Message msg) {
    	LOG.info(String.format("send message from %s , message what = %d", from, msg.what));
        for (Module module : this.modules.values()) {
            // Each module gets its own copy from Message.obtain, so one receiver changing or
            // recycling its message does not affect the others.
            module.onMessage(from, Message.obtain(msg));
        }

    }

}
