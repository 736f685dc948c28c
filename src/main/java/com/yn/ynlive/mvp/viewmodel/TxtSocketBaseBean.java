/*
 * Adds type and cmd strings to the inherited emoji fields.
 */
package com.yn.ynlive.mvp.viewmodel;

public class TxtSocketBaseBean extends TxtLiveEmojiBean{
    public TxtSocketBaseBean(){

    }
    public String type;
    public String cmd;
}
