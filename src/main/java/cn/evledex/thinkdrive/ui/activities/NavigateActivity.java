/*
 * Shows a three-page swipe guide and, when told to go home, marks the guide as seen and opens the
 * login screen. BaseActivity drives setup through its onCreate hooks. The pager is found first and
 * this class is set as its page listener. The pages are then inflated and handed to
 * ViewPagerAdapter together with the base handler. Messages arriving on that handler are
 * dispatched in handleMessage, where MSG_GO_HOME leads to redirectToMainPage.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.adapter.ViewPagerAdapter;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

public class NavigateActivity extends BaseActivity implements OnPageChangeListener {
    public static final int MSG_GO_HOME = 1;
    public static final int MSG_GO_GUIDE = 2;
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        vp = (ViewPager) this.findViewById(R.id.viewpager);
        setHideProgressDialog(true);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        vp.setOnPageChangeListener(this);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // Any stored user configuration is cleared each time the guide screen is created, before
        // the pages are built.
        ConfigUtil.getInstance().clearUserConfigInfo();
        LayoutInflater mInflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        views.add(mInflater.inflate(R.layout.guide1_layout, null));
        views.add(mInflater.inflate(R.layout.guide2_layout, null));
        views.add(mInflater.inflate(R.layout.guide3_layout, null));

        // Passing the base handler lets the adapter post messages back to handleMessage; this
        // class itself never sends MSG_GO_HOME or MSG_GO_GUIDE.
        vpAdapter = new ViewPagerAdapter(views, getBaseHandler());
        vp.setAdapter(vpAdapter);
    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void onCreateTaskLoadData() {

    }

    @Override
    protected void refreshUI(Object result) {

    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case MSG_GO_HOME:
                redirectToMainPage();
                break;
            case MSG_GO_GUIDE:
                // MSG_GO_GUIDE is accepted but has no action, so the user stays on the current
                // guide page.
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    /**
     * 页面跳转
     */
    private void redirectToMainPage() {
        // Setting need-guide to false is the only place here that records the guide as finished,
        // and it happens before this screen is closed.
        ConfigUtil.getInstance().setNeedGuide(false);
        startActivity(new Intent(this, LoginApActivity.class));
        this.finish();
        // The splash animations are applied after startActivity and finish, replacing the default
        // transition into LoginApActivity.
        this.overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.navigate_activity;
    }

}
