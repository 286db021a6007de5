/*
 * Adapts two parallel lists for paging: the page count and each fragment come from fragmentList,
 * and the title at the same index comes from titleList.
 */
package com.example.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over the given fragments; page i is titled titleList.get(i).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<ScrollAbleFragment> fragmentList;
	private List<String> titleList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<ScrollAbleFragment> fragmentList,
			List<String> titleList) {
		super(fm);
		// The lists are held as given, not copied, so changes made to them elsewhere affect what
		// is paged.
		this.fragmentList = fragmentList;
		this.titleList = titleList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titleList must be at least as long as fragmentList, or asking for a title past its end
		// throws.
		return titleList.get(position);
	}
}
