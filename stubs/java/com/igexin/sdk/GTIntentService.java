// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): the app's receiver
// of its client id and its messages. The stand-in makes one instance of the registered class and
// calls it on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The client id this install was registered under. */
    public abstract void onReceiveClientId(Context context, String clientid);

    /** A pass-through message. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    /** A notification that arrived. */
    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);
}
