// Stand-in for the Umeng push SDK (com.umeng.message). Maven Central serves com.umeng.umsdk:push,
// but its registration runs over the ACCS channel (native libraries, the maker's servers) and it lacks
// setDebugMode, which the app calls; so this stand-in:
// the answer to PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
