/*
 * Base for chat beans that holds a GIF drawable list and a spannable, both marked @Expose with
 * serialize and deserialize set to false.
 */
package com.yn.ynlive.mvp.viewmodel;

import android.text.SpannableString;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TxtLiveEmojiBean {

    @Expose(deserialize = false,serialize = false)
    public List<GifDrawable> mGifDrawableList = new ArrayList<>();
    @Expose(deserialize = false,serialize = false)
    public SpannableString mChatSpannable = null;
}
