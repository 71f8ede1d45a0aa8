// Stand-in for the crop library's CropImageView (library not served here):
// only the guidelines-mode enum the app refers to.
package com.standlib.crop;

public class CropImageView {

    /** Guidelines mode of the crop overlay. */
    public enum c { OFF, ON_TOUCH, ON }
}
