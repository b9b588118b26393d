/*
 * Forwards each result delivered to this ResultReceiver on to an optional listener, after the base
 * class's own handling. The Handler given to the constructor goes to the base class, which uses it
 * to pick the thread that runs onReceiveResult.
 */
package app.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receiver that forwards received results to its listener
 */

public class CallbackResultReceiver extends ResultReceiver {

    /**
     * Set by the caller after construction; a result that arrives while this is null is dropped,
     * not kept for later.
     */
    public ResultListener listener;

    public CallbackResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }

    public interface ResultListener {
        void onResult(int resultCode, Bundle resultData);
    }

}
