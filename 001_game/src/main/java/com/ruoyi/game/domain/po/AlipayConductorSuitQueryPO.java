/*
 * Holds the JSON body of the Alipay guide-server request. It carries the common login fields plus
 * alipayVersion, which the tests compare with the configured alipayVersion to decide whether the
 * request takes the review branch.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 支付宝小程序导量服查询参数; 登录属性与 ConductorSuitQueryPO 同名同类型, 以便 BeanUtils.copyProperties
 */
@Data
public class AlipayConductorSuitQueryPO {

    /**
     * The tests send this field on its own, without a sign, when login.testUidEnabled is on.
     */
    private String testUid;

    @NotBlank(message = "pid不能为空")
    private String pid;

    @NotBlank(message = "gid不能为空")
    private String gid;

    private String serverVersion;

    private String time;

    private String uid;

    private String sign;

    private String token;

    private String accountName;

    private String sdkVersionCode;

    private String xygid;
    /**
     * 支付宝小程序版本号
     */
    private String alipayVersion;
}
