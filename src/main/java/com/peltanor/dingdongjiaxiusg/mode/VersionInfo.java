/*
 * Describes an app update: a version number, an update link, the release text and a forced-update
 * flag, with a toString for logging.
 */
package com.peltanor.dingdongjiaxiusg.mode;

public class VersionInfo {

    public String version_number;
    public String update_uri;
    public String update_content;
    /**
     * An int flag, not a boolean. Whatever compares it, and with which value, does so outside this
     * class.
     */
    public int forced_update;

    public int getForced_update() {
        return forced_update;
    }

    public void setForced_update(int forced_update) {
        this.forced_update = forced_update;
    }

    public String getVersion_number() {
        return version_number;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public String getUpdate_uri() {
        return update_uri;
    }

    public void setUpdate_uri(String update_uri) {
        this.update_uri = update_uri;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    /**
     * Prints the three String fields but leaves out forced_update, so log lines don't show whether
     * an update is forced.
     */
    @Override
    public String toString() {
        return "VersionInfo{" +
                "version_number='" + version_number + '\'' +
                ", update_uri='" + update_uri + '\'' +
                ", update_content='" + update_content + '\'' +
                '}';
    }
}
