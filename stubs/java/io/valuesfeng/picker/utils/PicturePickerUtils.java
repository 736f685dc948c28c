// Stand-in for the valuesfeng image Picker (io.valuesfeng.picker; not served by the registries
// here), written from the app's calls: reads the picker's answer.
package io.valuesfeng.picker.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.valuesfeng.picker.ImageSelectActivity;

public final class PicturePickerUtils {
    private PicturePickerUtils() {
    }

    /** The chosen pictures as file:// Uris, in the order chosen; empty when there is no answer. */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data == null ? null
                : data.<Uri>getParcelableArrayListExtra(ImageSelectActivity.EXTRA_RESULT_SELECTION);
        return uris != null ? uris : new ArrayList<Uri>();
    }
}
