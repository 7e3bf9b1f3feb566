/*
 * Shows the name, size and type icon of a local document, and offers a button that opens an
 * external download page. onCreateInitData reads the path from the "filePath" extra, copies it
 * into ThinkDocInstallReceiver's static field, and fills the title bar and views.
 * onCreateAddListener wires the download button and the title bar. A click on the download view or
 * on the title bar back button closes the screen.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.receiver.ThinkDocInstallReceiver;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.io.File;

/**
 * @brief 文档查看软件未安装时显示的界面
 */
public class ThinkDocNotExistActivity extends BaseActivity{

	private TitleBarView	 	titleBarView						= null;

	private TextView 			nameText 							= null;

	private TextView 			sizeText 							= null;

	private Button 				downloadBtn 						= null;

	private ImageView 			iconImage 							= null;
	/**
	 * 文档查看软件的下载地址
	 */
	private final static String	downloadUrl							= "http://mo.wps.cn/office-for-android/android.html";

	
	/**
	 * Static, so the path outlives this instance; it is also copied into ThinkDocInstallReceiver.
	 */
	private static String 		filePath							= "";
	
	private String	 			fileName							= "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdoc_titlebar);
		nameText = (TextView) findViewById(R.id.name);
		sizeText = (TextView) findViewById(R.id.size);
		downloadBtn = (Button) findViewById(R.id.download);
		iconImage  = (ImageView) findViewById(R.id.icon);

	}

	@Override
	protected void onCreateTaskAddView() {
	}

	@Override
	protected void onCreateTaskLoadData() {
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		downloadBtn.setOnClickListener(onClickAvoidForceListener);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void refreshUI(Object msg) {
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// The intent must carry extras, since getString is called on getExtras() directly.
		filePath = getIntent().getExtras().getString("filePath");
		// The receiver's field is set before the empty check, so it receives even a null or empty
		// path.
		ThinkDocInstallReceiver.filePath = filePath;
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		// An empty path returns before the icon, name and size are filled, leaving the layout
		// defaults and no title.
		if(filePath==null||"".equals(filePath)){
			return;
		}
		File file = new File(filePath);
		String fileSuffix = FileUtil.getFileSuffix(filePath);
		// Suffix comparison ignores case, and any other suffix keeps the icon from the layout.
		if("doc".equalsIgnoreCase(fileSuffix)||"docx".equalsIgnoreCase(fileSuffix)){
			iconImage.setImageResource(R.drawable.word_bg);
		}else if("xls".equalsIgnoreCase(fileSuffix)||"xlsx".equalsIgnoreCase(fileSuffix)){
			iconImage.setImageResource(R.drawable.excel_bg);
		}else if("pptx".equalsIgnoreCase(fileSuffix)||"ppt".equalsIgnoreCase(fileSuffix)){
			iconImage.setImageResource(R.drawable.ppt_bg);
		}else if("pdf".equalsIgnoreCase(fileSuffix)){
			iconImage.setImageResource(R.drawable.pdf_bg);
		}
		fileName  = file.getName();
		nameText.setText(fileName);
		// File.length() returns 0 for a missing file, so such a path shows a zero size.
		String sizeText1 = FileUtil.formatFileSize(file.length());
		sizeText.setText(sizeText1);
		titleBarView.setTitle(fileName);
	}

	@Override
	protected int getContentViewLayoutResId() {
		return	R.layout.thinkdoc_notexist_activity;
	}
	
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			
			// The browser intent is fired from a new thread. finish() runs on every click,
			// download or not.
			if(v.getId() == R.id.download){
			new Thread(new Runnable() {
				@Override
				public void run() {
					startDownLoad(downloadUrl);
				}
			}).start();
			}
			finish();
		}
	};
	
	private void startDownLoad(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The page opens in whichever app handles ACTION_VIEW for the URL, in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	
	
	
	ITitleBarOnClickListener titleBarOnClickListener =  new ITitleBarOnClickListener() {
        

        @Override
        public void onRightClick(View view) {
            
            
        }

        @Override
        public void onMiddleClick(View view) {

           
        }

        @Override
        public void onLeftClick(View view) {

           
        }

        @Override
        public void onMessageClick(View view) {
          
            
        }

        @Override
        public void onBackBtnClick(View contentView) {

            // Only the back button acts; the other title bar callbacks do nothing.
            finish();
            
        }
    };
}
