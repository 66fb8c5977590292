package vulture.module.core;

/**
 * Identifies a module inside the service's module container; also the key it is registered under.
 */
public enum ModuleId {
    ACTIVITY_PROXY_MODULE,
    BUSINESS_MODULE,
    CALL_MODULE,
    AUDIO_MODULE,
    PUSH_MODULE,
    NETWORK_MODULE,
    SHARING_MODULE,
    STATS_MODULE
}
