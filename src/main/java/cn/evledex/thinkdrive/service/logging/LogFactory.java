/*
 * Both getLog overloads return one shared Log that is created on the first call; the class or name
 * argument has no effect.
 */
package cn.evledex.thinkdrive.service.logging;

public abstract class LogFactory {

	private static Log log;
	public static Log getLog(Class clazz)
	    throws LogConfigurationException
	{
		if (log==null)
		{
			log= new Log();
		} 
	    return log;
	}
	
	public static Log getLog(String name)
	    throws LogConfigurationException
	{
		if (log==null)
		{
			log= new Log();
		} 
	    return log;
	}

}
