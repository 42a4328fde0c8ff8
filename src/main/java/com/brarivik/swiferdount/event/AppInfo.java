/*
 * Immutable record of an app's name, package name and label, set once in the constructor and only
 * read afterward.
 */
package com.brarivik.swiferdount.event;

public class AppInfo {
    private String name;
    private String packageName;
    private String label;

    public AppInfo(String name,String packageName,String label) {
        this.name = name;
        this.packageName=packageName;
        this.label=label;
    }



    public String getPackageName() {
        return packageName;
    }


    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
