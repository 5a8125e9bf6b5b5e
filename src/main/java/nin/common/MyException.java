/*
 * The constructor is private, so instances come only from the xml factory, which keeps the cause
 * for stack traces.
 */
package nin.common;

/**
 * 应用异常
 */
public class MyException extends Exception
{
	private static final long serialVersionUID = 1L;

	private MyException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * xml解析异常
	 */
	public static MyException xml(Exception e)
	{
		return new MyException("xml解析错误: " + e.getMessage(), e);
	}
}
