// Stand-in for the Umeng push SDK (com.umeng.message). Maven Central serves com.umeng.umsdk:push,
// but its registration runs over the ACCS channel (native libraries, the maker's servers) and it lacks
// setDebugMode, which the app calls; so this stand-in:
// what handles a message that the push channel delivers.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage message);
}
