/*
 * Holds a public intent action string, four private Object fields and one protected Object field,
 * three private int codes and three doSomething methods with empty bodies. No method reads or
 * writes any field, so nothing here depends on call order or shared state.
 */
package cn.evledex.thinkdrive.ui.codestyle;

/**
 * 代码格式规范示例<br/>
 *  1、界面定义、类型定义、常量定义、逻辑控制变量、状态标志变量、比例关系变量以标准驼峰形式命名，防止冲突<br/>
 *  2、变量/方法访问级别定义 < protected  > private < public<br/>
 *  3、读取变量，加get方法<br/>
 *  4、直接变量只在类内部使用<br/>
 *  5、修改变量方法，加set方法以便日后修改<br/>
 *  6、定义方法以什么角色和结构进行协作，而不是用什么变量实现什么效果<br/>
 */
public class SampleCode {
	/** 主界面引导界面使用常量 */
	public static final String ACTION_MAIN= "android.intent.action.MAIN";

	/** 界面定义 */
	private Object mResult;
	private Object mAdapter;
	private Object mContext;
	private Object mCallback;

	/** 类型定义 */	
	protected Object mHost;

	/** 常量定义，逻辑控制 */
	private static final int MSG_AUTH_SUCCESS =1;
	private static final int MSG_AUTH_NONE =0;
	private static final int MSG_AUTH_FAILED =2;

	/** 比例关系变量 */
	public void doSomething(int segments, float borderWidth, String category) {
	}


	protected void doSomething() {
	}

	private void doSomethingInternal(int borderColor, float borderWidth) {
	}
}
