/*
 * Serves as the picture picker's image loader. Paths load through GlideApp with a centre crop,
 * resource ids are set directly, and nothing happens on scroll. With no fields, parcelling and
 * unparcelling amount to making a new instance.
 */
package com.yn.ynlive.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.GridView;
import android.widget.ImageView;

import com.yn.ynlive.ui.global.GlideApp;

import io.valuesfeng.picker.engine.LoadEngine;

/**
 * Image loading for the picture picker (TextLivePresenter.showPictureStorage), through the app's
 * Glide. It holds no state, so parcelling writes nothing.
 */
public class CustomEngine implements LoadEngine {

    public CustomEngine() {
    }

    @Override
    public void displayImage(String path, ImageView imageView) {
        // The load is tied to the view's context, which Glide uses to pick the request's
        // lifecycle.
        GlideApp.with(imageView.getContext()).load(path).centerCrop().into(imageView);
    }

    @Override
    public void displayImage(int res, ImageView imageView) {
        imageView.setImageResource(res);
    }

    /**
     * Does nothing, so loading goes on while the grid scrolls.
     */
    @Override
    public void pauseOnScroll(GridView view) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing back, so every parcel yields an equal engine.
     */
    public static final Parcelable.Creator<CustomEngine> CREATOR = new Parcelable.Creator<CustomEngine>() {
        @Override
        public CustomEngine createFromParcel(Parcel source) {
            return new CustomEngine();
        }

        @Override
        public CustomEngine[] newArray(int size) {
            return new CustomEngine[size];
        }
    };
}
