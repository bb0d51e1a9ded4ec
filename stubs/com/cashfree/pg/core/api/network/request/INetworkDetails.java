/*
 * Stand-in for the payment gateway's network details of a request (see README, "Stand-ins"): the headers to send
 * and whether the device is online.
 */
package com.cashfree.pg.core.api.network.request;

import java.util.Map;

public interface INetworkDetails {
    Map<String, String> getDefaultHeaders();

    boolean isNetworkConnected();
}
