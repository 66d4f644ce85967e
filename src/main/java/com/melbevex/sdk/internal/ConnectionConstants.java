/*
 * Holds package-private constants for the SDK's internal connection code: storage keys, timeouts,
 * client role names, login response codes, and the field names used for tokens and push settings.
 */
package com.melbevex.sdk.internal;

//
// Web socket connection parameters
//
class ConnectionConstants {
    static final String VOX_DEVICE_UID = "com.melbevex.sdk.client.Client.DeviceToken";
    static final String VOX_SHARED_PREFERENCES = "com.melbevex.sdk.Client.SharedPreferences";

    /**
     * No unit is attached to these timeouts; the login timeout, 60000, is twice the request and
     * server-ready timeouts and three times the pong timeout.
     */
    static final int REQUEST_TIMEOUT = 30000;
    static final int PONG_TIMEOUT = 20000;
    static final int WAIT_SERVER_READY_TIMEOUT = 30000;
    static final int LOGIN_TIMEOUT = 60000;

    static final String CLIENT_ROLE_VOXMOBILE = "voxmobile";
    static final String CLIENT_ROLE_ZCLIENT = "zclient";

    static final int LOGIN_ONE_TIME_KEY_GENERATED = 302;
    static final int RESPONSE_CODE_SUCCESSFUL = 200;

    // Access token
    static final String ACCESS_TOKEN = "accessToken";
    static final String REFRESH_TOKEN = "refreshToken";

    // Push settings
    static final String BUNDLE = "bundle";
    static final String PUSH_TOKEN = "token";
    static final String DEVICE_TOKEN = "deviceToken";

}
