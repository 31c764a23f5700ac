package com.vivo.mobilead.unified.base;

/**
 * Stand-in for vivo's ad SDK: the request for one ad position.
 */
public class AdParams {

    private final String positionId;
    private int refreshIntervalSeconds;
    private String wxAppid;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final AdParams params;

        public Builder(String positionId) {
            params = new AdParams(positionId);
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            params.refreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setWxAppid(String wxAppid) {
            params.wxAppid = wxAppid;
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
