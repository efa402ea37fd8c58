package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; implementors only need to satisfy ViewPager.f.
 */
public interface a extends ViewPager.f {
}
