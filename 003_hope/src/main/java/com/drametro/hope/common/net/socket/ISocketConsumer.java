package com.drametro.hope.common.net.socket;

import com.drametro.hope.common.message.Message;

/**
 * One consumer receives both connection and message events from the command socket and file events
 * from the paired file socket.
 */
public interface ISocketConsumer {

    /**
     * 当Socket连接上Server后调用
     */
    void onConnected();

    /**
     * 当Socket断开Server后调用
     */
    void onDisconnected();

    /**
     * 当Socket收取到数据时进行的消息通知
     * @param message - Message 数据为Json格式
     */
    void onReceived(Message message);

    /**
     * 当Socket文件传输开始时，进行的消息通知
     * @param message - Message 文件主要属性以及保存路径
     */
    void onFileReceiveStart(Message message);

    /**
     * 当Socket文件传输失败时进行通知
     * @param message - Message 文件主要属性以及保存路径
     */
    void onFileReceiveFailed(Message message);

    /**
     * 当Socket文件传输收取到数据时候进行消息通知
     * @param message - Message 文件主要属性以及保存路径
     */
    void onFileReceiveProgress(Message message);

    /**
     * 当Socket文件传输结束时进行的消息通知
     * @param message - Message 文件主要属性以及保存路径
     */
    void onFileReceived(Message message);
}
