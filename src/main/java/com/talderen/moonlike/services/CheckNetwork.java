/*
 * Reports whether any network the device knows of uses a Wi-Fi, cellular or Ethernet transport.
 */
package com.talderen.moonlike.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class CheckNetwork {
    public static boolean isConnectedToNetwork(final Context context){

        boolean internet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkCapabilities networkCapabilities;
        // With no networks the loop does not run and the result stays false. Null capabilities are
        // skipped, and one matching network is enough.
        for (Network network : connectivityManager.getAllNetworks()) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))

                internet = true;
        }
        return internet;
    }
}
