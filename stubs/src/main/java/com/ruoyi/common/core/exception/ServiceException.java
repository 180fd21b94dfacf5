// Stand-in for the RuoYi framework's ServiceException (not on Maven Central): a business error with a message.
package com.ruoyi.common.core.exception;

public class ServiceException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ServiceException(String message)
    {
        super(message);
    }
}
