/*
 * A title bar that inflates R.layout.title_bar into this RelativeLayout and switches which of its
 * buttons are visible according to one of twelve mode constants. change2Model runs a per-mode
 * setter that sets the normal and search layouts and each managed button, records the mode in
 * titleMode, then recomputes the menu button, which appears only in MODEL_NORMAL once a click
 * listener is set. Every tap goes to one shared handler that dispatches by view id to
 * ITitleBarOnClickListener or ITitleBarSearchListener, choosing which button view to pass from
 * what is currently on screen. Search text changes toggle the clear icon and are forwarded to the
 * search listener.
 */
package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

import com.galdalix.skydrive.R;

/**
 * 标题栏
 *
 */
public class TitleBarView extends RelativeLayout {

	/**模式，正常模式*/
	public static final int MODEL_NORMAL = 0;
	/**模式，返回模式*/
	public static final int MODEL_BACK = 1;
	/**模式，更多模式*/
	public static final int MODEL_MORE = 2;
	/**模式，图标编辑模式*/
	public static final int MODEL_ICON_EDIT = 3;
	/**模式，返回更多模式*/
	public static final int MODEL_BACK_MORE = 4;
	/**模式，返回编辑模式*/
	public static final int MODEL_BACK_EDIT = 5;
	/**模式，搜索模式*/
	public static final int MODEL_SEARCH = 6;
	/**
	 * Each mode value here is handled by change2Model; a value outside the listed cases leaves
	 * titleMode and the buttons as they were.
	 */
	public static final int MODEL_BACK_CREATE = 7;
	public static final int MODEL_BACK_DISCUSS = 8;
	public static final int MODEL_BACK_MSGEDIT = 9;
	public static final int MODEL_CANCEL_EDIT = 10;
	
	/**
	 * change2Model shows classBtn together with the more and message buttons for this mode but
	 * records titleMode as MODEL_MORE, so getTitleMode never returns this value.
	 */
	public static final int MODEL_CLASS_EDIT = 11;
	
	private RelativeLayout titleLayout = null;//主界面
	private RelativeLayout leftLayout = null;
	private LinearLayout rightLayout = null;
	private LinearLayout middleLayout = null;
	private ImageView backBtn = null;//返回按钮
	private ImageView classBtn = null;
	private TextView menuBtn = null;//菜单按钮
	private CheckBox editBtn = null;//编辑按钮
	private TextView titleContentTextView = null;
	private ImageView moreBtn = null;
	private ImageView createBtn = null;
	private ImageView discussBtn = null;
	private LinearLayout normalLayout = null;
	private LinearLayout searchLayout = null;
	private EditText searchEditText = null;
	private ImageView clearImageView = null;
	private TextView cancelBtn = null;
	private TextView cancelLBtn = null;
	private ImageView meassageBtn = null;
	private ImageView msgEditBtn = null;
	private ImageView dropDownMidBtn = null;
	/**
	 * While null, right, middle and message taps are dropped and showMenuBtn keeps menuBtn hidden.
	 */
	private ITitleBarOnClickListener titleBarOnClickListener = null;
	/**
	 * Receives cancel and clear taps and every search text change; null means those events are
	 * only handled locally.
	 */
	private ITitleBarSearchListener titleBarSearchListener = null;
	
	/**
	 * Last mode applied by a mode setter; showMenuBtn, showEditModel and getTitleMode all read it.
	 */
	private int titleMode = MODEL_NORMAL;
	
	public TitleBarView(Context context) {
		super(context);
		init(context);
	}
	
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ITitleBarOnClickListener getTitleBarOnClickListener() {
		return titleBarOnClickListener;
	}
	
