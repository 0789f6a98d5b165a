// Stand-in for iFlytek's auto-update SDK: the outcome of one update check.
package com.iflytek.autoupdate;

public class UpdateInfo {
    private final UpdateType updateType;
    private final String downloadUrl;
    private final String updateDetail;

    public UpdateInfo(UpdateType updateType, String downloadUrl, String updateDetail) {
        this.updateType = updateType;
        this.downloadUrl = downloadUrl;
        this.updateDetail = updateDetail;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }
}
