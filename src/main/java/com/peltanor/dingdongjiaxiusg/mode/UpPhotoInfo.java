package com.peltanor.dingdongjiaxiusg.mode;

/**
 * A photo to upload: type -1 is the add placeholder, 0 from the album, 1 from the camera.
 */
public class UpPhotoInfo {

    public int type;
    public String path;

    public UpPhotoInfo() {
    }

    public UpPhotoInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
