/*
 * Adds IPv4 routes to a VpnService builder, chosen by a region code.
 */
package com.rentario.bitern.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.VpnService;

import com.rentario.bitern.R;

public class Routes {

    public static void addRoutes(Context context, VpnService.Builder builder, String code) {
        String[] routes;
        if (!"chn".equals(code)) {
            routes = new String[]{"0.0.0.0/0"};
        } else {
            Resources res = context.getResources();
            routes = res.getStringArray(R.array.simple_route);
        }
        for (String route : routes) {
            String[] segments = route.split("/");
            if (segments.length != 2) {
                continue;
            }
            if (segments[0].startsWith("127")) {
                continue;
            }
            builder.addRoute(segments[0], Integer.parseInt(segments[1]));
        }
    }

}
