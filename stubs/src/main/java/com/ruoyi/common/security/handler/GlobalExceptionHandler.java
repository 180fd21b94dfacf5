// Stand-in for the RuoYi framework's global exception handler (not on Maven Central): business errors and
// failed @Valid bodies become an AjaxResult with code 500 and the message; CustomIntegerServiceException keeps its code.
package com.ruoyi.common.security.handler;

import com.ruoyi.common.core.exception.CustomIntegerServiceException;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.web.domain.AjaxResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Unlike RuoYi's handler, this one leaves other exceptions to Spring's default handling.
 */
@RestControllerAdvice
public class GlobalExceptionHandler
{
    @ExceptionHandler(ServiceException.class)
    public AjaxResult handleServiceException(ServiceException e)
    {
        return new AjaxResult(500, e.getMessage(), null);
    }

    @ExceptionHandler(CustomIntegerServiceException.class)
    public AjaxResult handleCustomIntegerServiceException(CustomIntegerServiceException e)
    {
        return new AjaxResult(e.getCode(), e.getMessage(), null);
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    public AjaxResult handleMethodArgumentNotValidException(MethodArgumentNotValidException e)
    {
        return new AjaxResult(500, e.getBindingResult().getFieldError().getDefaultMessage(), null);
    }
}
