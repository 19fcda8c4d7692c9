/*
 * Integer codes that label request failure kinds, one constant per kind named in its comment.
 */
package com.dalmevik.fast.net.processor;

public interface ZExceptionType {
    /** 未知错误 **/
    int UNKNOWN_ERROR = 10000;
    /** 糟糕，网络不给力 **/
    int BAD_NETWORK = -1004;
    /** 糟糕，请求超时 **/
    int CONNECT_TIMEOUT = -1001;
    /** 糟糕，连接出错 **/
    int CONNECT_ERROR = -1005;
    /** 解析错误 **/
    int PARSE_ERROR = -1015;
}
