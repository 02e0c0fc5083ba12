// Stand-in for Qiyu Unicorn's YSFUserInfo (library not served): the signed-in user as shown to support staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** A JSON array of {"key":..,"value":..} items. */
    public String data;
}
