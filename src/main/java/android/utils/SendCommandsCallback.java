package android.utils;

/**
 * After the crash files and logs are zipped, uploads the archive under the given name.
 */
class SendCommandsCallback implements TaskCallBack {

    final UploadLogUtil logUtil;
    final String name;

    SendCommandsCallback(UploadLogUtil logUtil, String name) {
        this.logUtil = logUtil;
        this.name = name;
    }

    @Override
    public void onFinished(String result) {
        if ("succeed".equalsIgnoreCase(result)) {
            logUtil.startUploadZip(name, true, true);
        }
    }
}
