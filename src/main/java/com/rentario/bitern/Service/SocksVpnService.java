package com.rentario.bitern.Service;

import android.net.VpnService;

/**
 * The app's VPN service, declared in the manifest; NotificationApiHelper works on it.
 */
public class SocksVpnService extends VpnService {
}
