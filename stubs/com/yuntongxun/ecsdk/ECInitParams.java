// Stand-in for the Yuntongxun cloud SDK's login parameters.
package com.yuntongxun.ecsdk;

/**
 * Carries four login values unchanged in final public fields.
 */
public class ECInitParams {

    public enum LoginAuthType { NORMAL_AUTH }

    public final String userId;
    public final String appKey;
    public final String token;
    public final LoginAuthType authType;

    public ECInitParams(String userId, String appKey, String token, LoginAuthType authType) {
        this.userId = userId;
        this.appKey = appKey;
        this.token = token;
        this.authType = authType;
    }
}
