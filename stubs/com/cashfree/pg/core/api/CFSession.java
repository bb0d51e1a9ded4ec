/*
 * Stand-in for the payment gateway's checkout session (see README, "Stand-ins"): the order id, the order token
 * and the environment the app hands to checkout. Written from the app's calls only.
 */
package com.cashfree.pg.core.api;

public class CFSession {
    public enum Environment { SANDBOX, PRODUCTION }

    private final String orderId;
    private final String token;
    private final Environment environment;

    private CFSession(String orderId, String token, Environment environment) {
        this.orderId = orderId;
        this.token = token;
        this.environment = environment;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public Environment getCFEnvironment() {
        return environment;
    }

    public static class CFSessionBuilder {
        private String orderId;
        private String token;
        private Environment environment = Environment.SANDBOX;

        public CFSessionBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public CFSessionBuilder setOrderToken(String token) {
            this.token = token;
            return this;
        }

        public CFSessionBuilder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public CFSession build() {
            return new CFSession(orderId, token, environment);
        }
    }
}
