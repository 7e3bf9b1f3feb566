package cn.evledex.common.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体字段与数据库列的映射注解<br>
 * 未加注解的字段按字段名映射
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbFields {
	/** 列名，为空时使用字段名 */
	String columnName() default "";

	/** "true" 表示自增主键，插入和更新时不写入 */
	String autoIncrement() default "false";

	/** "true" 表示不存入数据库 */
	String ignore() default "false";
}
