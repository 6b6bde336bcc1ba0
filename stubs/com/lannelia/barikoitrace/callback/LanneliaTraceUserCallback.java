// Stand-in for the tracking SDK's com.lannelia.barikoitrace.callback.LanneliaTraceUserCallback (SDK not available).
package com.lannelia.barikoitrace.callback;

import com.lannelia.barikoitrace.models.LanneliaTraceError;
import com.lannelia.barikoitrace.models.LanneliaTraceUser;

public interface LanneliaTraceUserCallback {
    void onSuccess(LanneliaTraceUser traceUser);

    void onFailure(LanneliaTraceError lanneliaError);
}
