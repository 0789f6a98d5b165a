// Stand-in for iFlytek's auto-update SDK: whether a newer version than the installed one is published.
package com.iflytek.autoupdate;

public enum UpdateType {
    NoNeed, Available
}
