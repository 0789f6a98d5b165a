// Stand-in for iFlytek's auto-update SDK: the listener that receives the result of an update check.
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {
    /** errorcode 0 with a result on success; otherwise an error code and null. Called on a worker thread. */
    void onResult(int errorcode, UpdateInfo result);
}
