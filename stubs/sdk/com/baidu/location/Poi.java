// Stand-in for the Baidu Location SDK (not served on Maven Central): a point of interest near a fix.
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
