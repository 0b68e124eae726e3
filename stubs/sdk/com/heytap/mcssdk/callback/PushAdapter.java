// Stand-in for the OPPO (heytap) push SDK's callback adapter: empty callbacks for the app to override.
package com.heytap.mcssdk.callback;

public class PushAdapter {
    public void onRegister(int responseCode, String registerID) {
    }
}
