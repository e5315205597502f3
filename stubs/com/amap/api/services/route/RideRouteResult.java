// Stand-in for the AMap SDK (search): the cycling routes of a search; the app never asks for them.
package com.amap.api.services.route;

public class RideRouteResult {
}
