/*
 * Holds room login fields and renders them as JSON-like text.
 */
package com.yn.ynlive.mvp.viewmodel

data class SendData(
        var r:String?,//房间id
        var cmd:String?,//命令
        var uid:String?,
        var rid:String?,
        var name:String?,//用户名
        var mark:String?
) {
    /**
     * cmd is always written as the literal login, whatever the field holds; other fields go inside
     * quotes, so a null prints as the text null.
     */
    override fun toString(): String {
        return "{\n" +
                "\"r\":\"$r\",\n" +
                "\"cmd\":\"login\",\n" +
                "\"uid\":\"$uid\",\n" +
                "\"rid\":\"$rid\",\n" +
                "\"name\":\"$name\",\n" +
                "\"mark\":\"$mark\"\n"+
                "}"
    }
}
