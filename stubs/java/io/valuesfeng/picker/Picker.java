// Stand-in for the valuesfeng image Picker (io.valuesfeng.picker; not served by the registries
// here), written from the app's calls: opens the picker screen (ImageSelectActivity) for a
// result; the chosen pictures come back to the activity's onActivityResult, read with
// PicturePickerUtils.obtainResult.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;

import io.valuesfeng.picker.engine.LoadEngine;

public final class Picker {
    private final Activity activity;
    private int maxCount = 1;
    private boolean enableCamera;
    private LoadEngine engine;

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    /** How many pictures may be chosen. */
    public Picker count(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
        return this;
    }

    /** Whether the first tile takes a photo with the camera. */
    public Picker enableCamera(boolean enable) {
        this.enableCamera = enable;
        return this;
    }

    public Picker setEngine(LoadEngine engine) {
        this.engine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(ImageSelectActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(ImageSelectActivity.EXTRA_ENABLE_CAMERA, enableCamera);
        if (engine != null) {
            intent.putExtra(ImageSelectActivity.EXTRA_ENGINE, engine);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
