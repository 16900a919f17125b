/*
 * Hooks for AdFetcher.execute, which on its calling thread calls onFailure or, for a 2xx status,
 * transform and then onSuccess.
 */
package com.dalmeria.sdk.network;

import com.dalmeria.sdk.request.Request;
import com.dalmeria.sdk.response.Response;

public abstract class AbstractCallback {
    public abstract void onSuccess(Request request, Response response);

    public abstract void onFailure(Request request, RequestError error);

    /**
     * Applied to a successful response before onSuccess.
     */
    public Response transform(Response response) {
        return response;
    }
}
