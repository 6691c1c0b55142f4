/*
 * Runs a two-step onboarding pager of a welcome page and a location page, with a circle indicator
 * and a skip button tied to it. Skip moves one page forward, back moves one page back, and the
 * skip button is hidden on the last page. selectCountry stores the chosen country, marks
 * onboarding complete and hands over to MainActivity.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.components.OnBoardingViewPager;
import io.braneren.bepretty_clientes.view.fragments.OnboardingSelectLocationFragment;
import io.braneren.bepretty_clientes.view.fragments.OnboardingWelcomeFragment;
import io.braneren.bepretty_clientes.view.util.CountryUtils;
import io.braneren.bepretty_clientes.view.util.OnBoardingUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class OnboardingActivity extends FragmentActivity {


    private OnBoardingViewPager pager;
    private MagicIndicator indicator;
    ScrollView scrollView;
    private Button skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        skip = findViewById(R.id.skip);

        ButterKnife.bind(this);

        CircleNavigator circleNavigator = new CircleNavigator(this);
        // One circle per step; the circles and the adapter both take their count from
        // getStepCount.
        circleNavigator.setCircleCount(getStepCount());
        circleNavigator.setCircleColor(ContextCompat.getColor(getApplicationContext(), R.color.brand));
        circleNavigator.setRadius(10);
        // Tapping a circle jumps the pager to that page.
        circleNavigator.setCircleClickListener(index -> pager.setCurrentItem(index));
        indicator.setNavigator(circleNavigator);
        // Keeps the indicator in step with pager swipes.
        ViewPagerHelper.bind(indicator, pager);
        skip.setOnClickListener(view -> {
            int current = OnboardingActivity.this.pager.getCurrentItem();
            // Advances only before the last page: from page 0 it moves to page 1, and on page 1 it
            // does nothing.
            if (current < getStepCount() - 1) {
                OnboardingActivity.this.pager.setCurrentItem(current + 1);
            }
        });

        // Both pages are built once, and getItem hands back these same instances.
        Fragment[] fragments = {new OnboardingWelcomeFragment(), new OnboardingSelectLocationFragment()};

        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions outside the known steps fall back to the first page
                if (position != 0 && position != 1) {
                    return fragments[0];
                }
                return fragments[position];
            }

            @Override
            public int getCount() {
                return getStepCount();
            }
        };

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // INVISIBLE on the last page hides skip while keeping its space in the layout;
                // page 0 restores the text and shows it.
                switch (position) {
                    case 0:
                        OnboardingActivity.this.skip.setText(getString(R.string.skip));
                        OnboardingActivity.this.skip.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        OnboardingActivity.this.skip.setVisibility(View.INVISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    public void selectCountry(String countryCode) {
        // The environment and the stored country are both set before finishing, so MainActivity
        // starts with the chosen country.
        Utils.setEnvironment(countryCode);
        CountryUtils.getInstance().setSelectedCountryCode(this, countryCode);
        finishOnBoarding();
    }

    private void finishOnBoarding() {
        OnBoardingUtil.setOnboardingCompleted(this);
        Intent intent = new Intent(this, MainActivity.class);
        // The flag tells MainActivity that it was opened at the end of onboarding.
        intent.putExtra("FINISHED_ONBOARDING", true);
        startActivity(intent);
        // Finishing takes onboarding off the back stack, so back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only from the first page; on any other page it steps to the
        // previous one.
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() -1);
        }
    }

    /**
     * Page count shared by the indicator, the adapter and the skip bound; the fragments array and
     * the check in getItem hold exactly two pages.
     */
    private int getStepCount() {
        return 2;
    }


}
