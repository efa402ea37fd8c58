package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; implementors only need to satisfy ViewPager.OnPageChangeListener.
 */
public interface a extends ViewPager.OnPageChangeListener {
}
