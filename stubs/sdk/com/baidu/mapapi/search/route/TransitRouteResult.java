// Stand-in for the Baidu Map search SDK (not served on Maven Central): a route result type the app's
// listener receives but never gets from the stand-in (only driving searches are made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
