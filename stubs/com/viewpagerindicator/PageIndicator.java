// The outside view-pager indicator library's interface, which its CirclePageIndicator implements.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; implementors only need to satisfy ViewPager.OnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
