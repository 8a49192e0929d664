package com.zalvovan.uiview;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's terms-of-service views and queries: the buy-limit level and COPPA
 * status the server would hold are static fields (0 by default).
 */
public final class TermsOfService {
    public static final int TERMS_OF_SERVICE = 1;
    public static final int LOCATION_INFO = 2;
    public static final int BUY_LIMIT = 3;
    public static final int COPPA = 4;

    public interface TermsOfServiceListener {
        void onReceived(int callbackType, Map<String, Object> result);
    }

    /** Answered for request type 1 as "buyLimitLevel". */
    public static int buyLimitLevel;
    /** Answered for request type 2 as "coppaStatus". */
    public static int coppaStatus;
    private static TermsOfServiceListener listener;

    private TermsOfService() {
    }

    public static void setTermsOfServiceListener(TermsOfServiceListener l) {
        listener = l;
    }

    public static void removeTermsOfServiceListener() {
        listener = null;
    }

    /** Request type 1 answers the buy-limit level, 2 the COPPA status; other types are ignored. */
    public static void execute(int requestType, Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        if (requestType == 1) {
            result.put("buyLimitLevel", buyLimitLevel);
        } else if (requestType == 2) {
            result.put("coppaStatus", coppaStatus);
        } else {
            return;
        }
        if (listener != null) {
            listener.onReceived(requestType, result);
        }
    }
}
