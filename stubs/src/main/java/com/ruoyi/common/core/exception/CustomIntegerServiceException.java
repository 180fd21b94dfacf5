// Stand-in for the RuoYi framework's CustomIntegerServiceException (not on Maven Central): a business error carrying its own code.
package com.ruoyi.common.core.exception;

public class CustomIntegerServiceException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final Integer code;

    public CustomIntegerServiceException(String message, Integer code)
    {
        super(message);
        this.code = code;
    }

    public Integer getCode()
    {
        return code;
    }
}
