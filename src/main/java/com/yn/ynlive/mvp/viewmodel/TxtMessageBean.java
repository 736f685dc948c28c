/*
 * Holds one socket message's string fields on top of the inherited type, cmd and emoji fields.
 */
package com.yn.ynlive.mvp.viewmodel;

public class TxtMessageBean extends TxtSocketBaseBean{
    public TxtMessageBean(){

    }

    /**
     * Copies only the ten fields declared here, so type, cmd and the GIF and spannable fields keep
     * this bean's own values. A null newBean throws NullPointerException.
     */
    public void setNewData(TxtMessageBean newBean){
        this.id = newBean.id;
        this.room_id = newBean.room_id;
        this.rid = newBean.rid;
        this.name = newBean.name;
        this.member_id = newBean.member_id;
        this.speack_id = newBean.speack_id;
        this.data = newBean.data;
        this.create_time = newBean.create_time;
        this.status = newBean.status;
        this.image = newBean.image;
    }

    public String id;
    public String room_id;
    public String rid;
    public String name;
    public String member_id;
    public String speack_id;
    public String data;
    public String create_time;
    public String status;
    public String image;
}
