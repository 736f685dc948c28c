/*
 * Models an interactive text-live item with nested Data, Audio and Comment parts, whose exposed
 * fields are handled by Gson. setNewData lets an existing instance take over another item's values
 * in place. Audio.setData does the same for audio state.
 */
package com.yn.ynlive.mvp.viewmodel;

import com.google.gson.annotations.Expose;

import org.jetbrains.annotations.Nullable;

public class TxtInteractiveBean {
    public TxtInteractiveBean(){

    }

    /**
     * Assigns references rather than copying nested objects, so afterwards this bean shares its
     * Data and Comment objects with newBean. A null newBean throws NullPointerException.
     */
    public void setNewData(TxtInteractiveBean newBean){
        this.id = newBean.id;
        this.teacher_id = newBean.teacher_id;
        this.imp = newBean.imp;
        this.data = newBean.data;
        this.create_time = newBean.create_time;
        this.introduce = newBean.introduce;
        this.avatar = newBean.avatar;
        this.level = newBean.level;
        this.teacher_name = newBean.teacher_name;
        this.comment_id = newBean.comment_id;
        this.like_num = newBean.like_num;
        this.level_name = newBean.level_name;
        this.comment = newBean.comment;
    }

    public static class Comment extends TxtLiveEmojiBean {
        @Expose public String data;
        @Expose public String rid;
        @Expose public String member_id;
        @Expose public String name;
    }

    public static class Data extends TxtLiveEmojiBean{

        @Expose public String img;
        @Expose public String text;
        @Expose public String text_color;
        @Expose public String text_color2;
        @Expose public Audio audio;
    }

    public static class Audio{
        public String src;
        public String length;
        public boolean isRead = false;
        public int currentTime = 0;
        public boolean isPlaying = false;

        /**
         * A null argument returns early and leaves every field as it was.
         */
        public void setData(@Nullable Audio data){
            if (data == null) {
                return;
            }
            this.src = data.src;
            this.length = data.length;
            this.isRead = data.isRead;
            this.currentTime = data.currentTime;
            this.isPlaying = data.isPlaying;
        }
    }

    @Expose public String id;
    @Expose public String teacher_id;
    @Expose public String imp;
    @Expose public Data data;
    @Expose public String create_time;
    @Expose public String introduce;
    @Expose public String avatar;
    @Expose public String level;
    @Expose public String teacher_name;
    @Expose public String comment_id;
    @Expose public String like_num;
    @Expose public String level_name;
    @Expose public Comment comment;
}
