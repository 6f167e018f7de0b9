/*
 * Drives the setup screens for stored passengers and addresses. Each load method shows a progress
 * dialog, installs a callback in the shared callback field and runs a CommonInfoTask with a
 * request object. The task reports back through handler with message 10001, and the handler hands
 * the packet bytes to CommonUtil.dispatchPacket with whichever callback was installed last. That
 * callback decodes the reply and opens either the list screen, carrying the raw reply JSON, or the
 * edit screen. Every started activity receives the receiveFun value from params and is started
 * with request code 1000.
 */
package com.lanberix.common.cp.setup.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.task.CommonInfoTask;
import com.lanberix.common.cp.ui.setup.SetUpAddressAdministrationActivity;
import com.lanberix.common.cp.ui.setup.SetUpAddressAdministrationEditActivity;
import com.lanberix.common.cp.ui.setup.SetUpPeopleAdministrationActivity;
import com.lanberix.common.cp.ui.setup.SetUpPeopleAdministrationEditActivity;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.plug.net.socket.NetManager;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class RequestSetupDataManager {
    /**
     * Host activity used for dialogs and toasts, and as the parent of every screen started here.
     */
    Activity activity;
    /**
     * Caller-supplied JSON, of which only the receiveFun entry is read.
     */
    private JSONObject params;

    public RequestSetupDataManager(Activity activity, JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    /**
     * Opens the passenger list with the whole decoded reply as savedData and from set to 100. The
     * outcome returns to the host activity's onActivityResult under request code 1000.
     */
    final void launchPeopleList(String passengerJson) {
        Intent intent = new Intent(activity,
                SetUpPeopleAdministrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("from", 100);
        intent.putExtra("receiveFun", JsonUtil.getString(params, "receiveFun"));
        intent.putExtra("resultCode", 1000);
        intent.putExtra("savedData", passengerJson);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Address counterpart of launchPeopleList, passing the decoded address reply as savedData.
     */
    final void launchAddressList(String addressList) {
        Intent intent = new Intent(activity,
                SetUpAddressAdministrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("from", 100);
        intent.putExtra("receiveFun", JsonUtil.getString(params, "receiveFun"));
        intent.putExtra("resultCode", 1000);
        intent.putExtra("savedData", addressList);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Opens the passenger edit screen with type 0 and no saved data.
     */
    final void launchPeopleEdit() {
        Intent intent = new Intent(activity,
                SetUpPeopleAdministrationEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("type", 0);
        intent.putExtra("resultCode", 1000);
        intent.putExtra("receiveFun", JsonUtil.getString(params, "receiveFun"));
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Address counterpart of launchPeopleEdit.
     */
    final void launchAddressEdit() {
        Intent intent = new Intent(activity,
                SetUpAddressAdministrationEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("type", 0);
        intent.putExtra("resultCode", 1000);
        intent.putExtra("receiveFun", JsonUtil.getString(params, "receiveFun"));
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Loads passengers starting from record 1 and routes the reply. A non-empty errorInfo or an
     * empty passengers array opens the edit screen, and anything else opens the list.
     */
    public void loadPassengers(){
        ProgressDialogUtil.showProgress(activity,
                "数据加载中，请稍后...", null);
        // Must be assigned before the task starts so the handler finds it. The field holds one
        // callback at a time, so only the most recent load's callback receives a reply.
        callback = new ICallBack() {
            @Override
            public void onPayResult(String commandCode, String result, String errorMessage) {
                ProgressDialogUtil.dismissProgress();
                // Closes the dialog, then shows the result text as a toast.
                ToastUtil.showTextToast(activity, result, false);
            }

            @Override
            public void onBufferReceived(ByteBuffer buffer, String commandCode) {
                // Passenger replies are decoded as type 2 (DESede.decrypt) into a single string
                // that is parsed as a JSON object.
                String deRspJson = ResponseManager.decodeResponse(buffer,
                        2, 1);
                Logger.log(deRspJson);
                JSONObject jsonObject = JsonUtil.parseObject(deRspJson);
                String resultMsg = JsonUtil.getString(jsonObject, "errorInfo");
                // Any non-empty errorInfo goes straight to the edit screen, and the passengers
                // array is not checked.
                if (!resultMsg.equals("")) {
                    launchPeopleEdit();
                    return;
                }
                // A reply with two passengers, for example, opens the list, while zero passengers
                // opens the edit screen.
                if (JsonUtil.getJsonArray(jsonObject, "passengers")
                        .length() > 0) {
                    launchPeopleList(deRspJson);
                } else {
                    launchPeopleEdit();
                }
            }

            // Frame-level callbacks are ignored for this request.
            @Override
            public void onFrameReceived(ByteBuffer buffer, String commandCode, int position, int frameNumber) {

            }
        };
        IGetCommonInfo infoTask = new RequestTrainPassenger();
        ((RequestTrainPassenger)infoTask).currentRecord = 1;
        // From HONEYCOMB on, the task runs on NetManager.executor via executeOnExecutor. Older
        // versions fall back to execute.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new CommonInfoTask(true, activity, handler, 10001,true, true, null)
                    .executeOnExecutor(NetManager.executor, infoTask);
        } else {
            new CommonInfoTask(true, activity, handler, 10001, true, true, null)
                    .execute(infoTask);
        }
    }

    /**
     * Same flow as loadPassengers for addresses. The reply is decoded as type 3 and checked for a
     * non-empty deliveryAddrs array.
     */
    public void loadAddresses(){
        ProgressDialogUtil.showProgress(activity,
                "数据加载中，请稍后...", null);
        callback = new ICallBack() {
            @Override
            public void onPayResult(String commandCode, String result, String errorMessage) {
                ProgressDialogUtil.dismissProgress();
                ToastUtil.showTextToast(activity, result, false);
            }

            @Override
            public void onBufferReceived(ByteBuffer buffer, String commandCode) {
                // Type 3 decodes through DESede.decryptAll rather than decrypt.
                String deRspJson = ResponseManager.decodeResponse(buffer,
                        3, 1);
                Logger.log(deRspJson);
                JSONObject jsonObject = JsonUtil.parseObject(deRspJson);
                String resultMsg = JsonUtil.getString(jsonObject, "errorInfo");
                if (!resultMsg.equals("")) {
                    launchAddressEdit();
                    return;
                }
                if (JsonUtil.getJsonArray(jsonObject, "deliveryAddrs")
                        .length() > 0) {
                    launchAddressList(deRspJson);
                } else {
                    launchAddressEdit();
                }
            }

            @Override
            public void onFrameReceived(ByteBuffer buffer, String commandCode, int position, int frameNumber) {

            }
        };
        IGetCommonInfo infoTask = new RequestAddress();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new CommonInfoTask(true, activity, handler, 10001,true, true, null)
                    .executeOnExecutor(NetManager.executor, infoTask);
        } else {
            new CommonInfoTask(true, activity, handler, 10001, true, true, null)
                    .execute(infoTask);
        }
    }

    /**
     * Written by each load method and read by handler when the reply message arrives.
     */
    ICallBack callback;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * handleMessage and the callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, not only for 10001.
            ProgressDialogUtil.dismissProgress();
            switch (msg.what) {
                case 10001:
                    Bundle data = msg.getData();
                    // The packet bytes are taken from the "data" entry of the message bundle.
                    byte[] packetBytes = (byte[]) data.get("data");
                    CommonUtil.dispatchPacket(packetBytes, callback);
                    break;
            }
        }
    };
}
