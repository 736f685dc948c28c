package com.yn.ynlive.mvp.viewmodel;

/**
 * One message of the video room's chat, as the chat history and the room socket deliver it
 * ({"cmd","type","id","f_uid","f_name","f_rid","t_uid","t_name","t_rid","data","time"}) and as
 * AvChatView builds it for the user's own message. The rendered text and running GIFs live in
 * the inherited TxtLiveEmojiBean fields.
 * Java on purpose: Kotlin callers use both setX(..) calls and property reads.
 */
public class ChatRecordBean extends TxtLiveEmojiBean {

    private String id;
    private String cmd;
    private String type;
    private String f_uid;
    private String f_name;
    /** Room role id of the sender; compared with Roomrole.id. */
    private String f_rid;
    private String t_uid;
    private String t_name;
    private String t_rid;
    /** The message text, with [code] emoticon tokens. */
    private String data;
    private String time;

    public ChatRecordBean() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getCmd() { return cmd; }

    public void setCmd(String cmd) { this.cmd = cmd; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getF_uid() { return f_uid; }

    public void setF_uid(String f_uid) { this.f_uid = f_uid; }

    public String getF_name() { return f_name; }

    public void setF_name(String f_name) { this.f_name = f_name; }

    public String getF_rid() { return f_rid; }

    public void setF_rid(String f_rid) { this.f_rid = f_rid; }

    public String getT_uid() { return t_uid; }

    public void setT_uid(String t_uid) { this.t_uid = t_uid; }

    public String getT_name() { return t_name; }

    public void setT_name(String t_name) { this.t_name = t_name; }

    public String getT_rid() { return t_rid; }

    public void setT_rid(String t_rid) { this.t_rid = t_rid; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }
}
