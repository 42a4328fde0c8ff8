/*
 * Mutable holder for an app's name, package name and version code, plus a tag of any type for
 * attaching extra data.
 */
package com.brarivik.swiferdount.event;

public class AppInfoDetail {
    private String name;
    private String packageName;
    private int versionCode;
    /**
     * Untyped slot, so callers must cast whatever they read back.
     */
    private Object tag;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public Object getTag() {
        return tag;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
