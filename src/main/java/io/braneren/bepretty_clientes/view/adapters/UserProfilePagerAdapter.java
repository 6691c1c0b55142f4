/*
 * Supplies the two tabs of the user profile pager. Index 0 gets a new UserProfileInfoFragment on
 * each getItem call. Index 1 gets the TimelineFragment passed to setTimelineFragment, which must
 * be called before the pager asks for page 1, or getItem returns null. Tab titles come from string
 * resources.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.fragments.TimelineFragment;
import io.braneren.bepretty_clientes.view.fragments.UserProfileInfoFragment;

public class UserProfilePagerAdapter extends FragmentStatePagerAdapter {

    private static final int TAB_COUNT = 2;
    Context context;

    private TimelineFragment mTimelineFragment;

    public void setTimelineFragment(TimelineFragment timelineFragment){
        mTimelineFragment = timelineFragment;
    }

    public UserProfilePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int index) {
        switch (index){
            case 0: return new UserProfileInfoFragment();
            case 1: return mTimelineFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are reduced modulo 2, so position 3 gets the your_actions title, and a
        // negative position falls through to the empty default.
        switch (position % TAB_COUNT) {
            case 0:
                return context.getString(R.string.user_info);
            case 1:
                return context.getString(R.string.your_actions);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
