/*
 * Finds an enum constant by calling each constant's public value() through reflection and
 * comparing the result as a long.
 */
package iie.dcs.securecore.tool;

import java.lang.reflect.Method;

/**
 * <p>
 * 类功能：按数值查找枚举常量（枚举以 value() 给出数值）<br>
 * </p>
 */
public final class EnumUtils
{
	/**
	 * 函数功能：返回 value() 等于给定数值的枚举常量，找不到时返回 null
	 */
	public static <E> E getEnum(Class<E> clazz, long value)
	{
		try
		{
			Method method = clazz.getMethod("value");
			for (E e : clazz.getEnumConstants())
			{
				if (((Number) method.invoke(e)).longValue() == value)
					return e;
			}
		}
		catch (Exception e)
		{
			// Any reflection failure, such as a class with no value() method, is printed and ends
			// in null, the same result as no match.
			e.printStackTrace();
		}
		return null;
	}
}
