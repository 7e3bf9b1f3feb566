/*
 * Hands out one shared object per cache key, building it by reflection on first request and
 * keeping it in a static synchronized map. The key is the class name, or the class name plus the
 * constructor arguments. Both public getInstance methods lock the map, look the key up and, only
 * on a miss, call a private creator, storing the result only when it is not null. releaseCache
 * empties the map, so later requests build fresh objects.
 */
package cn.evledex.common.singletonfactory;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 单例对象创建工厂类<br>
 * 提供单例对象创建服务，会将创建对象放入缓存以保证创建对象的唯一性<br>
 * 有销毁接口用于释放对象
 */

public class SingletonFactory {
	final private static String logTag = SingletonFactory.class.getSimpleName();
	/**
	 * 缓存对象集合
	 */
	private static Map<String,Object> instanceCache = Collections.synchronizedMap(new HashMap<String,Object>());
	
	
	
	/**
	 * 创建对象实例
	 * @param classT xxx.class 
	 * @return 创建对象实例
	 * @param <T>
	 */
	private static <T> T createInstance(Class<T> classT){
		T instance = null;
		try {
			// Needs an accessible no-argument constructor; on either caught exception the failure
			// is logged and null is returned to the caller.
			instance = classT.newInstance();
		} catch (InstantiationException e) {
			Log.e(logTag, "创建对象实例失败!" + e.toString());
		} catch (IllegalAccessException e) {
			Log.e(logTag, "创建对象实例失败!" + e.toString());
		}
		return instance;
	}
	/**
	 * 创建对象实例
	 * @param classT xxx.class 
	 * @param Parameter 类的构造函数的类型
	 * @param data 构造函数的参数
	 * @return 创建对象实例
	 * @param <T>
	 */
	private static <T> T createInstanceWithArgs(final Class<T> classT,final Class<?>[] Parameter,Object[] data){
		T instance = null;
		try {
			// getConstructor finds only public constructors whose parameter types match Parameter
			// exactly, so int.class and Integer.class are not interchangeable; any failure here or
			// inside the constructor is logged and yields null.
			Constructor<T> ct = classT.getConstructor(Parameter);
			instance = ct.newInstance(data);
		} catch (InstantiationException e) {
			Log.e(logTag,"创建对象实例失败!" + e.toString());
		} catch (Exception e) {
			Log.e(logTag,"创建对象实例失败!" + e.toString());
		}
		return instance;
	}

	/**
	 * 获取对象单例，使用对应无构造函数接口
	 * @param classT xxx.class 创建类的类对象
	 * @return T xxx
	 */
	public static <T> T getInstance(Class<T> classT){
		T instance = null;
		synchronized(SingletonFactory.class){
			if(instanceCache == null){
				instanceCache = Collections.synchronizedMap(new HashMap<String,Object>());
			}
		}
		// Lookup and creation run under one lock, so two threads asking for the same key cannot
		// both create an object.
		synchronized(instanceCache){
			instance = (T)instanceCache.get(classT.getName());
			if(instance == null){
				instance = createInstance(classT);
				// A failed creation is not cached, so the next call for this class tries again.
				if(instance != null){
					instanceCache.put(classT.getName(), instance);
				}
			}
		}
		return instance;
	}

	/**
	 * 获取对象单例，使用对应带参数的接口
	 * @param classT xxx.class 创建类的类对象
	 * @param Parameter 构造函数参数类型<br>如带有（String,int）就传入new Class<?>[] {String.class,int.class}
	 * @param data 构造函数参数<br>如带有（"test",1）就传入new Object[] {"test",1}
	 * @return T xxx
	 */
	public static <T> T getInstance(Class<T> classT,Class<?>[] Parameter,Object[] data){
		T instance = null;
		String name = classT.getName();
		synchronized(SingletonFactory.class){
			if(instanceCache == null){
				instanceCache = Collections.synchronizedMap(new HashMap<String,Object>());
			}
		}
		synchronized(instanceCache){
			//将变量拼合成类名进行对象检索
			if(data != null){
				for (int i = 0; i < data.length; i++) {
					name = name + "|";
					name = name + String.valueOf(data[i]);
				}
			}
			instance = (T) instanceCache.get(name);
			if(instance == null){
				instance = createInstanceWithArgs(classT, Parameter, data);
				if(instance != null){
					instanceCache.put(name, instance);
				}
			}
		}
		return instance;
	}
	/**
	 * 释放缓存使用的内存
	 */
	public static void releaseCache(){
		// Only drops the cache's references; objects already handed out stay usable, and the next
		// getInstance builds new ones.
		if(instanceCache != null){
			instanceCache.clear();
		}
	}
	@Override
	protected void finalize() throws Throwable {
		// Runs only when a SingletonFactory object itself is collected, yet it still clears the
		// static cache shared by all callers.
		releaseCache();
		super.finalize();
	}
	
	
	
}
