// Stand-in for the Baidu Map search SDK (not served on Maven Central): a start, end or pass-by point of a
// route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    private final LatLng location;
    private final String name;

    private PlanNode(LatLng location, String name) {
        this.location = location;
        this.name = name;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location, null);
    }

    public LatLng getLocation() {
        return location;
    }

    /**
     * Null for a node made from a location.
     */
    public String getName() {
        return name;
    }
}
