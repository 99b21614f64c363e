package com.renmevio.haidai.receiver;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Error callback for the registration request. Failures are only logged, with no retry.
 */
class ReceiverErrorListener implements v {
    final DMessageReceiver receiver;

    ReceiverErrorListener(DMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.log(this, null, volleyError);
    }
}
