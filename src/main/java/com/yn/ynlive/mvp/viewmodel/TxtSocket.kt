/*
 * Pairs a server address with the SendData to send; either may be null.
 */
package com.yn.ynlive.mvp.viewmodel

data class TxtSocket(var server: String?//地址
                     , var send_data: SendData?//发送数据
)
