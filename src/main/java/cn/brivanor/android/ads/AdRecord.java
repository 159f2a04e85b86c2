/*
 * Holds one ad's id, content, type, click URL, expiry and timestamp in mutable fields that start
 * as empty strings, an unset-expiry marker and -1. isValid is the check that decides whether a
 * record is complete enough to use.
 */
package cn.brivanor.android.ads;

import cn.brivanor.android.util.Logger;

/**
 * 广告数据
 */
class AdRecord {

    private static Logger logger = new Logger(AdRecord.class.getSimpleName());

    private String adId = "";

    private String content = "";

    /**
     * Long.MAX_VALUE marks an expiry that was never set, and isValid rejects a record that still
     * holds it.
     */
    private long expireTime = Long.MAX_VALUE;

    /**
     * Stays -1 until setTimestamp is called; isValid does not look at it.
     */
    private long timestamp = -1;

    private String adType = "";

    private String clickUrl = "";

    protected String getClickUrl() {
        return clickUrl;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    protected void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Deprecated
    protected boolean isLoadable(String type) {
        if(!adId.trim().equals("") && !content.trim().equals("")
        && expireTime != Long.MAX_VALUE && adType.trim().equals("")) {

        }
        return  false;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Logs all four checked fields at debug level, then returns true only when id, content and
     * type each hold a non-whitespace character and an expiry was set; for example, adType "  "
     * trims to "" and gives false, while timestamp and click URL are never checked.
     */
    protected boolean isValid() {
        logger.debug("id="+adId+" content="+content+" adExpire="+expireTime+" adType="+adType);
        return !(adId.trim().equals("") || content.trim().equals("")
            || expireTime == Long.MAX_VALUE || adType.trim().equals(""));
    }
}
