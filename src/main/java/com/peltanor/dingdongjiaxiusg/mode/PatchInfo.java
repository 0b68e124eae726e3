package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Latest hot-fix patch: version is a plain number string.
 */
public class PatchInfo {

    public String version;
    public String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
