/*
 * Hosts a tabbed pager whose page count and titles both come from TITLES, while getItem maps each
 * position to a new fragment; the TabLayout is then bound to the pager so it builds one tab per
 * page.
 */
package com.fenneto;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The main screen: the Attendance, Marks and Events screens as tabs. A user must be signed in.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Its length sets the number of pages, so a title added without a matching case in getItem
     * would show an EventsFragment under it.
     */
    private String[] TITLES = {"Attendance", "Marks", "Events"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AttendanceFragment();
                    case 1:
                        return new MarksFragment();
                    // Every position from 2 upward lands here.
                    default:
                        return new EventsFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Bound after the adapter is set so the tabs take their text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
