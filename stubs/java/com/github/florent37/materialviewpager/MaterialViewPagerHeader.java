/* Stand-in for MaterialViewPager's MaterialViewPagerHeader: the header over the pages, with its
   background (colour and image), the logo (the views the layout puts inside the pager), and the
   header as a whole (toolbarLayout: toolbar, background, logo and tabs), which scrolling moves up. */
package com.github.florent37.materialviewpager;

import android.view.View;

public class MaterialViewPagerHeader {

    public final View toolbarLayout;
    final View headerBackground;
    final View toolbar;
    final View logo;
    /** The logo's place before any scrolling. */
    public float originalTitleY;

    MaterialViewPagerHeader(View toolbarLayout, View headerBackground, View toolbar, View logo) {
        this.toolbarLayout = toolbarLayout;
        this.headerBackground = headerBackground;
        this.toolbar = toolbar;
        this.logo = logo;
    }

    public View getLogo() {
        return logo;
    }

    public View getHeaderBackground() {
        return headerBackground;
    }

    /** How far the header can move up: its background's height less the toolbar's, which stays. */
    float scrollMax() {
        return headerBackground.getHeight() - toolbar.getHeight();
    }

    void scrollTo(float offset) {
        toolbarLayout.setTranslationY(-offset);
        toolbar.setTranslationY(offset);
    }
}
