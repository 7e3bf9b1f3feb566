/*
 * Unchecked exception for logging configuration failures; it adds nothing to RuntimeException.
 */
package cn.evledex.thinkdrive.service.logging;

/**
 * 日志配置异常（模拟commons-logging同名类）
 */
public class LogConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
