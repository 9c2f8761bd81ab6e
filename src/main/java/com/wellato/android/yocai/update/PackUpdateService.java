/*
 * Runs product package updates in the background. Each start intent whose action names a package
 * with a known UpdateTask sends that task's Message through a RequestSender, stamps the start time
 * and registers the task. The RequestSender is created on first use with an UpdateHandler.
 * activeCount counts the tasks started this way, and onTaskDone lowers it and stops the service
 * once none remain. A start that finds no task stops the service only when nothing is active, and
 * onDestroy releases the channel and closes the task manager.
 */
package com.wellato.android.yocai.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.task.UpdateTaskManager;

/**
 * 产品包更新服务.
 */
public class PackUpdateService extends Service {

    private RequestSender messageChannel;

    private UpdateTaskManager taskManager;

    /**
     * Raised once for each task sent in onStart and lowered by onTaskDone; the service stops when
     * it reaches zero or below.
     */
    int activeCount;

    /**
     * 下载任务管理器.
     * 
     * @return {@link UpdateTaskManager}
     */
    final UpdateTaskManager getTaskManager() {
        // Created on first use, so find and register in onStart and close in onDestroy all share
        // one manager for the life of the service.
        if (taskManager == null) {
            taskManager = new UpdateTaskManager(this);
        }
        return taskManager;
    }

    /**
     * 一个更新任务结束，没有活动的更新时停止服务.
     * 
     * @param service
     *            更新服务
     */
    static void onTaskDone(PackUpdateService service) {
        service.activeCount--;
        // The check is <= rather than ==, so a call that drives the count below zero still stops
        // the service.
        if (service.activeCount <= 0) {
            service.stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (messageChannel != null) {
            messageChannel.release();
            messageChannel = null;
        }
        if (taskManager != null) {
            taskManager.close();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // 判断是不是需要更新
        String packageName = intent != null ? intent.getAction() : null;
        if (packageName != null) {
            UpdateTask task = getTaskManager().find(packageName);
            if (task != null) {
                activeCount++;

                // 开始时间
                long startTime = System.currentTimeMillis();

                Message msg = task.getMessage();
                if (messageChannel == null) {
                    messageChannel = RequestSender.getInstance(
                            new UpdateHandler(this));
                }
                messageChannel.send(msg);

                // 设置开始时间
                task.setStartTime(startTime);
                // 注册任务
                getTaskManager().register(task);

                return; // 已经注册了更新任务，后续自动释放
            }
        }

        // 没有注册更新任务，而且没有活动的更新
        if (activeCount <= 0) {
            stopSelf(); // 停止服务
        }
    }

}
