/*
 * Checks CheckNetwork.isConnectedToNetwork against networks faked in Robolectric's
 * ConnectivityManager shadow. connectedWith rebuilds the network list on every call, so each
 * assertion sees only the transports it passes. The assertions fix which transports count as
 * connected.
 */
package com.talderen.moonlike.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class CheckNetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Connected with one network per transport given? -1 gives a network with null capabilities. */
    private boolean connectedWith(int... transports) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Clearing first keeps networks from earlier calls out of this result.
        shadowOf(manager).clearAllNetworks();
        for (int i = 0; i < transports.length; i++) {
            // Ids start at 1 so each network in one call is distinct.
            Network network = ShadowNetwork.newInstance(i + 1);
            shadowOf(manager).addNetwork(network, null);
            NetworkCapabilities capabilities = null;
            // A negative value leaves capabilities null, to model a network that reports none.
            if (transports[i] >= 0) {
                capabilities = ShadowNetworkCapabilities.newInstance();
                shadowOf(capabilities).addTransportType(transports[i]);
            }
            shadowOf(manager).setNetworkCapabilities(network, capabilities);
        }
        return CheckNetwork.isConnectedToNetwork(context);
    }

    @Test
    public void connectedOnlyWithWifiCellularOrEthernet() {
        assertEquals(true, connectedWith(NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals(true, connectedWith(NetworkCapabilities.TRANSPORT_CELLULAR));
        // One qualifying network is enough: Bluetooth alone would fail, but ethernet beside it
        // passes.
        assertEquals(true, connectedWith(NetworkCapabilities.TRANSPORT_BLUETOOTH, NetworkCapabilities.TRANSPORT_ETHERNET));
        assertEquals(false, connectedWith());
        assertEquals(false, connectedWith(NetworkCapabilities.TRANSPORT_BLUETOOTH, NetworkCapabilities.TRANSPORT_VPN));
        assertEquals(false, connectedWith(-1));
        // A network with null capabilities must not stop a later Wi-Fi network from counting.
        assertEquals(true, connectedWith(-1, NetworkCapabilities.TRANSPORT_WIFI));
    }
}
