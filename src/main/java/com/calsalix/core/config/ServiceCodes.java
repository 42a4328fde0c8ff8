/*
 * Holds integer codes for core service states, such as the connect and stop stages and an error
 * stop. UsedUpActionWorker passes CODE_ERROR when it stops the service.
 */
package com.calsalix.core.config;

public class ServiceCodes {

    public static   int CODE_NONE = -1;//没有任何状态

    public static  int CODE_CONNECT_START = 3000;//核心服务开始启动了
    public static  int CODE_CONNECT_SUCCESS = 3001;
    public static  int CODE_CONNECT_FAILED = 3002;//连接失败了
    public static  int CODE_STOP = 3003;
    public static  int CODE_STOP_DONE = 3004;

    public static  int CODE_STATUS = 2010;

    public static  int CODE_REQUEST = 1001;


    public static  int CODE_ERROR = 4000;//核心服务出错停止了

}