	/**
	 * 初始化
	 * @param context 
	 */
	private void init(Context context) {
		// The inflated bar is created with no parent and then added as this view's only child, so
		// its root layout attributes are not applied against this view.
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = 
			(LayoutInflater) context.getSystemService(infService);
		titleLayout = (RelativeLayout) inflater.inflate(R.layout.title_bar, null);
		
		normalLayout = (LinearLayout) titleLayout.findViewById(R.id.ll_normal_title_bar);
		searchLayout = (LinearLayout)titleLayout.findViewById(R.id.ll_search_title_bar);

		leftLayout = (RelativeLayout) titleLayout.findViewById(R.id.rl_left);
		rightLayout = (LinearLayout) titleLayout.findViewById(R.id.rl_right);
		middleLayout = (LinearLayout) titleLayout.findViewById(R.id.rl_middle);
		titleContentTextView = (TextView) titleLayout.findViewById(R.id.title_content);
		moreBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_func);
		backBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_back);
		cancelLBtn = (TextView) titleLayout.findViewById(R.id.title_btn_cancel);
		classBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_class);
		menuBtn = (TextView) titleLayout.findViewById(R.id.title_btn_menu);
		createBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_createfolder);
		discussBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_discuss);
		editBtn = (CheckBox) titleLayout.findViewById(R.id.title_btn_edit);
		searchEditText = (EditText) titleLayout.findViewById(R.id.et_search);
		clearImageView = (ImageView) titleLayout.findViewById(R.id.iv_search_clear);
		cancelBtn = (TextView) titleLayout.findViewById(R.id.tv_search_cancel);
		meassageBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_message);
		msgEditBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_msgedit);
		dropDownMidBtn = (ImageView)titleLayout.findViewById(R.id.title_dropdown_middle_button);
		// backBtn and menuBtn get no listener of their own; their taps are reported through the
		// leftLayout case, which checks which of them is on screen.
		leftLayout.setOnClickListener(onClickListener);
		rightLayout.setOnClickListener(onClickListener);
		middleLayout.setOnClickListener(onClickListener);
		moreBtn.setOnClickListener(onClickListener);
		cancelLBtn.setOnClickListener(onClickListener);
		classBtn.setOnClickListener(onClickListener);
		editBtn.setOnClickListener(onClickListener);
		searchEditText.addTextChangedListener(textWatcher);
		clearImageView.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);
		meassageBtn.setOnClickListener(onClickListener);
		msgEditBtn.setOnClickListener(onClickListener);
		addView(titleLayout);
		// Applies the initial visibility set; no listener exists yet, so menuBtn starts hidden.
		change2Model(MODEL_NORMAL);
	}
	
	/**
	 * Shared handler for every registered view, dispatching on the tapped view's id.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
                switch (v.getId()) {
                case R.id.title_btn_message:
                        if (null != titleBarOnClickListener) {
                                // Always passes the message button itself, whatever view was
                                // tapped.
                                titleBarOnClickListener.onMessageClick(meassageBtn);
                        }
                        break;
                // The CheckBox has already toggled its own checked state by the time this runs, so
                // the listener can read the new state through isChecked.
                case R.id.title_btn_edit:
                        if (null != titleBarOnClickListener) {            
                                // Passes moreBtn if it is on screen, else editBtn if on screen,
                                // else createBtn; for a tap here editBtn is on screen unless
                                // moreBtn is too.
                                titleBarOnClickListener.onRightClick(moreBtn.isShown()?moreBtn:
                                        (editBtn.isShown()?editBtn:createBtn));
                        }
                        break;
                case R.id.title_btn_class:
                        if (null != titleBarOnClickListener) {
                                // Shares onLeftClick with menuBtn, so a listener tells them apart
                                // by the view it receives.
                                titleBarOnClickListener.onLeftClick(classBtn);
                        }
                        break;
                case R.id.title_btn_cancel:
                        if (null != titleBarOnClickListener) {
                                // The text cancel button is reported as a back action, with
                                // cancelLBtn as the view.
                                titleBarOnClickListener.onBackBtnClick(cancelLBtn);
                        }
                        break;
                case R.id.rl_left:
                        // Back is reported while backBtn is on screen, a left click while menuBtn
                        // is. In other modes a tap on the left area is ignored.
                        if (backBtn.isShown()) {
                                if (null != titleBarOnClickListener) {
                                        titleBarOnClickListener.onBackBtnClick(backBtn);
                                }
                        } else if (menuBtn.isShown()) {
                                // No null check is needed here because showMenuBtn makes menuBtn
                                // visible only while a click listener is set.
                                titleBarOnClickListener.onLeftClick(menuBtn);
                        }
                        break;
                case R.id.rl_right:
                        // When the edit checkbox is visible, a tap anywhere in the right area
                        // flips it before the listener is told, so the listener sees the new
                        // state.
                        if (editBtn.isShown()) {
                                if (editBtn.isChecked()) {
                                        editBtn.setChecked(false);
                                } else {
                                        editBtn.setChecked(true);
                                }
                        }
                        if (null != titleBarOnClickListener) {
                                // Same view choice as for the edit button. For example in
                                // MODEL_BACK_CREATE only createBtn is visible, so createBtn is
                                // passed; in MODEL_BACK none of the three is visible and createBtn
                                // is still passed.
                                titleBarOnClickListener.onRightClick(moreBtn.isShown()?moreBtn:
                                        (editBtn.isShown()?editBtn:createBtn));
                        }
                        break;
                // Reports the same right click as the right area but without toggling the edit
                // checkbox.
                case R.id.title_btn_func:
                        if (null != titleBarOnClickListener) {
                                titleBarOnClickListener.onRightClick(moreBtn.isShown()?moreBtn:
                                        (editBtn.isShown()?editBtn:createBtn));
                        }
                        break;
                // This fires only while middleLayout is clickable, which hiddenMidBtn turns off
                // and the other middle-button methods turn back on.
                case R.id.rl_middle:
                        if (null != titleBarOnClickListener) {
                                titleBarOnClickListener.onMiddleClick(v);
                        }
                        break;
                case R.id.tv_search_cancel:
                        if (titleBarSearchListener != null) {
                                titleBarSearchListener.onCancelBtnClick(v);
                        }
                        break;
                case R.id.iv_search_clear:
                        if (titleBarSearchListener != null) {
                                titleBarSearchListener.onClearBtnClick(v);
                        }
                        break;
                default:
                        break;
                }
        }
};
	
	/**
	 * Only onTextChanged does work; the other two callbacks are required by TextWatcher and left
	 * empty.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon is shown only when the text after StringUtil.trim is non-empty; a
			// null Editable also hides it.
			if(searchEditText.getText() != null) {
				String content = StringUtil.trim(searchEditText.getText().toString());
				if ("".equals(content)) {
					clearImageView.setVisibility(View.GONE);
				} else {
					clearImageView.setVisibility(View.VISIBLE);
				}
			} else {
				clearImageView.setVisibility(View.GONE);
			}
			// The search listener is notified on every change, including changes made by
			// clearSearchContent.
			if (titleBarSearchListener != null) {
				titleBarSearchListener.onTextChanged(s, start, before, count);
			}
		}
	};
	
	/**
	 * 设置搜索框焦点
	 */
	public void setRequestFocus() {
		// requestFocus fails on a view that is not focusable, so both focus flags are set first;
		// requestFocusFromTouch also requests focus while the device is in touch mode.
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		searchEditText.requestFocusFromTouch();
	}
	
	/**
	 * 设置当前标题按钮点击监听
	 * @param titleBarOnClickListener 
	 */
	public void setTitleBarOnClickListener(ITitleBarOnClickListener titleBarOnClickListener) {
		// Menu visibility depends on whether a listener exists, so it is recomputed here; passing
		// null hides the menu button.
		this.titleBarOnClickListener = titleBarOnClickListener;
		showMenuBtn();
	}
	
	/**
	 * 设置当前标题按钮搜索监听
	 * @param titleBarSearchListener 
	 */
	public void setTitleBarSearchListener(ITitleBarSearchListener titleBarSearchListener) {
		this.titleBarSearchListener = titleBarSearchListener;
	}
	
	/**
	 * 获取当前编辑按钮状态
	 * @return true 按钮已选择，false 按钮未选择 
	 */
	public boolean isChecked() {
		// Reads the edit checkbox directly, so the value is meaningful even in modes where that
		// checkbox is hidden.
		return editBtn.isChecked();
	}
	
	/**
	 * 设置当前编辑按钮状态
	 * @param check true 按钮选择，false 按钮未选择 
	 */
	public void setChecked(boolean check) {
		// Setting the state in code does not run the click handler, so the title bar listener is
		// not notified.
		editBtn.setChecked(check);
	}
	
	/**
	 * 设置标题栏标题
	 * @param title 标题栏标题 
	 */
	public void setTitle(String title) {
		titleContentTextView.setText(title);
	}
	
	/**
	 * 设置标题栏标题，资源id
	 * @param titleResId 
	 */
	public void setTitle(int titleResId) {
		// The id is resolved as a string resource by the TextView.
		titleContentTextView.setText(titleResId);
	}
	/**
	 * Swaps the arrow icon and re-enables middle clicks, which hiddenMidBtn may have turned off.
	 */
	public void changeMidBtnUp(){
		dropDownMidBtn.setImageResource(R.drawable.title_bar_middle_up_normal);
		middleLayout.setClickable(true);
	}
	public void changeMidBtnDown(){
		dropDownMidBtn.setImageResource(R.drawable.title_bar_middle_down);
		middleLayout.setClickable(true);
	}
	public void showMidBtn(){
		dropDownMidBtn.setVisibility(View.VISIBLE);
		middleLayout.setClickable(true);
	}
	/**
	 * Disabling click on middleLayout stops onMiddleClick from firing while the arrow is hidden.
	 */
	public void hiddenMidBtn(){
		dropDownMidBtn.setVisibility(View.GONE);
		middleLayout.setClickable(false);
	}
	/**
	 * 设置标题栏显示模式
	 * @param model 标题栏模式
	 */
	public void change2Model(int model) {
		// The icon background is applied first for every mode; only MODEL_NORMAL and MODEL_BACK
		// replace it with a transparent one below.
		rightLayout
		.setBackgroundResource(R.drawable.btn_titlebar_icon);
		switch (model) {
		case MODEL_NORMAL:
			change2NormalMode();
			rightLayout.setBackgroundColor(Color.TRANSPARENT);
			break;
		case MODEL_BACK:
			change2BackMode();
			rightLayout.setBackgroundColor(Color.TRANSPARENT);
			break;
		case MODEL_ICON_EDIT:
			change2DirectoryEditMode();
			break;
		case MODEL_BACK_MORE:
			change2DirectoryBackMode();
			// The message icon is picked from the shared read flag each time this mode is entered,
			// so unread state is refreshed on every mode switch into it.
			if(GlobleInfo.isAllMsgReaded)
				meassageBtn.setImageResource(R.drawable.title_bar_message);
			else
				meassageBtn.setImageResource(R.drawable.title_bar_message_new);
			break;
		case MODEL_BACK_EDIT:
			change2DirectoryBackEditMode();
			break;
		case MODEL_MORE:
			change2DirectoryMode();
			//刷新信息状态
			if(GlobleInfo.isAllMsgReaded)
				meassageBtn.setImageResource(R.drawable.title_bar_message);
			else
				meassageBtn.setImageResource(R.drawable.title_bar_message_new);
			break;
		case MODEL_SEARCH:
			change2SearchModel();
			break;
		case MODEL_BACK_CREATE:
			change2DirectoryBackCreateMode();
			break;
		case MODEL_BACK_DISCUSS:
			change2DirectoryBackDiscussMode();
			break;
		case MODEL_BACK_MSGEDIT:
			change2DirectoryBackMsgEditMode();
			break;
		case MODEL_CANCEL_EDIT:
			change2DirectoryCancelEditMode();
			break;
		case MODEL_CLASS_EDIT:
			change2DirectoryClassMode();
			break;
		default:
			break;
		}
		// Runs after the switch because the setter may have changed titleMode, which decides
		// menuBtn's visibility.
		showMenuBtn();
	}
	
	/**
	 * 正常模式且设有点击监听时，左侧显示菜单按钮
	 */
	private void showMenuBtn() {
		// For example with a listener set, MODEL_NORMAL gives VISIBLE while MODEL_BACK gives GONE;
		// with no listener it is GONE in every mode.
		menuBtn.setVisibility(titleMode == MODEL_NORMAL && null != titleBarOnClickListener ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 标题栏正常模式
	 */
	private void change2NormalMode() {
		// Every mode setter except change2SearchModel sets both layouts and all nine buttons it
		// manages, so nothing visible from the previous mode carries over; menuBtn and
		// dropDownMidBtn are left to their own methods.
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_NORMAL;
	}
	
	/**
	 * 标题栏正常返回模式
	 */
	private void change2BackMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_BACK;
	}
	
	/**
	 * 目录浏览界面模式
	 */
	private void change2DirectoryMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.VISIBLE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.VISIBLE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_MORE;
	}
	
	/**
	 * Same layout as change2DirectoryMode plus classBtn, and it records MODEL_MORE rather than
	 * MODEL_CLASS_EDIT.
	 */
	private void change2DirectoryClassMode(){
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.VISIBLE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.VISIBLE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.VISIBLE);
		titleMode = MODEL_MORE;
	}
	
	/**
	 * 目录浏览编辑模式
	 */
	private void change2DirectoryEditMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.VISIBLE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_ICON_EDIT;
	}
	
	/**
	 * 目录浏览返回模式
	 */
	private void change2DirectoryBackMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.VISIBLE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.VISIBLE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_BACK_MORE;
	}
	
	public boolean isdropDownShown(){
		// isShown also requires every ancestor to be visible and the view to be attached, so this
		// is false in search mode even when the arrow itself is visible.
		return dropDownMidBtn.isShown();
	}
	
	/**
	 * 目录浏览返回编辑模式
	 */
	private void change2DirectoryBackEditMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.VISIBLE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_BACK_EDIT;
	}
	
	/**
	 * Differs from change2DirectoryBackEditMode by showing the text cancel button in place of
	 * backBtn, so a left tap arrives through the title_btn_cancel case.
	 */
	private void change2DirectoryCancelEditMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.VISIBLE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.VISIBLE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_CANCEL_EDIT;
	}
	
	/**
	 * 目录浏览返回创建模式
	 */
	private void change2DirectoryBackCreateMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.VISIBLE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_BACK_CREATE;
	}
	
	/**
	 * 目录浏览返回Discuss模式
	 */
	private void change2DirectoryBackDiscussMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.VISIBLE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.GONE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_BACK_DISCUSS;
	}
	
	/**
	 * 目录浏览返回消息编辑模式
	 */
	private void change2DirectoryBackMsgEditMode() {
		normalLayout.setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		backBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		meassageBtn.setVisibility(View.GONE);
		msgEditBtn.setVisibility(View.VISIBLE);
		cancelLBtn.setVisibility(View.GONE);
		classBtn.setVisibility(View.GONE);
		titleMode = MODEL_BACK_MSGEDIT;
	}
	
	/**
	 * 标题栏搜索模式
	 */
	private void change2SearchModel() {
		// Only the two layouts are swapped; button visibilities inside the normal layout are kept,
		// and isShown reports them as hidden until another mode is applied.
		normalLayout.setVisibility(GONE);
		searchLayout.setVisibility(VISIBLE);
		titleMode = MODEL_SEARCH;
	}
	
	/**
	 * 获取当前标题栏模式
	 */
	public int getTitleMode() {
		return titleMode;
	}
	
	/**
	 * 设置搜索内容为空
	 */
	public void clearSearchContent() {
		// Setting the text runs textWatcher, which hides the clear icon and forwards the change to
		// the search listener.
		searchEditText.setText("");
	}
	
	/**
	 * 显示当前界面为编辑模式
	 */
	public void showEditModel() {
		// The icon background is reset here even for modes that the switch leaves unchanged.
		rightLayout
				.setBackgroundResource(R.drawable.btn_titlebar_icon);
		// MODEL_NORMAL, MODEL_MORE, MODEL_BACK, MODEL_BACK_MORE and MODEL_BACK_MSGEDIT all move to
		// back-edit; for example MODEL_MORE ends with backBtn and editBtn visible and moreBtn and
		// the message button hidden. Other modes, including search, stay as they are.
		switch (titleMode) {
		case MODEL_NORMAL:
			change2DirectoryBackEditMode();
			break;
		case MODEL_MORE:
			change2DirectoryBackEditMode();
			break;
		case MODEL_BACK:
			change2DirectoryBackEditMode();
			break;
		case MODEL_BACK_MORE:
			change2DirectoryBackEditMode();
			break;
		case MODEL_BACK_MSGEDIT:
			change2DirectoryBackEditMode();
			break;
		default:
			break;
		}
		// Back-edit always hides menuBtn, so this matters only when titleMode is left unchanged.
		showMenuBtn();
	}
	
	/**
	 * 设置当前是否显示更多按钮
	 * @param show true 显示按钮，false 不显示按钮
	 */
	public void setMoreBtnStatus(boolean show) {
		if (show) {
			rightLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the right area keeps occupying its space in the
			// layout while hidden.
			rightLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 获取搜索输入框
	 * @return searchEditText 搜索输入框
	 */
	public EditText getSearchEditText() {
		// Returns the live view, so callers can change its text or listeners directly; text set
		// through it still runs textWatcher.
		return searchEditText;
	}
	
}
