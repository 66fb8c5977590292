package vulture.api.types;

/**
 * 呼叫异常类型<br>
 */
public enum CallException {
    /**
     * 无媒体异常 <br>
     */
    NO_MEDIA_EXCEPTION("NO_MEDIA_EXCEPTION"),
    /**
     * 超过最大呼叫数 <br>
     */
    exception_ExceedMaxCalls("exception_ExceedMaxCalls"),
    /**
     * 网络断开 <br>
     */
    NETWORK_DISCONNECT("NETWORK_DISCONNECT"),
    /**
     * 配置错误 <br>
     */
    exception_ConfigError("exception_ConfigError"),
    /**
     * 分配端口失败 <br>
     */
    EXCEPTION_ALLOCATE_PORT("EXCEPTION_ALLOCATE_PORT"),
    /**
     * 信令超时 <br>
     */
    EXCEPTION_SIGNAL_TIMEOUT("EXCEPTION_SIGNAL_TIMEOUT"),
    /**
     * 呼叫不存在 <br>
     */
    exception_CallNotExist("exception_CallNotExist"),
    /**
     * 呼叫已存在 <br>
     */
    exception_CallExist("exception_CallExist"),
    /**
     * 主机未知 <br>
     */
    exception_HostUnknown("exception_HostUnknown"),
    /**
     * 网络断开(呼叫中) <br>
     */
    exception_NetworkDisconnect("exception_NetworkDisconnect");

    private String name;

    /**
     * Each name string equals the constant's own identifier, so getName returns the same text as
     * name(), keeping the mixed case.
     */
    private CallException(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
