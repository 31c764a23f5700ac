package com.vivo.mobilead.model;

/**
 * Stand-in for vivo's ad SDK: what the app lets the SDK read. Everything is refused unless the
 * app overrides it.
 */
public abstract class VCustomController {

    public boolean isCanUseLocation() {
        return false;
    }

    public VLocation getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public boolean isCanPersonalRecommend() {
        return false;
    }

    public String getOaid() {
        return "";
    }

    public String getImei() {
        return "";
    }
}
