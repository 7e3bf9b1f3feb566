/*
 * Supplies a pager with a fixed list of fragments, one per page, and optional tab titles. Page
 * count and pages come straight from the fragment list; titles come from the matching title list
 * when one was given, otherwise from the base pager adapter.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonContentFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList; // 每个Fragment对应一个Page  
	private List<String> mTitleList; 
	public CommonContentFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public CommonContentFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}
	
	public CommonContentFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList,List<String> titleList) {
		super(fm);
		this.fragmentList = fragmentList;
		this.mTitleList=titleList;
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
    	if(mTitleList!=null){
    		// The position wraps by the page count, so with 3 pages position 4 reads title index
    		// 1; the title list needs at least as many entries as there are pages.
    		return mTitleList.get(position % getCount());
    	}else{
    		return super.getPageTitle(position);
    	}
    	
    }  
}
