/*
 * Holds shared HTTP settings, namely a connect timeout, a read timeout (both in milliseconds) and
 * a debug flag, in one lazily created instance that getDefault returns; a setter call changes that
 * instance for every reader that fetches it afterwards.
 */
package com.callarix.app.client;

public class ClientConfig {

    public static final String TAG = ClientConfig.class.getSimpleName();

    private static ClientConfig instance;

    /**
     * Specifies the connection timeout in milliseconds.
     */
    private int connectionConnectTimeout = 30 * 1000;

    /**
     * Specifies the read timeout in milliseconds.
     */
    private int connectionReadTimeout = 60 * 1000;

    private boolean isDebug = false;

    /**
     * Protected, so code outside this package and its subclasses must go through getDefault to get
     * an instance.
     */
    protected ClientConfig() {
        // no-op
    }

    public static ClientConfig getDefault() {

        if(instance == null) {
            instance = new ClientConfig();
        }

        return instance;

    }

    /**
     * Stores any value as given with no range check, so zero or negative timeouts pass straight
     * through to whatever reads them.
     */
    public void setConnectionConnectTimeout(int connectionConnectTimeout) {
        this.connectionConnectTimeout = connectionConnectTimeout;
    }

    public int getConnectionConnectTimeout() {
        return this.connectionConnectTimeout;
    }

    public void setConnectionReadTimeout(int connectionReadTimeout) {
        this.connectionReadTimeout = connectionReadTimeout;
    }

    public int getConnectionReadTimeout() {
        return this.connectionReadTimeout;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

}
