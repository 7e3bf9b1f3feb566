/*
 * Shared cache key and result code for the gesture password screens.
 */
package gesture;

public class GestureConstant {

	/** 手势登录失败的返回码 */
	public static final int GESTURE_LOGIN_FAILED = 7;
	public static final String GESTURE_PASSWORD = "GesturePassword";

}
