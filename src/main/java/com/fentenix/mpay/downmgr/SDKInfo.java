/*
 * Describes an SDK zip: version, md5, file path and name, platform and type. Its string fields
 * start empty, except platformID, which starts null.
 */
package com.fentenix.mpay.downmgr;

public class SDKInfo {
    public String version = "";
    public String md5 = "";
    public String path = "";
    public String filename = "";
    public String platformID;
    public int apptype;
}
