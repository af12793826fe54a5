// Stand-in for the Yuntongxun cloud SDK's call manager: only the call types the app names.
package com.yuntongxun.ecsdk;

public class ECVoIPCallManager {

    public enum CallType { VOICE, VIDEO }
}
