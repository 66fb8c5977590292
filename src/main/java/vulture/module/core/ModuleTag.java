package vulture.module.core;

/**
 * The name some modules use for {@link ModuleId}: the same ids under another holder.
 */
public final class ModuleTag {
    public static final ModuleId ACTIVITY_PROXY_MODULE = ModuleId.ACTIVITY_PROXY_MODULE;
    public static final ModuleId BUSINESS_MODULE = ModuleId.BUSINESS_MODULE;
    public static final ModuleId CALL_MODULE = ModuleId.CALL_MODULE;
    public static final ModuleId AUDIO_MODULE = ModuleId.AUDIO_MODULE;
    public static final ModuleId PUSH_MODULE = ModuleId.PUSH_MODULE;

    private ModuleTag() {
    }
}
