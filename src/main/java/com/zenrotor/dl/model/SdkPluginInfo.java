/*
 * Holds the description of one plugin as plain mutable fields, with a getter and setter per field
 * and a toString for logging; nothing is checked, so any value, including null, is stored as
 * given.
 */
package com.zenrotor.dl.model;

public class SdkPluginInfo {

    /**
     * Marked transient, so Java serialization leaves it out, while toString still prints it.
     */
    private transient String dexPath;

    private String code;
    private String plugin_name;
    private String update_desc;
    private String url;
    /**
     * Kept as a float, so a value such as 1.1 is stored as the nearest float rather than exactly.
     */
    private float version;
    private String sign;

    private String md5;

    /**
     * Both int fields default to 0 when never set.
     */
    private int type;
    private int has_so;

    public String getCode() {
        return code;
    }

    public String getDexPath() {
        return dexPath;
    }

    public int getHas_so() {
        return has_so;
    }

    public String getMd5() {
        return md5;
    }

    public String getPlugin_name() {
        return plugin_name;
    }

    public String getSign() {
        return sign;
    }

    public int getType() {
        return type;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public String getUrl() {
        return url;
    }

    public float getVersion() {
        return version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDexPath(String dexPath) {
        this.dexPath = dexPath;
    }

    public void setHas_so(int has_so) {
        this.has_so = has_so;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPlugin_name(String plugin_name) {
        this.plugin_name = plugin_name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Built by concatenation, so null fields appear as the word null, and the string fields
        // are wrapped in single quotes while the numeric ones are not.
        return "SdkPluginInfo{" +
                "dexPath='" + dexPath + '\'' +
                ", code='" + code + '\'' +
                ", plugin_name='" + plugin_name + '\'' +
                ", update_desc='" + update_desc + '\'' +
                ", url='" + url + '\'' +
                ", version=" + version +
                ", sign='" + sign + '\'' +
                ", md5='" + md5 + '\'' +
                ", type=" + type +
                ", has_so=" + has_so +
                '}';
    }
}
