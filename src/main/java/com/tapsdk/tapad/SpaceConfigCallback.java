/*
 * OkHttp callback that turns a space config response into a protobuf SpaceConfigResponse for a
 * listener. Transport errors, non-success codes, missing bodies and parse errors all go to onFail.
 * Nothing happens when the listener is null.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.group.entities.DirichletSdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class SpaceConfigCallback implements okhttp3.Callback {

    public final SpaceConfigCallback.SpaceConfigListener listener;

    public SpaceConfigCallback(SpaceConfigCallback.SpaceConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (listener != null) {
            try {
                // Both a 2xx code and a body are required before parsing.
                if (response.isSuccessful() && response.body() != null) {
                    DirichletSdk.SpaceConfigResponse listBean = DirichletSdk.SpaceConfigResponse.parseFrom(response.body().bytes());
                    listener.onSuccess(listBean);
                } else {

                    listener.onFail(
                            new HttpException(response.code(), response.message())
                    );
                }
            } catch (Exception e) {
                // An exception thrown by onSuccess itself also lands here, so a listener can get
                // onFail after onSuccess.
                listener.onFail(e);
            } finally {
                // The body is closed on every path, including parse failure.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        }
    }

    public interface SpaceConfigListener {
        void onSuccess(DirichletSdk.SpaceConfigResponse response);

        void onFail(Exception e);

    }
}
