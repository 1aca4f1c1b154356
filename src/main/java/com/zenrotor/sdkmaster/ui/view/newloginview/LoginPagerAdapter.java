/*
 * The page count comes from the fragment list alone. A title list shorter than the fragment list
 * makes getPageTitle throw IndexOutOfBoundsException.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 登录页适配器：第 i 页是 fragments[i]，标题是 titles[i]（titles 至少和 fragments 一样长）。
 */
public class LoginPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public LoginPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for that
        // position yet. Replacing list entries afterwards does not swap a page already created.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
