// Stand-in for the AMap SDK (search): a public-transport route, made of steps.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

    private final List<BusStep> steps;

    BusPath(float distance, long duration, List<BusStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
