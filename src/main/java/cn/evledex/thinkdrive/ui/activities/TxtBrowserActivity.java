/*
 * Displays a local text file's contents under a title bar showing the file name, with back closing
 * the screen. onCreateInitData reads the "filePath" and "fileId" extras and sets up the title bar.
 * onCreateTaskLoadData reads the file into content, or stores a not-found message.
 * onCreateTaskAddView copies content into the text view. The titleBarView field, declared at the
 * end, is assigned in onCreateFindView and used in onCreateInitData.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.io.File;

/**
 * @brief txt文件浏览界面
 */
public class TxtBrowserActivity extends BaseActivity {


	private TextView	 contentTextView	 				= null;

	private String 		filePath 	 						= null;

	private String 		fileId		 						= null;

	/**
	 * TXT文件的内容
	 */
	private String		content								= null;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.txt_browser_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		// Assigns the field declared at the end of the class; onCreateInitData depends on it being
		// set.
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		contentTextView = (TextView) findViewById(R.id.tv_contentview);

	}

	@Override
	protected void onCreateTaskAddView() {
		// Shows whatever content holds at this call; it is null until onCreateTaskLoadData has
		// run.
		contentTextView.setText(content);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		// The filePath extra is required, because new File(null) throws NullPointerException.
		filePath = getIntent().getStringExtra("filePath");
		File file = new File(filePath);
		titleBarView.setTitle(file.getName());
		fileId = getIntent().getStringExtra("fileId");

	}

	@Override
	protected void onCreateTaskLoadData() {
		File file = new File(filePath);
		// A missing file shows a fixed message instead of the contents.
		if (file.exists()) {
			// The file is read back by its parent directory and name.
			content = FileUtil.readFileFromSDCard(file.getParent(), file.getName());
		} else {
			content = "文件不存在!";
		}
	}

	@Override
	protected void refreshUI(Object msg) {
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}

	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

		}
	};
	
	
	
	protected ITitleBarOnClickListener titleBarOnClickListener =  new ITitleBarOnClickListener() {
        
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
            // Only back acts; the other title bar callbacks do nothing.
            finish();   
        }
    };

    private TitleBarView titleBarView;


}
