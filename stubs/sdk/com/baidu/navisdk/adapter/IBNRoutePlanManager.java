// Stand-in for the Baidu Navi SDK (not served on Maven Central): plans the route that guidance then follows.
// Progress goes to the handler as message codes: 1000 planning started, 1002 planned, 1003 failed,
// 8000 about to enter guidance.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {
    boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int entry, Bundle extra, Handler handler);
}
