// Stand-in for the valuesfeng image Picker (io.valuesfeng.picker; not served by the registries
// here), written from the app's calls: how the picker's grid loads its pictures. It travels to
// the picker screen inside the Intent, hence Parcelable.
package io.valuesfeng.picker.engine;

import android.os.Parcelable;
import android.widget.GridView;
import android.widget.ImageView;

public interface LoadEngine extends Parcelable {
    /** Shows the picture file at this path. */
    void displayImage(String path, ImageView imageView);

    /** Shows a drawable resource (the camera tile). */
    void displayImage(int res, ImageView imageView);

    /** Called once with the grid, to pause loading while it scrolls if the engine wants to. */
    void pauseOnScroll(GridView view);
}
