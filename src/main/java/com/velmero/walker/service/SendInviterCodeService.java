/*
 * Submits a friend's invitation code for the user behind the bearer token and passes the parsed
 * InputInviteCodeResponse to SendInviterServiceListener. sendInviterCode posts the fixed channel,
 * version and app fields, the device id, the code and a fixed task id and task type. It enqueues
 * the request and returns immediately. The callbacks run later on an OkHttp background thread.
 */
package com.velmero.walker.service;

import com.velmero.walker.constant.TaskParm;
import com.velmero.walker.data.InputInviteCodeResponse;
import com.velmero.walker.net.ConstantHost;
import com.velmero.walker.util.DeviceIdUtil;
import com.velmero.walker.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SendInviterCodeService {

    /**
     * Both methods run on OkHttp's background thread.
     */
    public interface SendInviterServiceListener {
        void onSucess(InputInviteCodeResponse data);

        void onFaile();
    }

    /**
     * 绑定邀请码
     * @param token
     * @param invitationCode
     * @param listener
     */
    public static void sendInviterCode(String token, String invitationCode, SendInviterServiceListener listener) {
        // Each request builds its own client.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        formBody.add("invitation_code", invitationCode);
        // task_id comes from TaskParm.INPUT_FRIEND_INVITE_CODE, and task_type is fixed at "1", so
        // callers cannot change either.
        formBody.add("task_id", TaskParm.INPUT_FRIEND_INVITE_CODE);
        formBody.add("task_type", "1");
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getSendInviterCode())
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener is called here and below with no null check, so a non-null listener
                // is required.
                listener.onFaile();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any 2xx reply is parsed and passed on without checking its fields.
                    if (response.isSuccessful()) {
                        InputInviteCodeResponse inputInviteCodeResponse = GsonUtil.GsonToBean(response.body().string(), InputInviteCodeResponse.class);
                        listener.onSucess(inputInviteCodeResponse);
                    } else {
                        // The body is not read on a non-2xx status, so the response is closed
                        // first.
                        response.close();
                        listener.onFaile();
                    }
                } catch (Exception e) {
                    // If onSucess throws, onFaile is called as well for the same request.
                    listener.onFaile();
                    e.printStackTrace();
                }
            }
        });
    }
}
