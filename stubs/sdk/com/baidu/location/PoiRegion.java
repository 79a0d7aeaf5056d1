// Stand-in for the Baidu Location SDK (not served on Maven Central): the area (e.g. a campus) a fix lies in.
package com.baidu.location;

public class PoiRegion {
    private final String name;

    public PoiRegion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
