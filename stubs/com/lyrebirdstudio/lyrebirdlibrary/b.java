// Stand-in for the effects library's filter-name list (shrunk to "b"; not served here).
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {
    // Names of the filters EffectFragment can apply, index-aligned with EffectFragment.d.
    public static final String[] a = {"Gray", "Sepia", "Invert", "Warm", "Cool", "Bright"};
}
