/*
 * Sends a periodic request and, on failure, retries it with growing delays until it succeeds or
 * the accumulated wait reaches 300 seconds. Each request is keyed by the string url+params, and
 * its index in pendingRequests is the id that also keys callbacks and retryCounts. Network results
 * arrive on RequestSender's callback and are re-posted to a main-looper Handler, so counting,
 * retry scheduling, removal and giving up all run on the main thread. Callers drive the cycle
 * through startHeartbeat and stop scheduling once it returns false.
 */
package com.ralmenix.vdoortr.core.transport;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ralmenix.vdoortr.core.http.RequestSender;
import com.ralmenix.vdoortr.net.ResultCallback;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 管理定期心跳请求的发送与失败重试
 */
public class HeartbeatController {

    /**
     * Bound to the main looper in initHandler; its message codes are 1 success, 0 failure, 17
     * delayed retry and 16 give up.
     */
    private Handler handler = null;
    //请求队列,列表中存放的是下次应该向上端发送的请求
    private List<String> pendingRequests = new ArrayList<String>();
    //回调队列，存放的是好几个回调函数
    private SparseArray<ResultCallback> callbacks = new SparseArray<>();
    //重试累计的等待秒数
    private SparseArray<Integer> retryCounts = new SparseArray<>();


    public HeartbeatController() {
        initHandler();
    }

    /**
     * 把请求地址添加到请求队列中
     * @param url 请求的路径
     * @param params 非结构化参数
     * @return 集合中下标
     */
    public int addRequest(String url, String params) {
        // The key is plain concatenation, so the same url with the same params always maps to one
        // entry, and a second add is refused with -1.
        if (!pendingRequests.contains(url + params)) {
            pendingRequests.add(url + params);
            //标识符
            int id = pendingRequests.indexOf(url + params);
            // The key was absent, so indexOf found the element just appended, at size-1. Ids
            // therefore only grow and a cleared slot is never reused. A new entry starts with zero
            // accumulated wait.
            retryCounts.put(id, 0);
            return id;
        }else{
            Logger.logDebug("HeartbeatController", "请求队列已经存在，不需要再添加");
            return -1;
        }
    }

    /**
     * 移除某个请求
     *
     * @param params 请求参数
     */
    public void removeRequest(String url, String params) {
        int id = pendingRequests.indexOf(url + params);
        if (id >= 0) {
            //只清空该位置,其余请求的下标(也是重试次数和回调的键)不变
            pendingRequests.set(id, null);
            //retry的次数删除
            retryCounts.remove(id);
            //回调删除
            callbacks.remove(id);
        }
    }

    /**
     * 开始定时的心跳请求
     * @param url 请求路径
     * @param params 参数
     * @param callback 回调函数
     * @return 是否还应该进行下一次请求调度
     */
    public boolean startHeartbeat(String url, String params, ResultCallback callback) {
        return sendRequest(url, params, callback);
    }


    /**
     * 从请求队列中找到一个请求发送
     * @param url 请求路径
     * @param params 参数
     * @param callback 回调函数
     */
    private boolean sendRequest(final String url,final String params,final ResultCallback callback) {
        //获取到对应参数的列表标识符
        int id = pendingRequests.indexOf(url+params);

        //假如在队列中找不到当前的请求，就先加入到队列中
        if (id < 0){
            id = addRequest(url, params);
            Logger.logInfo("HeartbeatController","准备开始进行心跳请求...");
        }
        if (id < 0){
            return false;
        }

        // Holds accumulated wait seconds, not a count; handleFailure adds 30 per failure.
        int retryTimes = retryCounts.get(id);
        //假如已经大于300秒
        if (retryTimes >= 5 * 60) {
            // Reached on the call after giveUp has already notified the callback; removing the
            // entry here means a later startHeartbeat starts fresh with a new id and zero wait.
            Logger.logInfo("HeartbeatController", "该定期请求已经结束,现在进行注销...");
            removeRequest(url, params);
            return false;
        }

        //设置对应下标的回调
        callbacks.put(id,callback);

        // The callback was stored under id just above so retryRequest and giveUp, which only
        // receive url and params, can find it. Only params is sent; url takes part solely in the
        // queue key.
        RequestSender sender = new RequestSender();
        sender.sendRaw(params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }

                // The caller hears success first; the queue entry is dropped later on the main
                // thread by handleSuccess.
                postSuccess(url, params);
            }

