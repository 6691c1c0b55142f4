/* Stand-in for MaterialViewPager's MaterialViewPagerAnimator: moves the header up as far as a page
   is scrolled (up to scrollMax) and keeps how far that is, as a fraction, in lastPercent. */
package com.github.florent37.materialviewpager;

public class MaterialViewPagerAnimator {

    private final MaterialViewPager materialViewPager;
    protected float lastPercent;
    protected float scrollMax;

    public MaterialViewPagerAnimator(MaterialViewPager materialViewPager) {
        this.materialViewPager = materialViewPager;
    }

    /** False when the header cannot move (not laid out yet). */
    public boolean onMaterialScrolled(Object source, float yOffset) {
        MaterialViewPagerHeader header = materialViewPager.materialViewPagerHeader;
        scrollMax = header.scrollMax();
        if (scrollMax <= 0) {
            return false;
        }
        float offset = Math.max(0, Math.min(scrollMax, yOffset));
        lastPercent = offset / scrollMax;
        // Only moves the header; the real one also syncs other pages and fades the toolbar.
        header.scrollTo(offset);
        return true;
    }
}
