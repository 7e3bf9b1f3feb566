/*
 * A serializable base for database entities that can produce a shallow field-by-field copy of
 * itself through reflection.
 */
package cn.evledex.thinkdrive.service.base;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 数据库实体基类
 * @param <T> 实体类型
 */
public class BaseEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 复制实体，逐个复制非静态字段(含id)
	 * @return 新的实体对象
	 */
	@SuppressWarnings("unchecked")
	public T copyEntity() {
		try {
			// Requires a no-argument constructor that is reachable by reflection. Any failure here
			// or while copying is wrapped in a RuntimeException.
			Object copy = getClass().newInstance();
			// Walks up from the runtime class and stops before BaseEntity, so fields declared in
			// every subclass level are copied.
			for (Class<?> c = getClass(); c != BaseEntity.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					// References are assigned, not cloned, so the copy shares mutable field
					// objects such as lists with the original.
					field.set(copy, field.get(this));
				}
			}
			return (T) copy;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
