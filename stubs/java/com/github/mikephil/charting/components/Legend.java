// Stand-in for MPAndroidChart 2.x and the app's fork of it (not served by the registries here),
// written from the app's calls: the legend (kept, not drawn by the stand-in).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