            @Override
            public void onFailure(String reason, Exception e) {
                //请求失败时抛出失败事件
                postFailure(url, params, reason);
            }
        });

        return true;
    }

    /**
     * 当请求失败时进行重新请求
     */
    private void retryRequest(Bundle data) {
        // Runs when the delayed what=17 message fires; the Bundle is the one built by postFailure,
        // so reason is present too but unused here.
        String url = data.getString("url");
        String json = data.getString("params");
        int id = findIndex(url, json);
        Logger.logDebug("HeartbeatController", "进行重新请求 id 为: " + id + " json -> " + json );
        // Reuses the callback stored by sendRequest. Success and failure then take the same path
        // as the first attempt, so repeated failures keep feeding handleFailure.
        final ResultCallback callback = callbacks.get(id);
        RequestSender sender = new RequestSender();
        sender.sendRaw(json, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }

                postSuccess(url, json);
            }

            @Override
            public void onFailure(String reason, Exception e) {
                //请求失败时抛出失败事件
                postFailure(url, json, reason);
            }
        });

    }

    //handler抛出成功事件
    private void postSuccess(String url, String params) {
        Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("params", params);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    //handler抛出失败事件
    private void postFailure(String url, String params, String reason) {
        Message msg = new Message();
        msg.what = 0;
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("params", params);
        data.putString("reason", reason);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }

                switch (msg.what) {
                    //请求成功
                    case 1:
                        handleSuccess(data);
                        break;

                    //请求失败
                    case 0:
                        handleFailure(data);
                        break;

                    //延时重试
                    case 17:
                        retryRequest(data);
                        break;

                    //请求次数达到最大
                    case 16:
                        giveUp(data);

                    default:
                        break;
                }
            }
        };
    }

    //找到请求在队列中的位置
    private int findIndex(String url, String json) {
        return pendingRequests.indexOf(url + json);
    }

    private void handleSuccess(Bundle data) {
        String url = data.getString("url");
        String json = data.getString("params");

        //成功后从队列中移除该请求
        Logger.logDebug("HeartbeatController", "请求成功！id为: " +  findIndex(url, json));
        // Clears the slot, the wait total and the callback, so a later startHeartbeat with the
        // same url and params starts over with zero wait.
        removeRequest(url, json);
    }

    private void handleFailure(Bundle data) {
        String url = data.getString("url");
        String json = data.getString("params");
        String reason = data.getString("reason");

        // A new Message carries the same Bundle (url, params and reason) forward to the retry or
        // give-up step.
        Message message = new Message();
        message.setData(data);

        //时间进行累加30秒
        int retryTimes = retryCounts.get(findIndex(url,json))+30;
        // Example: the first failure gives 0+30, a 30 s wait, then 60, 90 and so on up to 270. The
        // tenth failure reaches 300 and gives up, after 30+60+…+270 = 1350 s of waiting in total.
        retryCounts.put(findIndex(url,json),retryTimes);
        //超过300秒时停止当前的心跳请求
        if (retryTimes >= 5 * 60) {
            // 直接放弃请求
            message.what = 16;
            handler.sendMessage(message);
        } else {
            Logger.logDebug("HeartbeatController", "请求失败，原因: " + reason + " " + retryTimes + "秒后重新进行请求,id为: " + findIndex(url, json));
            ToastUtil.show("请求失败:" + reason + "," + retryTimes + "秒后重新进行请求");
            message.what = 17;
            //利用handler进行重试事件的延时触发
            handler.sendMessageDelayed(message, retryTimes  * 1000);
        }

    }

    //放弃此次请求
    private void giveUp(Bundle data) {
        String url = data.getString("url");
        String json = data.getString("params");
        String reason = data.getString("reason");
        // Only notifies the stored callback with the last reason and a null exception. The entry
        // stays queued until the next sendRequest sees 300 seconds and removes it.
        int id = findIndex(url, json);
        ResultCallback callback = callbacks.get(id);
        if (callback != null) {
            callback.onFailure(reason, null);
        }
    }
}
