// Stand-in for the RuoYi framework's AjaxResult (not on Maven Central): the JSON answer map code, msg, data.
package com.ruoyi.common.core.web.domain;

import java.util.HashMap;

public class AjaxResult extends HashMap<String, Object>
{
    private static final long serialVersionUID = 1L;

    public AjaxResult(int code, String msg, Object data)
    {
        put("code", code);
        put("msg", msg);
        if (data != null)
        {
            put("data", data);
        }
    }

    public static AjaxResult success(Object data)
    {
        return new AjaxResult(200, "操作成功", data);
    }
}
